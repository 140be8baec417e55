package unnamed;

final class DrawOfferAction implements Action {
    DrawOfferAction(final MessageBox room) {
    }

    public final void execute() {
        final MenuController instance = MenuController.get();
        instance.show();
    }
}
