/*
 * A lazily created singleton whose two methods each send one message: begin with the command byte,
 * write a single argument, then send.
 */
package game;

/*
 * Requests of the friend list: join a game, remove a friend.
 */
public final class GameActions extends NetService {

    private static GameActions instance;

    public static GameActions getInstance() {
        if (instance == null) {
            instance = new GameActions();
        }
        return instance;
    }

    public final void joinGame(int game) {
        beginMessage((byte) 123);
        // Only the low eight bits of game are sent.
        writeByte((byte) game);
        sendMessage();
    }

    public final void removeFriend(int userId) {
        beginMessage((byte) 124);
        writeInt(userId);
        sendMessage();
    }
}
