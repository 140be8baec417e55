package game;

import java.util.Vector;

// "Menu" of a server-sent list in FriendListScreen: opens a popup of the list's options; the copy
// made for an option sends its type with the list id and the selected row. The friend list's option
// puts the list into its remove mode instead, so the next row picked is removed.
final class FriendMenuHandler implements Action {

    private final FriendListScreen list;
    private final String[] labels;
    private final int listType;
    private final byte[] types;
    private final int choice;
    private final boolean friendList;

    FriendMenuHandler(FriendListScreen list, String cacheKey, String[] labels, int listType, byte param, byte[] types) {
        this(list, labels, listType, types, -1, cacheKey.equals(FriendListScreen.friendListKey));
    }

    private FriendMenuHandler(FriendListScreen list, String[] labels, int listType, byte[] types, int choice, boolean friendList) {
        this.list = list;
        this.labels = labels;
        this.listType = listType;
        this.types = types;
        this.choice = choice;
        this.friendList = friendList;
    }

    public final void run() {
        if (choice >= 0 && friendList) {
            list.setRemoveCommand();
            return;
        }
        if (choice >= 0) {
            MessageSender.getInstance().sendListChoice(listType, types[choice], list.selectedIndex);
            return;
        }
        Vector rows = new Vector();
        for (int i = 0; i < labels.length; i++) {
            rows.addElement(new MenuItem(labels[i], new FriendMenuHandler(list, labels, listType, types, i, friendList)));
        }
        Menu.getInstance().parent = null;
        Menu.getInstance().show(rows);
    }
}
