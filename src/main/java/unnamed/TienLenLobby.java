package unnamed;

/*
 * Entry to the Tien len lobby (command 61 state 3): its tables come in room levels like China
 * Chess, so the player picks a level first.
 */
final class TienLenLobby {
    static void enter() {
        LobbyEntry.enter(0);
    }
}
