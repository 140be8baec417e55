package unnamed;

final class DrawOfferAction implements Action {
    DrawOfferAction(final GameScreen gameScreen) {
    }

    public final void execute() {
        final MenuController instance = MenuController.get();
        instance.show();
    }
}
