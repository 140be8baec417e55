package unnamed;

// Action that forwards to another action.
final class DelegatingAction implements Action {
    private final Action target;

    DelegatingAction(MenuScreen menu, Action target) {
        this.target = target;
    }

    public final void execute() {
        this.target.execute();
    }
}
