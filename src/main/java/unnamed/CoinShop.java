package unnamed;

import java.util.Vector;

import main.Game;

/*
 * The tables of one room level (command 7), each a DataRecord: kindA the table number, kindB the
 * players seated, kindC the seats, flagD a game running, title the stake ("<n>Coin"), shown in the
 * popup list. Picking a table with a free seat and no game joins it; the room snapshot (command 8)
 * then opens MessageBox. pendingState: the level opened as soon as the lobby list comes (0: the
 * player picks one); defaultState: the level of the games that skip that choice; prevState: the
 * level whose tables were asked for last.
 */
public final class CoinShop implements Action {
    public static byte pendingState;
    public static byte defaultState = 1;
    public static byte prevState = 1;
    private static CoinShop instance;
    public byte selected;
    private Vector tables = new Vector();
    private Vector rows = new Vector();

    public static CoinShop getInstance() {
        if (instance == null) {
            instance = new CoinShop();
        }
        return instance;
    }

    static void open(int level) {
        prevState = (byte) level;
        Game.clearPending();
        MessageSender.getInstance().requestTables(GameScreen.sceneMode, level);
    }

    public final void setItems(Vector tables) {
        this.tables = tables;
    }

    public final void refresh() {
        this.rows = new Vector();
        for (int i = 0; i < this.tables.size(); i++) {
            DataRecord table = (DataRecord) this.tables.elementAt(i);
            this.rows.addElement(new MenuItem(table.kindA + ". " + table.title + " " + table.kindB + "/" + table.kindC + (table.flagD ? " playing" : ""), this));
        }
    }

    public final void show() {
        MessageBox.busy = false;
        PopupMenu popup = PopupMenu.getInstance();
        popup.title = StringTable.roomTypes[this.selected - 1];
        popup.show(this.rows);
    }

    public final void execute() {
        DataRecord table = (DataRecord) this.tables.elementAt(PopupMenu.getInstance().selectedIndex);
        if (table.flagD || table.kindB >= table.kindC) {
            show();
            Game.showMessage("This table is full");
        } else if (!MessageBox.busy) {
            MessageBox.busy = true;
            new RoomJoinTask(Dispatcher.getInstance(), table.kindA, this.selected).execute();
        }
    }
}
