/*
 * Once the two input fields pass CityScreen.validatePassword, sends their texts as a pair, shows
 * loading, resets the form and closes the dialog. On failure it does nothing. targets must hold at
 * least two fields.
 */
package game;

import DS.main.GameCanvas;

final class PairSelectCallback implements Action {
	public final void run() {
		if (CityScreen.validatePassword(targets)) {
			MessageSender.getInstance().sendPair(targets[0].getText(), targets[1].getText());
			GameCanvas.showLoading();
			FormScreen.reset();
			GameCanvas.dialog = null;
		}
	}

	/* fields */
	private final InputField[] targets;

	private CityScreen owner = null;

	PairSelectCallback(CityScreen instance, InputField[] t) {
		owner = instance;
		targets = t;
	}
}
