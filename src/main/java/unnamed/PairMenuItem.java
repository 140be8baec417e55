/*
 * Draws a menu entry as a stack of two sprites: sprite 0 as the base, then the sprite chosen by
 * spriteIds[pairIndex] at the same anchor on top of it. Both use their own first-frame offsets,
 * scaled by Config.scale, and share a baseline 21 pixels below y plus 20 for each scale step above
 * 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Menu item that draws the base sprite with a second sprite over it.
final class PairMenuItem extends MenuItem {
    private final byte[] spriteIds;
    private final int pairIndex;

    PairMenuItem(MenuScreen menu, String label, int x, int y, byte[] spriteIds, int pairIndex) {
        super(label, 19, y);
        this.spriteIds = spriteIds;
        this.pairIndex = pairIndex;
    }

    public final void paint(Graphics g, int x, int y) {
        TileSprite first = (TileSprite) ItemDb.getSprite((short) 0);
        first.draw(g, x + 2 + first.offsetX[0] * Config.scale, y + 21 + 20 * (Config.scale - 1) + first.offsetY[0] * Config.scale, 0);
        TileSprite second = (TileSprite) ItemDb.getSprite(this.spriteIds[this.pairIndex]);
        second.draw(g, x + 2 + second.offsetX[0] * Config.scale, y + 21 + 20 * (Config.scale - 1) + second.offsetY[0] * Config.scale, 0);
    }
}
