package game;

import javax.microedition.lcdui.Graphics;

/*
 * An object placed in a house at an unscaled position (posX, posY); label is its drawn width.
 */
public abstract class Sprite {
    public int id;
    public int posX;
    public int posY;
    public int label;

    public Sprite(int id, int x, int y, int width) {
        this.id = id;
        posX = x;
        posY = y;
        label = width;
    }

    public abstract void update();

    public abstract void paint(Graphics g);
}
