package game;

import javax.microedition.lcdui.Graphics;

// Popup row of an owned entry (command 18, the row's index): the text with the entry's icon.
final class IconItem extends MenuItem {
    private final ItemData entry;

    IconItem(Menu menu, String label, int code, int index, ItemData entry) {
        super(label, code, index);
        this.entry = entry;
    }

    public final void paint(Graphics g, int x, int y) {
        Resources.drawIcon(g, entry.iconId, x, y, 3);
    }
}
