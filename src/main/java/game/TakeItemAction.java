package game;

// "Do you want this item ?" of a lucky draw (category 99) confirmed: takes the item of the row.
final class TakeItemAction implements Action {

    private final ItemUseAction row;
    private final short id;

    TakeItemAction(ItemUseAction row, short id) {
        this.row = row;
        this.id = id;
    }

    public final void run() {
        OutgoingPackets.getInstance().sendSlot(id, 99, row.itemIndex);
    }
}
