/*
 * Shows the MenuController menu; the screen argument is ignored.
 */
package game;

final class ShowMenuAction implements Action {
    ShowMenuAction(GameState screen) {
    }

    public final void run() {
        MenuController.getInstance().show();
    }
}
