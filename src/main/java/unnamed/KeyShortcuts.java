package unnamed;

/*
 * Key shortcuts of the world screen, looked at before its normal key handling: '#' opens the
 * chat window, '*' the friend list and '0' the list of players in the area.
 */
public final class KeyShortcuts {
    private static KeyShortcuts instance;

    public static KeyShortcuts getInstance() {
        if (instance == null) {
            instance = new KeyShortcuts();
        }
        return instance;
    }

    public final void dispatch(int key, GameScreen screen) {
        if (key == '#') {
            GameScreen.openChatScreen();
        } else if (key == '*') {
            FriendList.getInstance().open(false);
        } else if (key == '0') {
            screen.handleMenuAction(0);
        }
    }
}
