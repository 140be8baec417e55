/*
 * A menu row whose painting is the entry's icon, drawn through ItemDb.drawIcon at the row's
 * position; the label and index go to MenuItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Menu item that draws the entry's icon.
final class OwnedMenuItem extends MenuItem {
    private final TextEntry entry;

    OwnedMenuItem(MenuScreen menu, String label, int code, int index, TextEntry entry) {
        super(label, 18, index);
        this.entry = entry;
    }

    public final void paint(Graphics g, int x, int y) {
        ItemDb.drawIcon(g, this.entry.iconId, x, y, 3);
    }
}
