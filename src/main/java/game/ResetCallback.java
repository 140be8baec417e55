/*
 * Resets the city session first, then calls CityMenu.goBack, in that order.
 */
package game;

final class ResetCallback implements Action {
	ResetCallback(CityScreen owner) {
	}

	public final void run() {
		CityScreen.resetSession();
		CityMenu.goBack();
	}
}
