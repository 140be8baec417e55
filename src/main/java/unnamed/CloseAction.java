package unnamed;

// Action of the stats row: picking the row does nothing.
final class CloseAction implements Action {

    CloseAction(GameScreen screen) {
    }

    public final void execute() {
    }
}
