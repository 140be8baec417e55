package unnamed;

// The friend list's "messaging": opens the private chat tab with the picked friend, shown over the
// given screen (the world screen when none) and returning to it when closed.
public final class PrivateChat {

    private static PrivateChat instance;

    public static PrivateChat getInstance() {
        if (instance == null) {
            instance = new PrivateChat();
        }
        return instance;
    }

    public final void open(int userId, String name) {
        ChatScreen.getInstance().openChat(userId, name);
    }

    public final void setReturnScreen(MenuScreen screen) {
        ChatScreen.getInstance().open(screen != null ? screen : GameScreen.getInstance());
    }
}
