/*
 * Menu entry for an item on sale: it draws the item centred in a menu cell. When its tab is
 * selected, it shows the comparison view and lists the slot, name, price, required level and the
 * player's level in the menu messages.
 */
package game;

import javax.microedition.lcdui.Graphics;

final class BuyItemCommand extends MenuItem {
	
	private CityScreen owner;
    private final Item item;
	private final byte slotType;

	BuyItemCommand(CityScreen owner, String label, Action callback, Item item, byte slotType) {
		super(label, callback);
		this.owner = owner;
		this.item = item;
		this.slotType = slotType;
	}

	public final void paint(Graphics g, int x, int y) {
		item.paint(g, x + GameMenu.cellSize / 2, y + GameMenu.cellSize / 2, 0, 3);
	}

	public final void onHighlight() {
		// Only the entry whose slot type equals the selected tab reacts, and old messages are
		// cleared before the comparison is shown.
		if (slotType == GameMenu.selectedIndex) {
			GameMenu.clearMessages();
			CityScreen.showCompare(item);
			String slotName = "";
            // Slot codes 20, 10, 40 and 50 get a name prefix; any other slot shows the bare item
            // name.
            if (item.slot == 20) {
				slotName = "Shirt ";
            } else if (item.slot == 10) {
				slotName = "Pants ";
            } else if (item.slot == 40) {
				slotName = "Eyes ";
            } else if (item.slot == 50) {
				slotName = "Hair ";
            }
			GameMenu.addMessage(slotName + Resources.getName(item));
			GameMenu.addMessage(DS.main.GameCanvas.formatMoney(item.prices[0], item.prices[1], true));
			GameMenu.addMessage(new StringBuffer("Required level: ").append(Resources.getRequiredLevel(item)).toString());
			GameMenu.addMessage(new StringBuffer(String.valueOf(Labels.levelLabels[0])).append(CityScreen.tempPlayer.level).toString());
		}
	}
}
