package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * A sprite sheet: one image of the open resource archive cut into equal frames. Frame n is the
 * n-th row of the first column; drawTile reaches any cell of the grid.
 */
public final class TileSet {
    public Image image;
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    public int columns;

    public TileSet(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        frameCount = image.getHeight() / frameHeight;
        columns = image.getWidth() / frameWidth;
    }

    public static TileSet load(String name, int frameWidth, int frameHeight) {
        return new TileSet(ResourceLoader.image(name), frameWidth, frameHeight);
    }

    public final void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
        if (frame >= 0 && frame < frameCount) {
            g.drawRegion(image, 0, frame * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
        }
    }

    public final void drawFrame(int frame, int x, int y, int transform, Graphics g) {
        drawFrame(frame, x, y, transform, 0, g);
    }

    public final void drawTile(int row, int column, int x, int y, int anchor, Graphics g) {
        if (row >= 0 && row < frameCount && column >= 0 && column < columns) {
            g.drawRegion(image, column * frameWidth, row * frameHeight, frameWidth, frameHeight, 0, x, y, anchor);
        }
    }
}
