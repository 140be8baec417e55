package unnamed;

import java.util.Vector;

// "Menu" of a server-sent list in FriendList: opens a popup of the list's options; the copy made
// for an option sends its code with the list id and the selected row.
final class OptionsAction implements Action {

    private final FriendList list;
    private final String[] options;
    private final int listId;
    private final byte[] codes;
    private final int choice;

    OptionsAction(FriendList list, String listKey, String[] options, int listId, byte flags, byte[] codes) {
        this(list, options, listId, codes, -1);
    }

    private OptionsAction(FriendList list, String[] options, int listId, byte[] codes, int choice) {
        this.list = list;
        this.options = options;
        this.listId = listId;
        this.codes = codes;
        this.choice = choice;
    }

    public final void execute() {
        if (choice >= 0) {
            MessageSender.getInstance().sendListChoice(listId, codes[choice], list.selected);
            return;
        }
        Vector rows = new Vector();
        for (int i = 0; i < options.length; i++) {
            rows.addElement(new MenuItem(options[i], new OptionsAction(list, options, listId, codes, i)));
        }
        PopupMenu.getInstance().title = null;
        PopupMenu.getInstance().show(rows);
    }
}
