package game;

/**
 * "select" on the city map: the focused city's area is joined through CityScreen.enterGame
 * (cities 0-6 index its area table; the Airport asks for another city list). The eighth city,
 * the Farm, has no area there: it opens the friends' houses (HomeScreen), the way to farms.
 */
final class CitySelectAction implements Action {

    private final CityScreen screen;

    CitySelectAction(CityScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        if (GameScreen.getInstance().mode < 7) {
            screen.enterGame();
        } else {
            HomeScreen.getInstance().enter();
        }
    }
}
