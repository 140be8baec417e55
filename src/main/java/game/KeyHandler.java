package game;

/*
 * Key shortcuts of the city screen, looked at before its normal key handling: '#' opens the chat
 * window, '*' the friend list and '0' the list of players in the area.
 */
public final class KeyHandler {
    private static KeyHandler instance;

    public static KeyHandler getInstance() {
        if (instance == null) {
            instance = new KeyHandler();
        }
        return instance;
    }

    public final void handleKey(int key, CityScreen screen) {
        if (key == '#') {
            CityScreen.showHome();
        } else if (key == '*') {
            FriendListScreen.getInstance().open(false);
        } else if (key == '0') {
            screen.handleMenu(0);
        }
    }
}
