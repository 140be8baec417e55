package unnamed;

import java.util.Vector;

import main.Game;

/*
 * The lobby of the game picked in the world (GameScreen.sceneMode): the room levels the server lists
 * (command 6, one PlayerSlot each: its level 1-3 and the players in it), offered in
 * the popup list over the game's screen. Picking a level asks for its tables (TableList); while
 * TableList.pendingLevel names a level the lobby goes to its tables at once.
 */
public final class Lobby implements Action {
    public static String title;
    private static Lobby instance;
    // The screen the lists open over and a left table returns to.
    private static MenuScreen screen;
    private Vector slots = new Vector();

    public static Lobby getInstance() {
        if (instance == null) {
            instance = new Lobby();
        }
        return instance;
    }

    /** Enters a game's lobby over first; the room's messages from now on reach RoomMoveHandler too. */
    public static void setScreen(MenuScreen first) {
        screen = first;
        MessageBox.getInstance();
        if (RoomMoveHandler.instance == null) {
            RoomMoveHandler.instance = new RoomMoveHandler();
        }
        GameMessageHandler.instance.fallbackHandler = RoomMoveHandler.instance;
        if (Game.currentScreen != first) {
            first.show();
        }
    }

    /** Back from a left table to the tables of its level. */
    static void back() {
        screen.show();
        TableList.open(TableList.prevLevel);
    }

    public final void setSlots(Vector slots) {
        this.slots = slots;
    }

    /** The answer to RoomLevelRequest.send(): ends the lobby entry's wait and offers the levels. */
    public final void refresh() {
        Game.clearScreen();
        if (TableList.pendingLevel != 0) {
            TableList.open(TableList.pendingLevel);
            return;
        }
        Vector rows = new Vector();
        for (int i = 0; i < this.slots.size(); i++) {
            PlayerSlot slot = (PlayerSlot) this.slots.elementAt(i);
            rows.addElement(new MenuItem(StringTable.roomTypes[slot.level - 1] + " (" + slot.players + ")", this));
        }
        PopupMenu popup = PopupMenu.getInstance();
        popup.title = title;
        popup.show(rows);
    }

    public final void execute() {
        TableList.open(((PlayerSlot) this.slots.elementAt(PopupMenu.getInstance().selectedIndex)).level);
    }
}
