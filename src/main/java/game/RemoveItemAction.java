package game;

import DS.main.GameCanvas;

import java.util.Vector;

// The "remove" command of an inventory tab: takes the focused row's item, asks for a confirm when
// the item belongs to this tab's list (the pet row of the Wearing tab does not), and the confirmed
// copy asks the server to remove it (source 0 worn items, 1 the container).
final class RemoveItemAction implements Action {

    private final Vector items;
    private final int source;
    private final WornItem entry;

    RemoveItemAction(CityScreen screen, Vector items, int source, int slot) {
        this(items, source, null);
    }

    private RemoveItemAction(Vector items, int source, WornItem entry) {
        this.items = items;
        this.source = source;
        this.entry = entry;
    }

    public final void run() {
        if (entry != null) {
            MessageSender.getInstance().removeItem(entry.itemId, source);
            return;
        }
        Vector rows = GameMenu.getInstance().tabItems[GameMenu.tabIndex];
        if (rows != null && GameMenu.selectedIndex < rows.size()) {
            WornItem selected = ((DurabilityPanel) rows.elementAt(GameMenu.selectedIndex)).equipSlot;
            if (items.contains(selected)) {
                GameCanvas.showConfirm("Remove " + Resources.getName(Resources.getItem(selected.itemId)) + "?", new RemoveItemAction(items, source, selected));
            }
        }
    }
}
