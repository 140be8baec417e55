package unnamed;

import java.util.Vector;

// "Menu" of a server-sent list in FriendList: opens a popup of the list's options; the copy made
// for an option sends its code with the list id and the selected row. The friend list's option puts
// the list into its remove mode instead, so the next row picked is removed.
final class OptionsAction implements Action {

    private final FriendList list;
    private final String[] options;
    private final int listId;
    private final byte[] codes;
    private final int choice;
    private final boolean friendList;

    OptionsAction(FriendList list, String listKey, String[] options, int listId, byte flags, byte[] codes) {
        this(list, options, listId, codes, -1, listKey.equals(FriendList.LIST_KEY));
    }

    private OptionsAction(FriendList list, String[] options, int listId, byte[] codes, int choice, boolean friendList) {
        this.list = list;
        this.options = options;
        this.listId = listId;
        this.codes = codes;
        this.choice = choice;
        this.friendList = friendList;
    }

    public final void execute() {
        if (choice >= 0 && friendList) {
            list.setActionCommand();
            return;
        }
        if (choice >= 0) {
            MessageSender.getInstance().sendListChoice(listId, codes[choice], list.selected);
            return;
        }
        Vector rows = new Vector();
        for (int i = 0; i < options.length; i++) {
            rows.addElement(new MenuItem(options[i], new OptionsAction(list, options, listId, codes, i, friendList)));
        }
        PopupMenu.getInstance().title = null;
        PopupMenu.getInstance().show(rows);
    }
}
