package game;

// Second button of CityScreen.showItemDetail: buys the item paying coins (ItemUseHandler pays money).
final class ItemSecondPriceAction implements Action {

    private final Item item;

    ItemSecondPriceAction(Item item) {
        this.item = item;
    }

    public final void run() {
        ItemActions.getInstance().useItem(item.id, 2);
    }
}
