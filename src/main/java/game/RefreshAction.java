package game;

final class RefreshAction implements Action {

    private CityScreen owner;
    private final ShopItem target;

    RefreshAction(CityScreen cityscreen, ShopItem shopItem) {
        owner = cityscreen;
        target = shopItem;
    }

    public final void run() {
        owner.showItem(target);
    }
}
