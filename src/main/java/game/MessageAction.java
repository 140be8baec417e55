package game;

// The "Message" popup row: opens the private chat with the selected player.
final class MessageAction implements Action {

    private final CityScreen screen;

    MessageAction(CityScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        if (CityScreen.selectedPlayer != null) {
            screen.openPlayerDetail();
        }
    }
}
