package unnamed;

import main.Game;

// A cell of a server-sent shop list was picked. A lucky draw (category 99) asks "Do you want this
// item ?", a list without price (-1) offers the item's own two prices, any other asks the list's
// label for the row; the confirmed copy sends the item id, category and row index.
final class ShopAction implements Action {

    private final Sprite item;
    private final short[] itemIds;
    private final int index;
    private final int category;
    private final int price;
    private final String[] labels;
    private final boolean confirmed;

    ShopAction(GameScreen screen, Sprite item, short[] itemIds, int index, int category, int price, String[] labels) {
        this.item = item;
        this.itemIds = itemIds;
        this.index = index;
        this.category = category;
        this.price = price;
        this.labels = labels;
        this.confirmed = false;
    }

    private ShopAction(ShopAction from) {
        this.item = from.item;
        this.itemIds = from.itemIds;
        this.index = from.index;
        this.category = from.category;
        this.price = from.price;
        this.labels = from.labels;
        this.confirmed = true;
    }

    public final void execute() {
        // an item unknown when the list was built (id -1) is looked up again
        Sprite target = item.id == -1 ? ItemDb.findItem(itemIds[index]) : item;
        if (confirmed) {
            PacketSender.getInstance().sendPurchase(target.id, category, index);
        } else if (category == 99) {
            Game.showConfirm("Do you want this item ?", new ShopAction(this));
        } else if (price == -1) {
            GameScreen.confirmItemUse(target);
        } else {
            Game.showConfirm(labels[index], new ShopAction(this));
        }
    }
}
