package game;

/*
 * Entry to the Tien len lobby (command 61 state 3): the player picks a room level first.
 */
final class InfoMenu {
    static void open() {
        SetupMenu.open(0);
    }
}
