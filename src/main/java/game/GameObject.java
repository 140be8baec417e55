package game;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the map's labels and animated effects: a spot in world pixels and a drawing layer
 * (depth).
 */
public abstract class GameObject {

    public int depth;
    public int x;
    public int y;

    public abstract void update();

    public abstract void paint(Graphics g);
}
