package unnamed;

// "OK" of an "Add friend" notice: accepts the player's request and closes the notice, which is the
// chat tab on screen while its soft keys run.
final class FriendOkCallback implements Action {

    private final Player player;

    FriendOkCallback(GameScreen screen, Player player) {
        this.player = player;
    }

    public final void execute() {
        FriendRequests.getInstance().respond(player.id, true);
        ChatScreen chat = ChatScreen.getInstance();
        chat.removeTab(chat.getTab(chat.currentIndex));
    }
}
