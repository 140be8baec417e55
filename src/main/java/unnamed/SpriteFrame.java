/*
 * Describes one frame as a region of a sprite sheet, stored in unscaled units. draw multiplies the
 * region by Config.scale, copies it from the sheet chosen by sheetIndex without any transform, and
 * places it at the given position and anchor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrame {

    public short sheetX;
    public short sheetIndex;
    public short regionX;
    public short regionY;
    public short regionWidth;
    public short regionHeight;

    public final void draw(Graphics g, int px, int py, int anchor) {
        g.drawRegion(ItemDb.getSheet((int) this.sheetIndex).image, this.regionX * Config.scale, this.regionY * Config.scale, this.regionWidth * Config.scale, this.regionHeight * Config.scale, 0, px, py, anchor);
    }
}
