package game;

import DS.main.GameCanvas;

final class ApplyItemAction implements Action {

    private final ShopItem shopItem;

    ApplyItemAction(CityScreen cityscreen, ShopItem shopItem) {
        this.shopItem = shopItem;
    }

    public final void run() {
        OutgoingPackets.getInstance().sendId(shopItem.id);
        GameCanvas.hideDialog();
    }
}
