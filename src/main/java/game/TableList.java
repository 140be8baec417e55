package game;

import DS.main.GameCanvas;

import java.util.Vector;

/*
 * The tables of one room level (command 7), each a TableInfo (label the stake, "<n>Coin"), shown
 * in the popup list. Picking a table with a free seat and no game joins it; the room snapshot
 * (command 8) then opens GameState. activeType: the level opened as soon as the lobby list comes
 * (0: the player picks one); pendingType: the level of the games that skip that choice;
 * activeIndex: the level whose tables were asked for last.
 */
public final class TableList implements Action {
    public static byte activeType;
    public static byte pendingType = 1;
    public static byte activeIndex = 1;
    private static TableList instance;
    public byte category;
    private Vector items = new Vector();
    private Vector rows = new Vector();

    public static TableList getInstance() {
        if (instance == null) {
            instance = new TableList();
        }
        return instance;
    }

    static void open(int level) {
        activeIndex = (byte) level;
        GameCanvas.showLoading();
        MessageSender.getInstance().requestTables(CityScreen.actionType, level);
    }

    public final void setItems(Vector items) {
        this.items = items;
    }

    public final void refresh() {
        this.rows = new Vector();
        for (int i = 0; i < this.items.size(); i++) {
            TableInfo table = (TableInfo) this.items.elementAt(i);
            this.rows.addElement(new MenuItem(table.number + ". " + table.label + " " + table.players + "/" + table.seats + (table.playing ? " playing" : ""), this));
        }
    }

    public final void resetSelection() {
        GameState.waiting = false;
        Menu.getInstance().parent = Labels.roomLevels[this.category - 1];
        Menu.getInstance().show(this.rows);
    }

    public final void run() {
        TableInfo table = (TableInfo) this.items.elementAt(Menu.getInstance().cursor);
        if (table.playing || table.players >= table.seats) {
            resetSelection();
            GameCanvas.showMessage("This table is full");
        } else if (!GameState.waiting) {
            GameState.waiting = true;
            new ConfirmCallback(GameController.getInstance(), table.number, this.category).run();
        }
    }
}
