package unnamed;

/*
 * Asks for the friend list; it comes back as the server list "friendlist".
 */
public final class FriendListRequest extends PacketBase {

    private static FriendListRequest instance;

    public static FriendListRequest getInstance() {
        if (instance == null) {
            instance = new FriendListRequest();
        }
        return instance;
    }

    public final void send() {
        startPacket((byte) 125);
        endPacket();
    }
}
