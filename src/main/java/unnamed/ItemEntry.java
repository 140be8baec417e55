package unnamed;

/**
 * One item a player wears or holds: the item id and its condition in percent (for a pet entry
 * listed in the inventory, 100 - petLevel).
 */
public final class ItemEntry {

    public short itemId;
    public byte condition;

    public ItemEntry() {
    }

    public ItemEntry(short itemId) {
        this.itemId = itemId;
    }
}
