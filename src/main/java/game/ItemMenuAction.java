package game;

import java.util.Vector;

// "Menu" soft key of the container tab: opens the popup that holds the tab's remove command.
final class ItemMenuAction implements Action {

    private final MenuItem removeCommand;

    ItemMenuAction(CityScreen screen, MenuItem removeCommand) {
        this.removeCommand = removeCommand;
    }

    public final void run() {
        Vector rows = new Vector();
        rows.addElement(removeCommand);
        Menu.getInstance().parent = null;
        Menu.getInstance().show(rows);
    }
}
