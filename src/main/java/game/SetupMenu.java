package game;

/*
 * Entry to the lobby of a board game (command 61: state 5 China Chess, 1 Caro): state 0 lets the
 * player pick the room level first, 1 goes straight to the tables of the default level. The lists
 * open over the world screen.
 */
final class SetupMenu {
    static void open(int state) {
        TableList.activeType = state == 0 ? 0 : TableList.pendingType;
        LevelList.show(CityScreen.getInstance());
    }
}
