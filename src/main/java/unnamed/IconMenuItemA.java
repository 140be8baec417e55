package unnamed;

import javax.microedition.lcdui.Graphics;

// Menu item that draws the entry's icon.
final class IconMenuItemA extends MenuItem {
    private final TextEntry entry;

    IconMenuItemA(MenuScreen menu, String label, int x, int y, TextEntry entry) {
        super(label, 17, y);
        this.entry = entry;
    }

    public final void paint(Graphics g, int x, int y) {
        ItemDb.drawIcon(g, this.entry.iconId, x, y, 3);
    }
}
