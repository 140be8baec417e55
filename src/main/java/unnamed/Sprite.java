package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * An item or animation definition from the item database: the item's shop and wear data and the
 * picture it shows. frameId is that picture: -1 none, 2000 and above a standalone image, below
 * 2000 a frame of the sheets. ItemSprite uses frame and sheetId to play one animation.
 */
public class Sprite {
    public short id;
    public String name;
    // Wear slot: -1 pet, 10 pants, 20 shirt, 30, 40 eyes, 50 hair
    public byte type;
    // Shop category 1..8, 99 lucky draw
    public byte category;
    // Money and coins, 0 = not for sale in that currency
    public int[] prices = new int[2];
    // -2 never listed, -1 none, else the index in ItemDb.items of the item carrying the gender
    public short parentIndex = -1;
    public short frameId = -1;
    public short frame;
    public short sheetId;

    public final void draw(Graphics g, int x, int y, int transform, int anchor) {
        if (frameId >= 2000) {
            ImageFrame image = ItemDb.getImageFrame(frameId);
            if (image.id != -1) {
                g.drawRegion(image.image, 0, 0, image.width, image.height, transform, x, y, anchor);
            }
        } else if (frameId >= 0 && frameId < ItemDb.frames.length) {
            SpriteFrame f = ItemDb.frames[frameId];
            ItemDb.drawRegion(g, f.sheetIndex, f.regionX, f.regionY, f.regionWidth, f.regionHeight, x, y, transform, anchor);
        }
    }
}
