package unnamed;

// A shop cell was picked: asks whether to buy its entry.
final class PurchaseAction implements Action {

    private final GameScreen screen;
    private final ShopEntry entry;

    PurchaseAction(GameScreen screen, ShopEntry entry) {
        this.screen = screen;
        this.entry = entry;
    }

    public final void execute() {
        screen.confirmPurchase(entry);
    }
}
