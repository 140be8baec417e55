package game;

/**
 * A walk to a spot that goes on across area changes: while resuming, each area entry sends the
 * local player on toward position instead of its own spot, and the popup stays closed.
 * Entity.tick starts it when the map is tapped and ends it when the local player stands there.
 */
public final class PendingWalk {

    public static boolean resuming;
    public static Point position = new Point();
}
