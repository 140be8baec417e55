package unnamed;

import javax.microedition.lcdui.Graphics;

// Menu item that draws the entry's icon.
final class IconMenuItemC extends MenuItem {
    private final TextEntry entry;

    IconMenuItemC(MenuScreen menu, String label, int x, int y, TextEntry entry) {
        super(label, 16, y);
        this.entry = entry;
    }

    public final void paint(Graphics g, int x, int y) {
        ItemDb.drawIcon(g, this.entry.iconId, x, y, 3);
    }
}
