package game;

// A gift cell was picked: offers the item's two prices to buy it for the selected player.
final class GiftAction implements Action {

    private final CityScreen screen;
    private final Item item;

    GiftAction(CityScreen screen, Item item) {
        this.screen = screen;
        this.item = item;
    }

    public final void run() {
        screen.confirmGift(item.id);
    }
}
