package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * An object placed in a house at an unscaled position (posX, posY); width is its drawn width.
 */
public abstract class Decoration {
    public int itemId;
    public int posX;
    public int posY;
    public int width;

    public Decoration(int itemId, int x, int y, int width) {
        this.itemId = itemId;
        this.posX = x;
        this.posY = y;
        this.width = width;
    }

    public abstract void update();

    public abstract void paint(Graphics g);
}
