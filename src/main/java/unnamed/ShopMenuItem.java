package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// Cell of a server-sent shop or lucky-draw list: the item (looked up again by its id while it was
// still unknown, id -1); when focused, its name, its own prices when the list gives none (price -1)
// and the level it needs.
final class ShopMenuItem extends MenuItem {

    private Sprite item;
    private final short[] itemIds;
    private final int price;

    ShopMenuItem(GameScreen screen, String label, Action action, Sprite item, short[] itemIds, int index, int price) {
        super(label, action);
        this.item = item;
        this.itemIds = itemIds;
        this.index = index;
        this.price = price;
    }

    private Sprite item() {
        if (item.id == -1) {
            item = ItemDb.findItem(itemIds[index]);
        }
        return item;
    }

    public void drawIcon(Graphics g, int x, int y) {
        item().draw(g, x + ItemPickerScreen.cellSize / 2, y + ItemPickerScreen.cellSize / 2, 0, 3);
    }

    public void onFocus() {
        if (index == ItemPickerScreen.selectedIndex) {
            ItemPickerScreen.reset();
            ItemPickerScreen.addMessage(ItemDb.getName(item()));
            if (price == -1) {
                ItemPickerScreen.addMessage("Price: " + Game.formatPrice(item.prices[0], item.prices[1], false));
            }
            ItemPickerScreen.addMessage("Required level: " + ItemDb.getRequiredLevel(item));
        }
    }
}
