package game;

final class NewGameAction implements Action {
    NewGameAction(GameScreen screen) {
    }

    public final void execute() {
        MessageSender.getInstance().send((byte)6, "");
    }
}
