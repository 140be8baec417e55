package unnamed;

import java.util.Vector;

import main.Game;

// The "remove" command of an inventory tab: takes the focused row's item, asks for a confirm when
// the item belongs to this tab's list (a pet row of the Wearing tab does not), and the confirmed
// copy asks the server to remove it (source 0 worn items, 1 the container).
final class RemoveCallback implements Action {

    private final Vector items;
    private final int source;
    private final ItemEntry entry;

    RemoveCallback(GameScreen screen, Vector items, int source, int slot) {
        this(items, source, null);
    }

    private RemoveCallback(Vector items, int source, ItemEntry entry) {
        this.items = items;
        this.source = source;
        this.entry = entry;
    }

    public final void execute() {
        if (entry != null) {
            MessageSender.getInstance().removeItem(entry.itemId, source);
            return;
        }
        Vector rows = ItemPickerScreen.getInstance().tabItems[ItemPickerScreen.currentTab];
        if (rows != null && ItemPickerScreen.selectedIndex < rows.size()) {
            ItemEntry selected = ((ItemMenuItem) rows.elementAt(ItemPickerScreen.selectedIndex)).entry;
            if (items.contains(selected)) {
                Game.showConfirm("Remove " + ItemDb.getName(ItemDb.findItem(selected.itemId)) + "?", new RemoveCallback(items, source, selected));
            }
        }
    }
}
