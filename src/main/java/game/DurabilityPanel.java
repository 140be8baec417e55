package game;

import javax.microedition.lcdui.Graphics;

final class DurabilityPanel extends MenuItem {

    private final WornItem equipSlot;

    private final int slotIndex;
    private final int mode;

    DurabilityPanel(CityScreen cityscreen, String labels, Action action, WornItem slot, int slotIndex, int type) {
        super(labels, action);
        equipSlot = slot;
        this.slotIndex = slotIndex;
        mode = type;
    }

    public final void paint(Graphics graphics, int i, int j) {
        Item item = Resources.getItem(equipSlot.templateId);
        item.draw(graphics, i + GameMenu.cellSize / 2, j + GameMenu.cellSize / 2, 3);
        // wear bar: background, then the remaining part
        Ui.fillRect(i + 3, j + GameMenu.cellSize - 3 * Config.scale,
                GameMenu.cellSize - 5, 2 * Config.scale, 1, graphics);
        Ui.fillRect(i + 3, j + GameMenu.cellSize - 3 * Config.scale,
                GameMenu.cellSize - 5 - equipSlot.wear * (GameMenu.cellSize - 5) / 100, 2 * Config.scale, 11907085, graphics);
    }

    public final void run() {
        if (!GameMenu.dirty || slotIndex != GameMenu.selectedIndex) {
            return;
        }
        Item item = Resources.getItem(equipSlot.templateId);
        GameMenu.clearMessages();
        GameMenu.addMessage((new StringBuffer()).append("Durability: ").append(100 - equipSlot.wear).append("%").toString());
        String type = "";
        if (item.type == 20) {
            type = "Shirt";
        } else if (item.type == 10) {
            type = "Pants";
        }
        GameMenu.addMessage((new StringBuffer()).append(type).append(Resources.getItemName(item)).toString());
        if (equipSlot.note != null && !equipSlot.note.equals("")) {
            GameMenu.addMessage(equipSlot.note);
        }
        if (mode == 0) {
            GameMenu.addMessage((new StringBuffer()).append(Labels.attributeNames[2]).append(": ").append(Resources.getItemValue(item)).toString());
        } else if (item.baseId != -2) {
            byte weaponGesture = item.baseId < 0 ? ((IconRenderer) item).kindA : ((IconRenderer) Resources
                    .getItem(item.baseId)).kindA;
            GameMenu.addMessage((new StringBuffer()).append(Labels.attributeNames[2]).append(": ").append(weaponGesture).toString());
        }
    }
}
