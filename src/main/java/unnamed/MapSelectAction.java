package unnamed;

/**
 * "select" on the city map: the focused pin's area is joined through GameScreen.requestOpenScene
 * (pins 0-6 index its area table; the Airport asks for another city). The eighth pin, the Farm,
 * has no area there: it opens the house screen, the way to homes and their farms.
 */
final class MapSelectAction implements Action {

    private final GameScreen screen;

    MapSelectAction(GameScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        if (MapScreen.getInstance().state < 7) {
            this.screen.requestOpenScene();
        } else {
            HouseScreen.getInstance().open();
        }
    }
}
