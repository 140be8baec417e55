package game;

/**
 * A tap on a city of the city map (GameScreen.onSelect): the tapped city is already focused, so
 * the tap goes there as "select" does.
 */
final class CityChangeAction implements Action {

    private final CityScreen screen;

    CityChangeAction(CityScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        new CitySelectAction(screen).run();
    }
}
