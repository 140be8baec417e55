/*
 * Menu cell for a shop entry. Painting draws the entry's icon from Resources.icons, centred in the
 * cell. Highlighting, when this cell is selected, replaces the GameMenu messages with the
 * description, the price and the player's money.
 */
package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

final class ShopItemPanel extends MenuItem {

    private final ShopEntry shopItem;
    private final int slotIndex;

    ShopItemPanel(CityScreen cityscreen, String labels, Action action, ShopEntry shopItem, int slotIndex) {
        super(labels, action);
        this.shopItem = shopItem;
        this.slotIndex = slotIndex;
    }

    public final void paint(Graphics graphics, int i, int j) {
        Resources.icons[shopItem.iconIndex].draw(graphics, i + GameMenu.cellSize / 2, j + GameMenu.cellSize / 2, 3);
    }

    public final void onHighlight() {
        // Unlike the durability cell, this does not check GameMenu.dirty, so the messages are
        // rewritten on every highlight call.
        if (slotIndex == GameMenu.selectedIndex) {
            GameMenu.clearMessages();
            GameMenu.addMessage(shopItem.description);
            // Only prices[0] and money[0] are shown, each formatted by GameCanvas.formatNumber.
            GameMenu.addMessage((new StringBuffer()).append("Price: ").append(GameCanvas.formatNumber(shopItem.prices[0])).append("Coin").toString());
            GameMenu.addMessage((new StringBuffer()).append("Money ").append(GameCanvas.formatNumber(GameMidlet.player.money[0])).toString());
        }
    }
}
