package game;

// "refuse" of an "Add friend" notice: refuses the player's request and closes the notice, which is
// the chat tab on screen while its soft keys run.
final class RefuseFriendAction implements Action {

    private final Entity player;

    RefuseFriendAction(CityScreen screen, Entity player) {
        this.player = player;
    }

    public final void run() {
        ProfileScreen.getInstance().open(player.id, false);
        ChatScreen chat = ChatScreen.getInstance();
        chat.removeTab(chat.getTab(chat.currentTab));
    }
}
