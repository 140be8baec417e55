package game;

import java.util.Vector;

/**
 * "Visit your friend house": a list of the friends (the friend list, fetched and shown first when
 * it is not loaded yet) in which picking one asks to visit that friend's house. stage is the type
 * of house area the home menu was opened for.
 */
public final class HomeScreen {

    private static HomeScreen instance;
    public byte stage;

    public static HomeScreen getInstance() {
        if (instance == null) {
            instance = new HomeScreen();
        }
        return instance;
    }

    public final void enter() {
        Vector friends = FriendListScreen.allFriends;
        if (friends == null || friends.size() == 0) {
            FriendListScreen.getInstance().open(false);
            return;
        }
        Vector rows = new Vector();
        for (int i = 0; i < friends.size(); i++) {
            final Entity friend = (Entity) friends.elementAt(i);
            rows.addElement(new MenuItem(friend.name, new Action() {
                public void run() {
                    MessageSender.getInstance().viewPlayer(friend.id);
                }
            }));
        }
        SoftKeyMenu.getInstance().show(rows, 2);
    }
}
