package unnamed;

// Second button of GameScreen.confirmItemUse: buys the item paying coins (ItemUseCallback pays
// money).
final class ItemUseCoinsCallback implements Action {

    private final Sprite item;

    ItemUseCoinsCallback(Sprite item) {
        this.item = item;
    }

    public final void execute() {
        Requests.getInstance().sendItem(item.id, 2);
    }
}
