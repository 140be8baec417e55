package unnamed;

/**
 * A spot on the area map in world pixels; as a path node it also carries the facing (transform)
 * to take on arrival and the move flags sent with it.
 */
public final class Point {

    public int x;
    public int y;
    public int facing;
    public short flags;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(int x, int y, int facing) {
        this.x = x;
        this.y = y;
        this.facing = facing;
    }
}
