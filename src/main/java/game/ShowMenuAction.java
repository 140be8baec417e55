package game;

final class ShowMenuAction implements Action {
    ShowMenuAction(GameScreen screen) {
    }

    public final void run() {
        MenuController.getInstance().show();
    }
}
