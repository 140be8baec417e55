package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

// Cell of the gift grid: the item; when focused, its name, both prices and the level it needs.
final class GiftMenuItem extends MenuItem {

    private final Item item;

    GiftMenuItem(CityScreen screen, String label, Action action, Item item, int index) {
        super(label, action);
        this.item = item;
        this.index = index;
    }

    public final void paint(Graphics g, int x, int y) {
        item.draw(g, x + GameMenu.cellSize / 2, y + GameMenu.cellSize / 2, 3);
    }

    public final void onHighlight() {
        if (index == GameMenu.selectedIndex) {
            GameMenu.clearMessages();
            GameMenu.addMessage(Resources.getName(item));
            GameMenu.addMessage(GameCanvas.formatMoney(item.prices[0], item.prices[1], true));
            GameMenu.addMessage("Required level: " + Resources.getRequiredLevel(item));
        }
    }
}
