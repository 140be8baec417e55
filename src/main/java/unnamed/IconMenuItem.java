/*
 * A menu row, built with the fixed value 16 and its index; painting hands the entry's iconId to
 * ItemDb.drawIcon, which skips ids outside the icon table.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Menu item that draws the entry's icon.
final class IconMenuItem extends MenuItem {
    private final TextEntry entry;

    IconMenuItem(MenuScreen menu, String label, int code, int index, TextEntry entry) {
        super(label, 16, index);
        this.entry = entry;
    }

    public final void paint(Graphics g, int x, int y) {
        ItemDb.drawIcon(g, this.entry.iconId, x, y, 3);
    }
}
