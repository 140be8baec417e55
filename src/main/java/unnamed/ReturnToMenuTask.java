/*
 * Action that resets the game state, then asks Session to go back.
 */
package unnamed;

final class ReturnToMenuTask implements Action {

    ReturnToMenuTask(unnamed.GameScreen room) {
    }

    public final void execute() {
      unnamed.GameScreen.resetGameState();
      Session.getInstance().goBack();
    }
}
