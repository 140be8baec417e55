/*
 * Sends one text message on its own thread: run opens a message connection to the address, builds
 * a text message carrying that same address and the body, sends it, and reports success or any
 * failure through Game.showMessage, then closes the connection.
 */
package main;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {
	private final String addr;
	private final String message;

	SmsSender(String addr, String msg) {
		this.addr = addr;
		this.message = msg;
	}

	public final void run() {
		MessageConnection messageConnection = null;
		try {
			messageConnection = (MessageConnection) Connector.open(this.addr);

			TextMessage textMessage = (TextMessage) messageConnection
					.newMessage(MessageConnection.TEXT_MESSAGE);
			textMessage.setAddress(this.addr);
			textMessage.setPayloadText(this.message);

			messageConnection.send(textMessage);
			Game.showMessage("message sent");
		} catch (Exception e) {
			Game.showMessage("cannot send message.");
		} finally {
			try {
				if (messageConnection != null) {
					messageConnection.close();
				}
			} catch (IOException e) {
			}
		}
	}

}
