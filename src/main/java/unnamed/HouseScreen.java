package unnamed;

import java.util.Vector;

import main.Game;

/**
 * "Visit your friend house": a popup of the friends (the friend list, fetched and shown first
 * when it is not loaded yet) in which picking one asks to visit that friend's house. houseType
 * is the type of house area the home menu was opened for.
 */
public final class HouseScreen {

    private static HouseScreen instance;
    public byte houseType;

    public static HouseScreen getInstance() {
        if (instance == null) {
            instance = new HouseScreen();
        }
        return instance;
    }

    public final void open() {
        Vector friends = FriendList.friends;
        if (friends == null || friends.size() == 0) {
            FriendList.getInstance().open(false);
            return;
        }
        Vector rows = new Vector();
        for (int i = 0; i < friends.size(); i++) {
            final Player friend = (Player) friends.elementAt(i);
            rows.addElement(new MenuItem(friend.name, new Action() {
                public void execute() {
                    Game.popScreen();
                    MessageSender.getInstance().visitHouse(friend.id);
                }
            }));
        }
        PopupMenu.getInstance().title = "Visit your friend house";
        PopupMenu.getInstance().show(rows);
    }
}
