package unnamed;

import java.util.Vector;

// "Menu" soft key of the container tab: opens the popup that holds the tab's remove command.
final class RemoveMenuCallback implements Action {

    private final MenuItem removeCommand;

    RemoveMenuCallback(GameScreen screen, MenuItem removeCommand) {
        this.removeCommand = removeCommand;
    }

    public final void execute() {
        Vector rows = new Vector();
        rows.addElement(removeCommand);
        PopupMenu.getInstance().title = null;
        PopupMenu.getInstance().show(rows);
    }
}
