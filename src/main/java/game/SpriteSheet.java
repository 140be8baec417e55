/*
 * Image holding equal-sized frames, with each one drawn through Graphics.drawRegion. frameCount
 * counts rows (image height divided by frameHeight). So it bounds row indexes in drawFrameAt, but
 * column indexes in the two row-and-column variants.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {

    public Image image;
    public int frameWidth;
    public int frameHeight;
    public int frameCount;

    public SpriteSheet(Image img, int width, int height) {
        image = img;
        frameWidth = width;
        frameHeight = height;
        // Integer division drops a partial last row: a 100-pixel-high image with height 32 gives 3
        // frames.
        frameCount = (image.getHeight() / height);
    }

    public static SpriteSheet load(String res, int width, int height) {
        return new SpriteSheet(ResourceLoader.loadImage(res), width, height);
    }

    public final void drawFrameAt(int frame, int x, int y, int transform, int anchor, Graphics graphics) {
        // Out-of-range frames draw nothing.
        if (frame >= 0 && frame < frameCount) {
            graphics.drawRegion(image, 0, frame * frameHeight, frameWidth,
                    frameHeight, transform, x, y, anchor);
        }
    }

    public final void drawFrame(int row, int x, int y, int transform, Graphics graphics) {
        // There is no range check here, so a row outside the image makes drawRegion throw
        // IllegalArgumentException.
        graphics.drawRegion(image, 0, row * frameHeight, frameWidth,
                frameHeight, transform, x, y, 0);
    }

    public final void drawFrameRow(int column, int row, int x, int y, Graphics graphics) {
        // The column is checked against frameCount, a row count, and the row is not checked at
        // all.
        if (column >= 0 && column < frameCount) {
            graphics.drawRegion(image, column * frameWidth, row * frameHeight,
                    frameWidth, frameHeight, 0, x, y, 0);
        }
    }

    public final void drawFrameRowAt(int column, int row, int x, int y, int anchor, Graphics graphics) {
        if (column >= 0 && column < frameCount) {
            graphics.drawRegion(image, column * frameWidth, row * frameHeight,
                    frameWidth, frameHeight, 0, x, y, anchor);
        }
    }
}
