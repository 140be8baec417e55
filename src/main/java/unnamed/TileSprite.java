/*
 * Draws a sprite built from several image parts, each with its own image id and pixel offset,
 * scaled by Config.scale. The inherited frameId decides the source for all parts: -1 draws
 * nothing, 2000 and above use standalone images, and lower values use regions of sheet frames.
 * drawTiles computes the box around all parts so an anchor can align the whole set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TileSprite extends Sprite {

    public byte gender;
    // Required level of an item; speed 0-2 of a pet
    public byte level;
    public short[] imageIds;
    public byte[] offsetX;
    public byte[] offsetY;

    public final void drawFrame(Graphics graphics, int index, int x, int y, int flags) {

        if (frameId == -1) {
            return;
        }

        // Ids from 2000 on are standalone images, lower ids are frames of a sheet
        if (frameId >= 2000) {
            ImageFrame imageData;
            if ((imageData = ItemDb.getImageFrame(imageIds[index])).id != -1) {
                // When mirrored, the x position is pulled back by twice the offset plus the width.
                // For example, an offset of 5 at scale 2 with width 20 spans x - 30 to x - 10
                // instead of x + 10 to x + 30.
                graphics.drawRegion(imageData.image, 0, 0, imageData.width, imageData.height, flags, x + offsetX[index] * Config.scale - (flags == SpriteTransform.MIRROR ? offsetX[index] * Config.scale * 2 + imageData.width : 0), y + offsetY[index] * Config.scale, 0);
            }
        } else {
            SpriteFrame frame = ItemDb.frames[imageIds[index]];
            ItemDb.drawRegion(graphics, frame.sheetIndex, frame.regionX, frame.regionY, frame.regionWidth, frame.regionHeight, x + offsetX[index] * Config.scale - (flags == SpriteTransform.MIRROR ? offsetX[index] * Config.scale * 2 + frame.regionWidth * Config.scale : 0), y + offsetY[index] * Config.scale, flags, 0);
        }
    }

    // Every part at its offset; the anchor applies to the box around all parts.
    public final void drawTiles(Graphics graphics, int x, int y, int anchor) {
        // Box starts inverted, so the first part's edges always replace it.
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (int i = 0; i < imageIds.length; i++) {
            ImageFrame image = ItemDb.getImageFrame(imageIds[i]);
            SpriteFrame frame = frameId >= 2000 ? null : ItemDb.frames[imageIds[i]];
            left = Math.min(left, offsetX[i] * Config.scale);
            top = Math.min(top, offsetY[i] * Config.scale);
            right = Math.max(right, offsetX[i] * Config.scale + (frame == null ? image.width : frame.regionWidth * Config.scale));
            bottom = Math.max(bottom, offsetY[i] * Config.scale + (frame == null ? image.height : frame.regionHeight * Config.scale));
        }
        // The anchor picks which box point lands on x and y; for example, a box from 0 to 40 with
        // HCENTER moves x left by 20.
        x -= (anchor & Graphics.HCENTER) != 0 ? (left + right) / 2 : (anchor & Graphics.RIGHT) != 0 ? right : left;
        y -= (anchor & Graphics.VCENTER) != 0 ? (top + bottom) / 2 : (anchor & Graphics.BOTTOM) != 0 ? bottom : top;
        for (int i = 0; i < imageIds.length; i++) {
            drawFrame(graphics, i, x, y, 0);
        }
    }

    public final void draw(Graphics graphics, int x, int y, int anchor) {
        // Forwards to the inherited five-argument draw, with 0 placed before the anchor.
        draw(graphics, x, y, 0, anchor);
    }
}
