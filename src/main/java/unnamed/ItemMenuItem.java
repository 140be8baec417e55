package unnamed;

import javax.microedition.lcdui.Graphics;

// Inventory cell: the item over a wear bar; when focused it lists the durability, the kind and name
// and the level the item needs.
final class ItemMenuItem extends MenuItem {

    final ItemEntry entry;

    ItemMenuItem(GameScreen screen, String label, Action action, ItemEntry entry, int index, int slot) {
        super(label, action);
        this.entry = entry;
        this.index = index;
    }

    public void drawIcon(Graphics g, int x, int y) {
        int cell = ItemPickerScreen.cellSize;
        ItemDb.findItem(entry.itemId).draw(g, x + cell / 2, y + cell / 2, 0, 3);
        // wear bar: the background, then the part still left
        Config.fillRect(x + 3, y + cell - 3 * Config.scale, cell - 5, 2 * Config.scale, 1, g);
        Config.fillRect(x + 3, y + cell - 3 * Config.scale, cell - 5 - entry.condition * (cell - 5) / 100, 2 * Config.scale, 11907085, g);
    }

    public void onFocus() {
        if (index == ItemPickerScreen.selectedIndex) {
            Sprite item = ItemDb.findItem(entry.itemId);
            ItemPickerScreen.reset();
            ItemPickerScreen.addMessage("Durability: " + (100 - entry.condition) + "%");
            String kind = "";
            if (item.type == 20) {
                kind = "Shirt ";
            } else if (item.type == 10) {
                kind = "Pants ";
            }
            ItemPickerScreen.addMessage(kind + ItemDb.getName(item));
            ItemPickerScreen.addMessage("Required level: " + ItemDb.getRequiredLevel(item));
        }
    }
}
