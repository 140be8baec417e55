package game;

// The friend list's "messaging": opens the private chat with the picked friend, shown over the given
// screen (the city screen when none) and returning to it when closed.
public final class MessageScreen {

    private static final MessageScreen instance = new MessageScreen();

    public static MessageScreen getInstance() {
        return instance;
    }

    public final void setRecipient(int id, String name) {
        ChatScreen.getInstance().openChat(id, name);
    }

    public final void setReturnScreen(Screen screen) {
        ChatScreen.getInstance().enter(screen != null ? screen : CityScreen.getInstance());
    }
}
