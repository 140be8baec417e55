package unnamed;

// Action that forwards to another action.
final class DelegatingAction implements MenuAction {
    private final MenuAction target;

    DelegatingAction(MenuScreen menu, MenuAction target) {
        this.target = target;
    }

    public final void run() {
        this.target.run();
    }
}
