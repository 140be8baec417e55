package game;

/*
 * Entry to the Diamond lobby (command 61 state 21): one room level, so its tables are listed at once.
 */
final class InviteMenu {
    static void open() {
        SetupMenu.open(1);
    }
}
