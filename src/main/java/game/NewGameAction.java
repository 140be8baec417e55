/*
 * Sends message code 6 with an empty payload through MessageSender.
 */
package game;

final class NewGameAction implements Action {
    NewGameAction(GameState screen) {
    }

    public final void run() {
        MessageSender.getInstance().send((byte)6, "");
    }
}
