package unnamed;

// A gift cell was picked: offers the item's two prices to buy it for the selected player.
final class GiftAction implements Action {

    private final GameScreen screen;
    private final Sprite item;

    GiftAction(GameScreen screen, Sprite item) {
        this.screen = screen;
        this.item = item;
    }

    public final void execute() {
        screen.openItemPurchase(item.id);
    }
}
