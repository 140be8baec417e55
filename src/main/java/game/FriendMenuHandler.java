package game;

import java.util.Vector;

// "Menu" of a server-sent list in FriendListScreen: opens a popup of the list's options; the copy
// made for an option sends its type with the list id and the selected row.
final class FriendMenuHandler implements Action {

    private final FriendListScreen list;
    private final String[] labels;
    private final int listType;
    private final byte[] types;
    private final int choice;

    FriendMenuHandler(FriendListScreen list, String cacheKey, String[] labels, int listType, byte param, byte[] types) {
        this(list, labels, listType, types, -1);
    }

    private FriendMenuHandler(FriendListScreen list, String[] labels, int listType, byte[] types, int choice) {
        this.list = list;
        this.labels = labels;
        this.listType = listType;
        this.types = types;
        this.choice = choice;
    }

    public final void run() {
        if (choice >= 0) {
            MessageSender.getInstance().sendListChoice(listType, types[choice], list.selectedIndex);
            return;
        }
        Vector rows = new Vector();
        for (int i = 0; i < labels.length; i++) {
            rows.addElement(new MenuItem(labels[i], new FriendMenuHandler(list, labels, listType, types, i)));
        }
        Menu.getInstance().parent = null;
        Menu.getInstance().show(rows);
    }
}
