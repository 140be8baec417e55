package game;

/**
 * A creature of the Arena: it stands at (x, y), has a home spot and walks toward destination two
 * pixels a frame on each axis (state 1 while walking, 0 once there).
 */
public abstract class Fighter {

    public int id;
    public int ownerId;
    public int state;
    public byte type;
    public int x;
    public int y;
    public int homeX;
    public int homeY;
    public Point destination;

    public Fighter(int x, int y, int id, byte type) {
        this.x = homeX = x;
        this.y = homeY = y;
        this.id = id;
        this.type = type;
        destination = new Point(x, y);
    }

    /**
     * Drops the walk: the destination becomes the spot where it stands.
     */
    public void resetPath() {
        destination = new Point(x, y);
    }

    /**
     * One frame of the walk toward destination.
     */
    public void refresh() {
        x += Math.max(-2, Math.min(2, destination.x - x));
        y += Math.max(-2, Math.min(2, destination.y - y));
        state = x == destination.x && y == destination.y ? 0 : 1;
    }
}
