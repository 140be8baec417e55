package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

// Cell of a server-sent shop or lucky-draw list: the item (looked up again by its id while it was
// still unknown, id -1); when focused, its name, its own prices when the list gives none (price -1)
// and the level it needs.
final class CatalogMenuItem extends MenuItem {

    private Item item;
    private final short[] itemIds;
    private final int price;

    CatalogMenuItem(CityScreen screen, String label, Action action, Item item, short[] itemIds, int index, int price) {
        super(label, action);
        this.item = item;
        this.itemIds = itemIds;
        this.index = index;
        this.price = price;
    }

    private Item item() {
        if (item.id == -1) {
            item = Resources.getItem(itemIds[index]);
        }
        return item;
    }

    public final void paint(Graphics g, int x, int y) {
        item().draw(g, x + GameMenu.cellSize / 2, y + GameMenu.cellSize / 2, 3);
    }

    public final void onHighlight() {
        if (index == GameMenu.selectedIndex) {
            GameMenu.clearMessages();
            GameMenu.addMessage(Resources.getName(item()));
            if (price == -1) {
                GameMenu.addMessage("Price: " + GameCanvas.formatMoney(item.prices[0], item.prices[1], false));
            }
            GameMenu.addMessage("Required level: " + Resources.getRequiredLevel(item));
        }
    }
}
