package game;

import javax.microedition.lcdui.Graphics;

/*
 * An item or animation definition of the item database: the item's shop and wear data and the
 * picture it shows. imageId is that picture: -1 none, 2000 and above a standalone image, below
 * 2000 a frame of the sheets.
 */
public class Item {
    public short id;
    public String name;
    // Wear slot: -1 pet, 10 pants, 20 shirt, 30, 40 eyes, 50 hair
    public byte slot;
    // Shop category 1..8, 99 lucky draw
    public byte category;
    // Money and coins, 0 = not for sale in that currency
    public int[] prices = new int[2];
    // -2 never listed, -1 none, else the index in Resources.items of the item carrying the gender
    public short parentIndex = -1;
    public short imageId = -1;

    public final void draw(Graphics g, int x, int y, int anchor) {
        paint(g, x, y, 0, anchor);
    }

    public final void paint(Graphics g, int x, int y, int transform, int anchor) {
        if (imageId >= 2000) {
            ImageRegion image = Resources.getImageInfo(imageId);
            if (image.id != -1) {
                g.drawRegion(image.image, 0, 0, image.width, image.height, transform, x, y, anchor);
            }
        } else if (imageId >= 0 && imageId < Resources.frames.length) {
            SpriteFrame f = Resources.frames[imageId];
            Resources.drawPart(g, f.regionId, f.regionX, f.regionY, f.regionWidth, f.regionHeight, x, y, transform, anchor);
        }
    }
}
