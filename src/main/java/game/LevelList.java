package game;

import DS.main.GameCanvas;

import java.util.Vector;

/*
 * The lobby of the game picked in the world (CityScreen.actionType): the room levels the server
 * lists (command 6, one SeatInfo each: kind the level 1-3, amount the players in it), offered in
 * the popup list over the game's screen. Picking a level asks for its tables (TableList); while
 * TableList.activeType names a level the lobby goes to its tables at once.
 */
public final class LevelList implements Action {
    public static String title;
    private static LevelList instance;
    // The screen the lists open over and a left table returns to
    private static Screen screen;
    private Vector items = new Vector();

    public static LevelList getInstance() {
        if (instance == null) {
            instance = new LevelList();
        }
        return instance;
    }

    // Enters a game's lobby over first; the room's messages from now on reach RoomHandler too
    public static void show(Screen first) {
        screen = first;
        GameState.getInstance();
        if (RoomHandler.instance == null) {
            RoomHandler.instance = new RoomHandler();
        }
        MultiplayerHandler.instance.delegate = RoomHandler.instance;
        if (GameCanvas.currentScreen != first) {
            first.show();
        }
    }

    // Back from a left table to the tables of its level
    static void back() {
        screen.show();
        TableList.open(TableList.activeIndex);
    }

    public final void setItems(Vector items) {
        this.items = items;
    }

    // The answer to RequestQueue.flush(): ends the wait of the lobby entry and offers the levels
    public final void refresh() {
        GameCanvas.endWaiting();
        if (TableList.activeType != 0) {
            TableList.open(TableList.activeType);
            return;
        }
        Vector rows = new Vector();
        for (int i = 0; i < this.items.size(); i++) {
            SeatInfo level = (SeatInfo) this.items.elementAt(i);
            rows.addElement(new MenuItem(Labels.roomLevels[level.kind - 1] + " (" + level.amount + ")", this));
        }
        Menu.getInstance().parent = title;
        Menu.getInstance().show(rows);
    }

    public final void run() {
        TableList.open(((SeatInfo) this.items.elementAt(Menu.getInstance().cursor)).kind);
    }
}
