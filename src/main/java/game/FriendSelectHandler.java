package game;

// "select" on a row of a server-sent list in FriendListScreen: sends the selected row of the list.
final class FriendSelectHandler implements Action {

    private final FriendListScreen list;
    private final int listType;

    FriendSelectHandler(FriendListScreen list, int listType, byte param) {
        this.list = list;
        this.listType = listType;
    }

    public final void run() {
        if (list.selectedIndex < FriendListScreen.friendItems.size()) {
            MessageSender.getInstance().sendListChoice(listType, -1, list.selectedIndex);
        }
    }
}
