package unnamed;

/*
 * Entry to the Diamond lobby (command 61 state 21): one room level, so its tables are listed at
 * once.
 */
final class DiamondLobby {
    static void enter() {
        LobbyEntry.enter(1);
    }
}
