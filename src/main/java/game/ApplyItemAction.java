/*
 * Dialog action that sends the chosen shop entry's id to the server through OutgoingPackets and
 * then closes the dialog.
 */
package game;

import DS.main.GameCanvas;

final class ApplyItemAction implements Action {

    private final ShopEntry shopItem;

    ApplyItemAction(CityScreen cityscreen, ShopEntry shopItem) {
        this.shopItem = shopItem;
    }

    public final void run() {
        OutgoingPackets.getInstance().sendId(shopItem.id);
        GameCanvas.hideDialog();
    }
}
