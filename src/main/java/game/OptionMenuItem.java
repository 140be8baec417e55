package game;

import javax.microedition.lcdui.Graphics;

// Cell of a server-sent choice list: the item of its id; when focused, the list's label for it.
final class OptionMenuItem extends MenuItem {

    private final short[] itemIds;
    private final String[] labels;

    OptionMenuItem(CityScreen screen, String label, Action action, short[] itemIds, int index, String[] labels) {
        super(label, action);
        this.itemIds = itemIds;
        this.index = index;
        this.labels = labels;
    }

    public final void paint(Graphics g, int x, int y) {
        Resources.getItem(itemIds[index]).draw(g, x + GameMenu.cellSize / 2, y + GameMenu.cellSize / 2, 3);
    }

    public final void onHighlight() {
        if (index == GameMenu.selectedIndex && labels != null) {
            GameMenu.clearMessages();
            GameMenu.addMessage(labels[index]);
        }
    }
}
