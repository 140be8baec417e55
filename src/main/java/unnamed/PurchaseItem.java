/*
 * Binds a ShopEntry to a picker cell: index, set after the MenuItem constructor, is compared with
 * ItemPickerScreen.selectedIndex so only the focused cell rewrites the picker's message lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

// Shop cell of a ShopEntry: its icon; when focused, its description, its price and the player's
// money.
final class PurchaseItem extends MenuItem {

    private final ShopEntry entry;

    PurchaseItem(GameScreen screen, String label, Action action, ShopEntry entry, int index) {
        super(label, action);
        this.entry = entry;
        this.index = index;
    }

    public void drawIcon(Graphics g, int x, int y) {
        // x and y are the cell's top-left corner; half of cellSize is added to place the icon
        // mid-cell.
        ItemDb.drawIcon(g, entry.iconId, x + ItemPickerScreen.cellSize / 2, y + ItemPickerScreen.cellSize / 2, 3);
    }

    public void onFocus() {
        if (index == ItemPickerScreen.selectedIndex) {
            // Clears earlier lines so the three messages replace the previous cell's.
            ItemPickerScreen.reset();
            ItemPickerScreen.addMessage(entry.description);
            ItemPickerScreen.addMessage("Price: " + Game.formatMoney(entry.price) + "Coin");
            ItemPickerScreen.addMessage("Money " + Game.formatMoney(GameMidlet.player.balances[0]));
        }
    }
}
