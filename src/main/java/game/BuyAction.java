/*
 * Dialog action for a worn item. When the owner is the local player, it asks for confirmation
 * using the prompt picked by quantityMode, and hands the mode, price index and item to a
 * PurchaseConfirmAction.
 */
package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

final class BuyAction implements Action {

    private final WornItem itemRef;
    private final int ownerId;
    private final int quantityMode;
    private final int priceIndex;

    BuyAction(CityScreen cityscreen, WornItem itemRef, int ownerId, int quantityMode, int priceIndex) {
        this.itemRef = itemRef;
        this.ownerId = ownerId;
        this.quantityMode = quantityMode;
        this.priceIndex = priceIndex;
    }

    public final void run() {
        Item item = Resources.getItem(itemRef.itemId);
        if (ownerId == GameMidlet.player.id) {
            // Items whose slot Resources reports as fixed are only offered when quantityMode is
            // non-zero; for any other owner nothing happens.
            if (!Resources.isFixedSlot(item.slot) || quantityMode != 0) {
                GameCanvas.showConfirm(Labels.itemPrompts[quantityMode], new PurchaseConfirmAction(this, quantityMode, priceIndex, itemRef));
            }
            return;
        }
    }
}
