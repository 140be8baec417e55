/*
 * Stand-in for the phone's SMS sender, for MicroEmulator's Connector: the emulator looks up
 * org.microemu.cldc.<scheme>.Connection for "sms://...". A device can't be had here, so sending
 * records the address and the text on standard output. It credits nothing: topping up by SMS is
 * billing, which this stand-in does not do.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private String name;

    public javax.microedition.io.Connection open(String name) throws IOException {
        if (!name.startsWith("sms://") || name.length() == 6) {
            throw new IOException("bad sms address: " + name);
        }
        Connection c = new Connection();
        c.name = name;
        return c;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException(type);
        }
        return new Text(name);
    }

    public void send(Message msg) throws IOException {
        if (name == null) {
            throw new IOException("closed");
        }
        Text t = (Text) msg;
        if (t.address == null || t.text == null) {
            throw new IOException("no address or no text");
        }
        System.out.println("SMS to " + t.address + ": " + t.text);
    }

    public void close() {
        name = null;
    }

    private static final class Text implements TextMessage {
        String address;
        String text;

        Text(String address) {
            this.address = address;
        }

        public void setAddress(String addr) {
            address = addr;
        }

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
