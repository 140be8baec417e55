package unnamed;

// A person of a server-sent list was picked: opens the private chat with them, returning to the
// world screen when it closes.
final class HumanAction implements Action {

    private final GameScreen screen;
    private final TextEntry entry;

    HumanAction(GameScreen screen, TextEntry entry) {
        this.screen = screen;
        this.entry = entry;
    }

    public final void execute() {
        ChatScreen.getInstance().openChat(entry.id, entry.text);
        ChatScreen.getInstance().open(screen);
    }
}
