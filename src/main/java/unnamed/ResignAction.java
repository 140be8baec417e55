package unnamed;

final class ResignAction implements Action {
    ResignAction(final GameScreen gameScreen) {
    }

    public final void execute() {
        MessageSender.get().send((byte)6, "");
    }
}
