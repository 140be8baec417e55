package game;

// The list's label for a priced row confirmed: buys the row's item (item id, list category, row).
final class ConfirmItemAction implements Action {

    private final ItemUseAction row;
    private final int category;
    private final int index;

    ConfirmItemAction(ItemUseAction row, int price, int category, int index) {
        this.row = row;
        this.category = category;
        this.index = index;
    }

    public final void run() {
        OutgoingPackets.getInstance().sendSlot(row.item().id, category, index);
    }
}
