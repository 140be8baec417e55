package unnamed;

// "refuse" of an "Add friend" notice: refuses the player's request and closes the notice, which is
// the chat tab on screen while its soft keys run.
final class FriendRefuseCallback implements Action {

    private final Player player;

    FriendRefuseCallback(GameScreen screen, Player player) {
        this.player = player;
    }

    public final void execute() {
        FriendRequests.getInstance().respond(player.id, false);
        ChatScreen chat = ChatScreen.getInstance();
        chat.removeTab(chat.getTab(chat.currentIndex));
    }
}
