package game;

/*
 * Requests of the friend and item screens: join a game, remove a friend, use an item.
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
        writeByte((byte) game);
        sendMessage();
    }

    public final void removeFriend(int userId) {
        beginMessage((byte) 124);
        writeInt(userId);
        sendMessage();
    }

    /**
     * Same request as ItemActions.useItem; currency 1 money, 2 coins.
     */
    public final void useItem(int itemId, int currency) {
        ItemActions.getInstance().useItem(itemId, currency);
    }
}
