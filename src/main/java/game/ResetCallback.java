package game;

final class ResetCallback implements Callback {
	ResetCallback(CityScreen owner) {
	}

	public final void run() {
		CityScreen.resetSession();
	}
}
