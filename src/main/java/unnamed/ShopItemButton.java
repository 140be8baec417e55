/*
 * Menu entry that draws its item sprite centred in an ItemPickerScreen cell. When its slot is the
 * picker's selected index and it gains focus, it prepares a companion preview before clearing the
 * picker's messages. It then lists the prefixed name, a "Price:" line formatted with the false
 * flag, the required level and the companion's level.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ShopItemButton extends MenuItem
{

    private GameScreen screen;
    private final Sprite item;
    private final byte slot;

    ShopItemButton(GameScreen scr, String label,
            Action cmd, Sprite sprite, byte index)
    {
        super(label, cmd);
        screen = scr;
        item = sprite;
        slot = index;
    }

    public void drawIcon(Graphics g, int x, int y)
    {

        // Offsetting by half a cell with anchor 3 centres the sprite in the cell.
        item.draw(g, x + ItemPickerScreen.cellSize/2, y + ItemPickerScreen.cellSize/2, 0, 3);

    }

    public void onFocus()
    {

        if (slot == ItemPickerScreen.selectedIndex)
        {
            GameScreen.prepareCompanion(item);
            ItemPickerScreen.reset();
            String prefix = "";
            // Types 20, 10, 40 and 50 get a clothing prefix; any other type shows the bare name.
            if (item.type == 20)
            {
                prefix = "Shirt ";
            }
            else if (item.type == 10)
            {
                prefix = "Pants ";
            }
            else if (item.type == 40)
            {
                prefix = "Eyes ";
            }
            else if (item.type == 50)
            {
                prefix = "Hair ";
            }
            String line = prefix + ItemDb.getName(item);
            ItemPickerScreen.addMessage(line);

            ItemPickerScreen.addMessage("Price: " + main.Game.formatPrice(item.prices[0], item.prices[1], false));
            ItemPickerScreen.addMessage("Required level: "  + ItemDb.getRequiredLevel(item));
            // Reads GameScreen.tempCompanion after prepareCompanion(item) has run above.
            ItemPickerScreen.addMessage(StringTable.levelLabels[0] + GameScreen.tempCompanion.level);
        }

    }
}
