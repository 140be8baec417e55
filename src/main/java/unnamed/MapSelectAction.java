package unnamed;

import main.GameMidlet;

/**
 * "select" on the city map: the focused pin's area is joined through GameScreen.requestOpenScene
 * (pins 1-6 index its area table; the Airport asks for another city). The House Area (pin 0) and
 * the eighth pin, the Farm, open the home menu instead: the way to homes and their farms.
 */
final class MapSelectAction implements Action {

    private final GameScreen screen;

    MapSelectAction(GameScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        if (MapScreen.getInstance().state > 0 && MapScreen.getInstance().state < 7) {
            this.screen.requestOpenScene();
        } else {
            GameScreen.showHomeMenu(GameMidlet.player.homeId);
        }
    }
}
