/*
 * Shows an alert built from a stored title and message; appending "" turns a null message into the
 * string "null".
 */
package game;

import DS.main.GameMidlet;

final class MessageCallback implements Action {
	public final void run() {
		GameMidlet.showAlert(title, text + "");
	}

	/* fields */
	private final String title;
	private final String text;

	MessageCallback(final GameController c, final String t, final String m) {
		title = t;
		text = m;
	}
}
