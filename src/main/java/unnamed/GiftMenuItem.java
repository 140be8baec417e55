package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// Cell of the gift grid: the item; when focused, its name, both prices and the level it needs.
final class GiftMenuItem extends MenuItem {

    private final Sprite item;

    GiftMenuItem(GameScreen screen, String label, Action action, Sprite item, int position) {
        super(label, action);
        this.item = item;
        this.index = position;
    }

    public void drawIcon(Graphics g, int x, int y) {
        item.draw(g, x + ItemPickerScreen.cellSize / 2, y + ItemPickerScreen.cellSize / 2, 0, 3);
    }

    public void onFocus() {
        if (index == ItemPickerScreen.selectedIndex) {
            ItemPickerScreen.reset();
            ItemPickerScreen.addMessage(ItemDb.getName(item));
            ItemPickerScreen.addMessage(Game.formatPrice(item.prices[0], item.prices[1], true));
            ItemPickerScreen.addMessage("Required level: " + ItemDb.getRequiredLevel(item));
        }
    }
}
