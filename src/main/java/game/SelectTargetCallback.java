/*
 * Takes the entry at the game screen's selected index and shows loading. It records that entry's
 * id as CityScreen.stage and the stored type as the mode, then sends both. The stage is cast to
 * byte, so ids above 127 wrap, while the full id is sent. An index outside the entries throws from
 * elementAt.
 */
package game;

import DS.main.GameCanvas;

final class SelectTargetCallback implements Action {
	public final void run() {

		/* get the selected entry */
		final ListEntry target;
		target = ((ListEntry) GameScreen.getInstance().entries
				.elementAt(GameScreen.getInstance().selectedIndex));

		GameCanvas.showLoading();
		// update stage and mode
		CityScreen.stage =
				(byte) target.id;
		CityScreen.mode =
				type;

		MessageSender.getInstance().sendSelection(
				type, target.id);
	}

	/* fields */
	private final byte type;

	SelectTargetCallback(final GameController instance, final byte t) {
		type = t;
	}
}
