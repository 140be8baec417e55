/*
 * Action that ignores its room and opens the MenuController menu.
 */
package unnamed;

final class SettingsAction implements Action {
    SettingsAction(final MessageBox room) {
    }

    public final void execute() {
        MenuController.getInstance().show();
    }
}
