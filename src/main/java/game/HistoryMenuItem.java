package game;

import javax.microedition.lcdui.Graphics;

// Popup row of a server-sent list of people: the person's name with the entry's icon.
final class HistoryMenuItem extends MenuItem {

    private final ItemData entry;

    HistoryMenuItem(CityScreen screen, String label, Action action, ItemData entry) {
        super(label, action);
        this.entry = entry;
    }

    public final void paint(Graphics g, int x, int y) {
        Resources.drawIcon(g, entry.iconId, x, y, 3);
    }
}
