package game;

import javax.microedition.lcdui.Graphics;

/*
 * A region of a sheet (Resources.getSheet(regionId)) in unscaled pixels: a sheet frame or an icon.
 */
public final class SpriteFrame {
    public short regionId;
    public short regionX;
    public short regionY;
    public short regionWidth;
    public short regionHeight;

    public final void draw(Graphics g, int x, int y, int anchor) {
        Resources.drawPart(g, regionId, regionX, regionY, regionWidth, regionHeight, x, y, 0, anchor);
    }
}
