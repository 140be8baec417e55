package game;

import DS.main.GameMidlet;

/**
 * "select" on the city map: the focused city's area is joined through CityScreen.enterGame
 * (cities 1-6 index its area table; the Airport asks for another city list). The House Area
 * (city 0) and the eighth city, the Farm, open the home menu instead: the way to homes and farms.
 */
final class CitySelectAction implements Action {

    private final CityScreen screen;

    CitySelectAction(CityScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        if (GameScreen.getInstance().mode > 0 && GameScreen.getInstance().mode < 7) {
            screen.enterGame();
        } else {
            CityScreen.showStageMenu(GameMidlet.player.homeStage);
        }
    }
}
