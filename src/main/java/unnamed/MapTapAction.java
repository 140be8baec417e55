package unnamed;

/**
 * A tap on a pin of the city map (MapScreen.tapListener): the tapped pin is already focused, so
 * the tap goes there as "select" does.
 */
final class MapTapAction implements Action {

    private final GameScreen screen;

    MapTapAction(GameScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        new MapSelectAction(this.screen).execute();
    }
}
