/*
 * Menu panel describing an entity. It paints the entity figure, the given Pet with a bar from the
 * entity's healthPercent, and a name line. Only for the local player's own entity does it add a
 * sideways-scrolling text line and the farm account text.
 */
package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

final class ItemInfoPanel extends MenuItem {

    private final Entity item;
    private final Pet icon;
    private final ItemData textScroller;

    ItemInfoPanel(String labels, Action action, Entity item, Pet icon, ItemData textScroller) {
        super(null, action);
        this.item = item;
        this.icon = icon;
        this.textScroller = textScroller;
    }

    public final void paint(Graphics graphics, int i, int j) {
        item.paint(graphics, GameMenu.menuWidth / 2, 37 * Config.scale, false);
        if (icon != null) {
            icon.paintWithBar(graphics, GameMenu.menuWidth / 2 + 15 * Config.scale, 37 * Config.scale, item.healthPercent);
        }
        // The incoming cell position is overwritten: j becomes the first text row and i the row
        // step, both in scaled pixels.
        j = 40 * Config.scale;
        i = 15 * Config.scale;
        GameCanvas.textFont.drawString(graphics, (new StringBuffer()).append("Name: ").append(item.name).toString(), 0, j, 0);
        // text wider than the panel scrolls sideways
        int offset = 0;
        // Only text wider than 125 unscaled units scrolls; a negative scroller offset leaves the
        // text unshifted.
        if (textScroller.width > 125 * Config.scale) {
            textScroller.scroll(100 * Config.scale);
            if (textScroller.offset >= 0) {
                offset = textScroller.offset;
            }
        }
        if (item.id == GameMidlet.player.id) {
            // j += i advances one row before each line, so these two lines sit 15 and 30 unscaled
            // units below the name.
            GameCanvas.textFont.drawString(graphics, textScroller.text, 0 - offset, j += i, 0);
            GameCanvas.textFont.drawString(graphics, CityScreen.farmAccountText(), 0, j += i, 0);
        }
    }
}
