package game;

import javax.microedition.lcdui.Graphics;

/*
 * An object placed in a house at an unscaled position (posX, posY); width is its drawn width.
 */
public abstract class HouseObject {
    public int id;
    public int posX;
    public int posY;
    public int width;

    public HouseObject(int id, int x, int y, int width) {
        this.id = id;
        posX = x;
        posY = y;
        this.width = width;
    }

    public abstract void update();

    public abstract void paint(Graphics g);
}
