/*
 * Confirmed purchase. Modes 2 and 3 send an item count with a first argument of 1 or 0
 * respectively. Every other mode sends the item id with the mode as a byte. The dialog closes in
 * all cases.
 */
package game;

import DS.main.GameCanvas;

final class PurchaseConfirmAction implements Action {

    private final int mode;
    private final int count;
    private final WornItem itemRef;

    PurchaseConfirmAction(BuyAction buy, int mode, int count, WornItem itemRef) {
        this.mode = mode;
        // Holds the price index that BuyAction passes in.
        this.count = count;
        this.itemRef = itemRef;
    }

    public final void run() {
        if (mode == 2) {
            MessageSender.getInstance().sendItemCount(1, count, itemRef.itemId);
        } else if (mode == 3) {
            MessageSender.getInstance().sendItemCount(0, count, itemRef.itemId);
        } else {
            MessageSender.getInstance().sendItemCommand(itemRef.itemId, (byte) mode);
        }
        GameCanvas.hideDialog();
    }
}
