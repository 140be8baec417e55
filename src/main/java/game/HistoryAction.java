package game;

// A person of a server-sent list was picked: opens the private chat with them, returning to the
// city screen when it closes.
final class HistoryAction implements Action {

    private final CityScreen screen;
    private final ItemData entry;

    HistoryAction(CityScreen screen, ItemData entry) {
        this.screen = screen;
        this.entry = entry;
    }

    public final void run() {
        ChatScreen.getInstance().openChat(entry.id, entry.text);
        ChatScreen.getInstance().enter(screen);
    }
}
