package game;

import javax.microedition.lcdui.Graphics;

// Popup row of a listed player (command 17) or an owned entry (command 18), with the row's index: the
// name with the entry's icon.
class AvatarItem extends MenuItem {
    private final ItemData entry;

    AvatarItem(Menu menu, String label, int code, int index, ItemData entry) {
        super(label, code, index);
        this.entry = entry;
    }

    public final void paint(Graphics g, int x, int y) {
        Resources.drawIcon(g, entry.iconId, x, y, 3);
    }
}
