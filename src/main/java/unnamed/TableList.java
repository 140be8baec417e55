package unnamed;

import java.util.Vector;

import main.Game;

/*
 * The tables of one room level (command 7), each a TableInfo: its number, the players seated,
 * the seats, whether a game is playing, and title the stake ("<n>Coin"), shown in the popup list.
 * Picking a table with a free seat and no game joins it; the room snapshot (command 8) then opens
 * MessageBox. pendingLevel: the level opened as soon as the lobby list comes (0: the player picks
 * one); defaultLevel: the level of the games that skip that choice; prevLevel: the level whose
 * tables were asked for last.
 */
public final class TableList implements Action {
    public static byte pendingLevel;
    public static byte defaultLevel = 1;
    public static byte prevLevel = 1;
    private static TableList instance;
    public byte selected;
    private Vector tables = new Vector();
    private Vector rows = new Vector();

    public static TableList getInstance() {
        if (instance == null) {
            instance = new TableList();
        }
        return instance;
    }

    static void open(int level) {
        prevLevel = (byte) level;
        Game.showBusy();
        MessageSender.getInstance().requestTables(GameScreen.sceneMode, level);
    }

    public final void setItems(Vector tables) {
        this.tables = tables;
    }

    public final void refresh() {
        this.rows = new Vector();
        for (int i = 0; i < this.tables.size(); i++) {
            TableInfo table = (TableInfo) this.tables.elementAt(i);
            this.rows.addElement(new MenuItem(table.number + ". " + table.title + " " + table.players + "/" + table.seats + (table.playing ? " playing" : ""), this));
        }
    }

    public final void show() {
        MessageBox.busy = false;
        PopupMenu popup = PopupMenu.getInstance();
        popup.title = StringTable.roomTypes[this.selected - 1];
        popup.show(this.rows);
    }

    public final void execute() {
        TableInfo table = (TableInfo) this.tables.elementAt(PopupMenu.getInstance().selectedIndex);
        if (table.playing || table.players >= table.seats) {
            show();
            Game.showMessage("This table is full");
        } else if (!MessageBox.busy) {
            MessageBox.busy = true;
            new RoomJoinTask(Dispatcher.getInstance(), table.number, this.selected).execute();
        }
    }
}
