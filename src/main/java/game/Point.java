package game;

/**
 * A spot on the area map in world pixels; as a path point it also carries the facing to take on
 * arrival (direction) and the move step sent with it.
 */
public final class Point {

    public int x;
    public int y;
    public int direction;
    public short step;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(int x, int y, int direction) {
        this(x, y);
        this.direction = direction;
    }
}
