package game;

/*
 * One item a player wears or holds: the item id and its wear in percent (for the pet row of the
 * Wearing tab, 100 - the pet's mood).
 */
public final class WornItem {

    public short itemId;
    public byte condition;

    public WornItem() {
    }

    public WornItem(short itemId) {
        this.itemId = itemId;
    }
}
