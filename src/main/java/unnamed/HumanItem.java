package unnamed;

import javax.microedition.lcdui.Graphics;

// Popup row of a server-sent list of people: the person's name with the entry's icon.
final class HumanItem extends MenuItem {

    private final TextEntry entry;

    HumanItem(GameScreen screen, String label, Action action, TextEntry entry) {
        super(label, action);
        this.entry = entry;
    }

    public void drawIcon(Graphics g, int x, int y) {
        ItemDb.drawIcon(g, this.entry.iconId, x, y, 3);
    }
}
