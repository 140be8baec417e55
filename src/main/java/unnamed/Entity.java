package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of everything placed on an area map: players (kind 0), companions (kind 4) and map items
 * (kind 5). It holds the position in world pixels and a straight walk from (startX, startY)
 * toward target: heading is the angle in degrees with y pointing up, step counts the moves made
 * and range is the length of the walk.
 */
public abstract class Entity {

    public byte kind;
    public int posX;
    public int posY;
    public Point target;
    public int startX;
    public int startY;
    public int animStep;
    public byte action;
    public int timer;
    public byte transform;
    public int speed = 1;
    public int step;
    public int heading;
    public int range;

    /**
     * Stands still where it is: action 0, and the next walk starts from here.
     */
    public void beginRest() {
        this.action = 0;
        this.step = 0;
        this.startX = this.posX;
        this.startY = this.posY;
    }

    /**
     * Starts a walk from the current spot to target: range is the distance and heading the whole
     * degree whose direction is closest to it.
     */
    public final void aimAtTarget() {
        this.startX = this.posX;
        this.startY = this.posY;
        this.step = 0;
        this.range = MathUtil.distance(this.posX, this.posY, this.target.x, this.target.y);
        int dx = this.target.x - this.posX;
        int dy = this.posY - this.target.y;
        long best = Long.MIN_VALUE;
        for (int angle = 0; angle < 360; angle++) {
            long dot = (long) dx * MathUtil.cos(angle) + (long) dy * MathUtil.sin(angle);
            if (dot > best) {
                best = dot;
                this.heading = angle;
            }
        }
    }

    /**
     * Decision step run by the entity's owner (the screen for the local player); things that
     * only move by update() have none.
     */
    public void tick() {
    }

    /**
     * Advances movement and animation by one frame.
     */
    public abstract void update();

    /**
     * Paints the entity at its world position; the graphics are already shifted by the camera.
     */
    public abstract void render(Graphics g);
}
