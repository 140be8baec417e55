package unnamed;

// Action of the stats row: picking the row does nothing.
final class StatsRowAction implements Action {

    StatsRowAction(GameScreen screen) {
    }

    public final void execute() {
    }
}
