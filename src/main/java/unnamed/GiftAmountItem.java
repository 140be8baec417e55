package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// One of the money-gift cells after the gift items: shows its amount; its code (15) and index reach
// ItemPickerScreen.handleCommand. firstIndex + param is its position in the tab.
final class GiftAmountItem extends MenuItem {

    private final int position;
    private final String amount;

    GiftAmountItem(GameScreen screen, String label, int code, int index, int param, int firstIndex, String[] amounts) {
        super(label, code, index);
        this.position = firstIndex + param;
        this.amount = amounts[param];
    }

    public void drawIcon(Graphics g, int x, int y) {
        Game.font.drawString(g, amount, x + ItemPickerScreen.cellSize / 2, y + ItemPickerScreen.cellSize / 2 - Config.fontHeight / 2, 2);
    }

    public void onFocus() {
        if (position == ItemPickerScreen.selectedIndex) {
            ItemPickerScreen.reset();
            ItemPickerScreen.addMessage(label);
            ItemPickerScreen.addMessage("Price: " + amount);
        }
    }
}
