/*
 * Sends the text typed into the shared text input, tagged with a stored index and kind, then hides
 * the loading indicator.
 */
package game;

import DS.main.GameCanvas;

final class ConfirmCallback implements Action {
	public final void run() {
		MessageSender.getInstance().sendInput(index, kind, GameCanvas.textInput.getText());
		GameCanvas.hideLoading();
	}

	/* fields */
	private final int index;
	private final byte kind;

	ConfirmCallback(final GameController instance, final int k, final byte t) {
		index = k;
		kind = t;
	}
}
