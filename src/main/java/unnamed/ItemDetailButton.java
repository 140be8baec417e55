/*
 * Menu entry that draws its item sprite centred in an ItemPickerScreen cell. When its slot is the
 * picker's selected index and it gains focus, it clears the picker's messages and prepares a
 * companion preview from the item. It then lists the item's name with a type prefix, its formatted
 * price, the required level and the companion's level.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemDetailButton extends MenuItem
{

    private GameScreen screen;
    private final Sprite item;
    private final byte slot;

    ItemDetailButton(GameScreen scr, String label,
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
        // Only the entry whose slot matches the picker's selection fills the message area.
        if (slot == ItemPickerScreen.selectedIndex)
        {

            ItemPickerScreen.reset();
            GameScreen.prepareCompanion(item);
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

            ItemPickerScreen.addMessage(main.Game.formatPrice(item.prices[0], item.prices[1], true));
            ItemPickerScreen.addMessage("Required level: " + ItemDb.getRequiredLevel(item));
            // Reads GameScreen.tempCompanion after prepareCompanion(item) has run above.
            ItemPickerScreen.addMessage(StringTable.levelLabels[0] + GameScreen.tempCompanion.level);
        }

    }
}
