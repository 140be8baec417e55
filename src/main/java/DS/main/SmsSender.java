/*
 * Sends one SMS text message when run, then reports success or failure through
 * GameCanvas.showMessage. The constructor only stores the address and text, and all connection
 * work happens in run, so the caller can hand the object to a separate thread and keep going.
 */
package DS.main;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {
    private final String address;
    private final String text;


    SmsSender(String address, String text) {
        this.address = address;
        this.text = text;
    }

    public final void run() {
        MessageConnection smsConnection = null;
        try {
            // The same address string opens the connection and is then set as the message
            // destination.
            smsConnection = (MessageConnection) Connector.open(address);
            final TextMessage txtMessage = (TextMessage) smsConnection.newMessage(MessageConnection.TEXT_MESSAGE);
            txtMessage.setAddress(address);
            txtMessage.setPayloadText(text);
            smsConnection.send(txtMessage);
            GameCanvas.showMessage("message sent");
        } catch (Exception e) {
            GameCanvas.showMessage("cannot send message.");
        } finally {
            try {
                if (smsConnection != null) {
                    smsConnection.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
