package game;

import java.io.IOException;

/*
 * Base of the request senders: beginMessage opens a message, the write helpers add its fields and
 * sendMessage queues it on the connection.
 */
public abstract class NetService {

    protected Message output;

    protected final void beginMessage(byte command) {
        output = new Message(command);
    }

    protected final void sendMessage() {
        NetworkConnection.getInstance().send(output);
    }

    protected final void writeText(String text) {
        try {
            output.stream().writeUTF(text);
        } catch (IOException e) {
        }
    }

    protected final void writeInt(int value) {
        try {
            output.stream().writeInt(value);
        } catch (IOException e) {
        }
    }

    protected final void writeByte(byte value) {
        try {
            output.stream().writeByte(value);
        } catch (IOException e) {
        }
    }

    protected final void writeShort(short value) {
        try {
            output.stream().writeShort(value);
        } catch (IOException e) {
        }
    }
}
