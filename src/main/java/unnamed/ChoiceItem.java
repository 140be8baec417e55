package unnamed;

import javax.microedition.lcdui.Graphics;

// Cell of a server-sent choice list: the item of its id; when focused, the list's label for it.
final class ChoiceItem extends MenuItem {

    private final short[] itemIds;
    private final String[] labels;

    ChoiceItem(GameScreen screen, String label, Action action, short[] itemIds, int index, String[] labels) {
        super(label, action);
        this.itemIds = itemIds;
        this.index = index;
        this.labels = labels;
    }

    public void drawIcon(Graphics g, int x, int y) {
        ItemDb.findItem(itemIds[index]).draw(g, x + ItemPickerScreen.cellSize / 2, y + ItemPickerScreen.cellSize / 2, 0, 3);
    }

    public void onFocus() {
        if (index == ItemPickerScreen.selectedIndex && labels != null) {
            ItemPickerScreen.reset();
            ItemPickerScreen.addMessage(labels[index]);
        }
    }
}
