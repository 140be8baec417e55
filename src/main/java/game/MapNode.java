package game;

import javax.microedition.lcdui.Graphics;

/**
 * Base of everything placed on an area map: avatars (type 0), pets (4) and map objects (5). It
 * holds the position in world pixels and a straight walk from (startX, startY) toward (targetX,
 * targetY), speed pixels a frame: step is the way gone and range the length of the walk.
 * direction is the facing: 0 looks right, Direction.mirror left.
 */
public abstract class MapNode {

    public byte type;
    public int x;
    public int y;
    public int targetX;
    public int targetY;
    public byte action;
    public byte direction;
    int startX;
    int startY;
    int step;
    int range;
    int speed = 1;
    int timer;
    int animStep;

    static int distance(int x1, int y1, int x2, int y2) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Starts a walk from the current spot to the target.
     */
    final void aimAtTarget() {
        startX = x;
        startY = y;
        step = 0;
        range = distance(x, y, targetX, targetY);
    }

    /**
     * One frame of the walk: speed pixels further along the line; false once at the target.
     */
    final boolean walk() {
        step += speed;
        if (step >= range) {
            x = targetX;
            y = targetY;
            return false;
        }
        x = startX + (targetX - startX) * step / range;
        y = startY + (targetY - startY) * step / range;
        return true;
    }

    /**
     * Stands still where it is: action 0, and the next walk starts from here.
     */
    void beginRest() {
        action = 0;
        targetX = x;
        targetY = y;
        aimAtTarget();
    }

    /**
     * Advances movement and animation by one frame.
     */
    public abstract void update();

    /**
     * Paints it at its world position; the graphics are already shifted by the camera.
     */
    public abstract void paint(Graphics g);
}
