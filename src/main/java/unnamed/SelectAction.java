package unnamed;

// "select" on a row of a server-sent list in FriendList: sends the selected row of the list.
final class SelectAction implements Action {

    private final FriendList list;
    private final int listId;

    SelectAction(FriendList list, int listId, byte flags) {
        this.list = list;
        this.listId = listId;
    }

    public final void execute() {
        if (list.selected < FriendList.items.size()) {
            MessageSender.getInstance().sendListChoice(listId, -1, list.selected);
        }
    }
}
