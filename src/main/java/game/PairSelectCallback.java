package game;

import DS.main.GameCanvas;

final class PairSelectCallback implements Callback {
	public final void run() {
		if (CityScreen.isValidPair(targets)) {
			MessageSender.getInstance().sendPair(targets[0].getId(), targets[1].getId());
			GameCanvas.showLoading();
			Highlights.reset();
			GameCanvas.selection = null;
		}
	}

	/* fields */
	private final Target[] targets;

	private CityScreen owner = null;

	PairSelectCallback(CityScreen instance, Target[] t) {
		owner = instance;
		targets = t;
	}
}
