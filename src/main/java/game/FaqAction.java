/*
 * Support action that opens the FAQ web page through GameMidlet.openUrl, passing
 * GameMidlet.provider as a query parameter.
 */
package game;

import DS.main.GameMidlet;

final class FaqAction implements Action {

    FaqAction(SupportScreen contact) {
    }

    public final void run() {
        GameMidlet.openUrl((new StringBuffer()).append("http://wap.gamevendor.example/faqs.php").append("?provider=").append(GameMidlet.provider).toString());
    }
}
