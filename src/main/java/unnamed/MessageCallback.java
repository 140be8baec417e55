package unnamed;

// The "Message" popup row: opens the private chat with the selected player.
final class MessageCallback implements Action {

    private final GameScreen screen;

    MessageCallback(GameScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        if (GameScreen.selectedFriend != null) {
            screen.openChatWithSelected();
        }
    }
}
