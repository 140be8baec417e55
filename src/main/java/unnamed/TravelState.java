package unnamed;

/**
 * A walk to a spot that goes on across area changes: while traveling, each area entry sends the
 * local player on toward destination instead of its own spot, and the popup stays closed.
 * Player.tick starts it when the map is tapped and ends it when the local player stands on
 * destination.
 */
public final class TravelState {

    public static boolean traveling;
    public static Point destination = new Point();
}
