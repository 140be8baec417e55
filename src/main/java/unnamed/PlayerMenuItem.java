/*
 * Popup row with code 17, which PopupMenu, for a row with no action or handler, runs as
 * world.handleSubCommand(2, index).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Menu item that draws the entry's icon.
final class PlayerMenuItem extends MenuItem {
    private final TextEntry entry;

    PlayerMenuItem(MenuScreen menu, String label, int code, int index, TextEntry entry) {
        super(label, 17, index);
        this.entry = entry;
    }

    public final void paint(Graphics g, int x, int y) {
        ItemDb.drawIcon(g, this.entry.iconId, x, y, 3);
    }
}
