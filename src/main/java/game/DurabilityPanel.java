/*
 * Menu cell for a worn item. Painting draws the item centred in the cell, with a wear bar along
 * the bottom. Highlighting fills the GameMenu message area with durability, type and name, and
 * required level, but only when the menu is dirty and this cell is selected.
 */
package game;

import javax.microedition.lcdui.Graphics;

final class DurabilityPanel extends MenuItem {

    final WornItem equipSlot;

    private final int slotIndex;

    DurabilityPanel(CityScreen cityscreen, String labels, Action action, WornItem slot, int slotIndex, int type) {
        super(labels, action);
        equipSlot = slot;
        this.slotIndex = slotIndex;
    }

    public final void paint(Graphics graphics, int i, int j) {
        Item item = Resources.getItem(equipSlot.itemId);
        item.draw(graphics, i + GameMenu.cellSize / 2, j + GameMenu.cellSize / 2, 3);
        // wear bar: background, then the remaining part
        Ui.fillRect(i + 3, j + GameMenu.cellSize - 3 * Config.scale,
                GameMenu.cellSize - 5, 2 * Config.scale, 1, graphics);
        // The remaining bar shrinks as condition grows: with cellSize 40 and condition 25 it is 35
        // - 25*35/100 = 35 - 8 = 27 pixels, using integer division. This matches the 75%
        // durability shown below.
        Ui.fillRect(i + 3, j + GameMenu.cellSize - 3 * Config.scale,
                GameMenu.cellSize - 5 - equipSlot.condition * (GameMenu.cellSize - 5) / 100, 2 * Config.scale, 11907085, graphics);
    }

    public final void onHighlight() {
        // Only the selected cell writes messages, and only while GameMenu.dirty is set.
        if (!GameMenu.dirty || slotIndex != GameMenu.selectedIndex) {
            return;
        }
        Item item = Resources.getItem(equipSlot.itemId);
        GameMenu.clearMessages();
        // condition counts wear, so durability is reported as 100 minus it.
        GameMenu.addMessage((new StringBuffer()).append("Durability: ").append(100 - equipSlot.condition).append("%").toString());
        String type = "";
        // Slot 20 is labelled Shirt and slot 10 Pants; other slots get no prefix.
        if (item.slot == 20) {
            type = "Shirt ";
        } else if (item.slot == 10) {
            type = "Pants ";
        }
        GameMenu.addMessage((new StringBuffer()).append(type).append(Resources.getName(item)).toString());
        GameMenu.addMessage((new StringBuffer()).append("Required level: ").append(Resources.getRequiredLevel(item)).toString());
    }
}
