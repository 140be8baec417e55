package game;

/**
 * Moves the local player between maps: the target map's area type is asked for (OutgoingPackets
 * area request; the server answers with the area as for any join). Staying on the same map sends
 * nothing.
 */
public final class Navigator {

    private static Navigator instance;

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    public final void requestMove(int fromMap, int toMap, int index) {
        if (fromMap != toMap) {
            OutgoingPackets.getInstance().enterMap((byte) toMap, index);
        }
    }
}
