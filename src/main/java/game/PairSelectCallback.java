package game;

import DS.main.GameCanvas;

final class PairSelectCallback implements Action {
	public final void run() {
		if (CityScreen.validatePassword(targets)) {
			MessageSender.getInstance().sendPair(targets[0].getId(), targets[1].getId());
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
