package game;

/*
 * Asks for the friend list; it comes back as the server list "friendlist" (message 36).
 */
public final class Connection extends NetService {

    private static Connection instance;

    public static Connection getInstance() {
        if (instance == null) {
            instance = new Connection();
        }
        return instance;
    }

    public final void requestFriendList() {
        beginMessage((byte) 125);
        sendMessage();
    }
}
