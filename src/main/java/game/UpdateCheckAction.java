/*
 * Support action that opens the update-check web page through GameMidlet.openUrl, with
 * GameMidlet.provider appended to the query.
 */
package game;

import DS.main.GameMidlet;

final class UpdateCheckAction implements Action {

    UpdateCheckAction(SupportScreen contact) {
    }

    public final void run() {
        GameMidlet.openUrl((new StringBuffer()).append("http://wap.gamevendor.example?info=checkupdate&game=8&version=2.3.0&provider=").append(GameMidlet.provider).toString());
    }
}
