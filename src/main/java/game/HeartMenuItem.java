package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

// One of the money-gift cells after the gift items: shows its amount; its code (15) and index reach
// GameMenu.handleCommand. firstIndex + param is its place in the tab.
final class HeartMenuItem extends MenuItem {

    private final int position;
    private final String amount;

    HeartMenuItem(CityScreen screen, String label, int code, int index, int param, int firstIndex, String[] amounts) {
        super(label, code, index);
        position = firstIndex + param;
        amount = amounts[param];
    }

    public final void paint(Graphics g, int x, int y) {
        GameCanvas.font.drawString(g, amount, x + GameMenu.cellSize / 2, y + GameMenu.cellSize / 2 - Config.fontHeight / 2, 2);
    }

    public final void onHighlight() {
        if (position == GameMenu.selectedIndex) {
            GameMenu.clearMessages();
            GameMenu.addMessage(text);
            GameMenu.addMessage("Price: " + amount);
        }
    }
}
