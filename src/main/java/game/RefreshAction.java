/*
 * Action that hands its shop entry back to the owning CityScreen's confirmPurchase.
 */
package game;

final class RefreshAction implements Action {

    private CityScreen owner;
    private final ShopEntry target;

    RefreshAction(CityScreen cityscreen, ShopEntry shopItem) {
        owner = cityscreen;
        target = shopItem;
    }

    public final void run() {
        owner.confirmPurchase(target);
    }
}
