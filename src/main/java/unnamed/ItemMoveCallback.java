package unnamed;

import main.Game;
import main.GameMidlet;

// Runs an inventory row. Only the local player's items act, and a worn wearable item of the
// Wearing tab (slot 0) does nothing; otherwise StringTable.confirmPrompts[slot] is asked and the
// confirmed copy sends the item command for the slot (0 take off into the container, 1 use).
final class ItemMoveCallback implements Action {

    private final ItemEntry entry;
    private final int ownerId;
    private final int slot;
    private final boolean confirmed;

    ItemMoveCallback(GameScreen screen, ItemEntry entry, int ownerId, int slot, int index) {
        this(entry, ownerId, slot, false);
    }

    private ItemMoveCallback(ItemEntry entry, int ownerId, int slot, boolean confirmed) {
        this.entry = entry;
        this.ownerId = ownerId;
        this.slot = slot;
        this.confirmed = confirmed;
    }

    public final void execute() {
        if (confirmed) {
            MessageSender.getInstance().sendItemCommand(entry.itemId, slot);
        } else if (ownerId == GameMidlet.player.id && (!ItemDb.isWearable(ItemDb.findItem(entry.itemId).type) || slot != 0)) {
            Game.showConfirm(StringTable.confirmPrompts[slot], new ItemMoveCallback(entry, ownerId, slot, true));
        }
    }
}
