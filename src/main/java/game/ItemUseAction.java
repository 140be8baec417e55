/*
 * Action for one row of item choices. It resolves the row's item, then does one of three things:
 * asks to take it when actionType is 99, opens its detail view when slotIndex is -1, or asks for
 * confirmation with the row's label and a ConfirmItemAction.
 */
package game;

import DS.main.GameCanvas;

final class ItemUseAction implements Action {

    private final Item baseItem;
    private final short[] itemIds;
    final int itemIndex;
    private final int actionType;
    private final int slotIndex;
    private final String[] labels;

    ItemUseAction(CityScreen cityscreen, Item baseItem, short[] itemIds, int itemIndex, int j, int slotIndex, String[] labels) {
        this.baseItem = baseItem;
        this.itemIds = itemIds;
        this.itemIndex = itemIndex;
        actionType = j;
        this.slotIndex = slotIndex;
        this.labels = labels;
    }

    public final void run() {
        Item item = baseItem;
        // When baseItem.id is -1, the item is read from itemIds at itemIndex instead.
        if (baseItem.id == -1) {
            item = Resources.getItem(itemIds[itemIndex]);
        }
        short id = item.id;
        if (actionType == 99) {
            GameCanvas.showConfirm("Do you want this item ?", new TakeItemAction(this, id));
            return;
        }
        // slotIndex -1 means there is no slot target, so the detail screen opens without a
        // confirmation.
        if (slotIndex == -1) {
            CityScreen.showItemDetail(item);
        } else {
            GameCanvas.showConfirm(labels[itemIndex], new ConfirmItemAction(this, slotIndex, actionType, itemIndex));
        }
    }

    // The row's item; one unknown when the list was built (id -1) is looked up again.
    final Item item() {
        return baseItem.id == -1 ? Resources.getItem(itemIds[itemIndex]) : baseItem;
    }
}
