/*
 * Support-screen action. With a phone number set, it opens a tel: URL for that number. Otherwise
 * it sends command 5 with no data, first showing a waiting and loading dialog when there is no
 * connection, or closing the dialog when connected.
 */
package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

final class CallAction implements Action {

    private SupportScreen contact;

    CallAction(SupportScreen contact) {
        this.contact = contact;
    }

    public final void run() {
        if (!contact.phoneNumber.equals("")) {
            GameMidlet.openUrl((new StringBuffer()).append("tel:").append(contact.phoneNumber).toString());
        } else {
            if (!NetworkConnection.getInstance().connected) {
                GameCanvas.showWaiting("connecting");
                GameCanvas.showLoading();
            } else {
                GameCanvas.hideDialog();
            }
            MessageSender.getInstance().sendCommand((byte) 5, null);
        }
    }
}
