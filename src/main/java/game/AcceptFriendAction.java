package game;

// "OK" of an "Add friend" notice: accepts the player's request and closes the notice, which is the
// chat tab on screen while its soft keys run.
final class AcceptFriendAction implements Action {

    private final Entity player;

    AcceptFriendAction(CityScreen screen, Entity player) {
        this.player = player;
    }

    public final void run() {
        ProfileScreen.getInstance().open(player.id, true);
        ChatScreen chat = ChatScreen.getInstance();
        chat.removeTab(chat.getTab(chat.currentTab));
    }
}
