package unnamed;

import java.io.IOException;

/*
 * Base of the request senders: startPacket opens a message, the write helpers add payload
 * fields, and endPacket queues the message on the connection.
 */
public abstract class PacketBase {

    protected Message output;

    protected final void startPacket(byte command) {
        this.output = new Message(command);
    }

    protected final void endPacket() {
        NetworkConnection.getInstance().send(this.output);
    }

    protected final void writeString(String text) {
        try {
            this.output.stream().writeUTF(text);
        } catch (IOException e) {
        }
    }

    protected final void writeId(int id) {
        try {
            this.output.stream().writeInt(id);
        } catch (IOException e) {
        }
    }

    protected final void writeFlag(byte flag) {
        try {
            this.output.stream().writeByte(flag);
        } catch (IOException e) {
        }
    }

    protected final void writeShortValue(short value) {
        try {
            this.output.stream().writeShort(value);
        } catch (IOException e) {
        }
    }
}
