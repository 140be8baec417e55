package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/*
 * One framed protocol message: a command byte and its payload. A received message is read
 * through reader(), which always returns the same stream, so successive reads walk the payload;
 * an outgoing one is written through stream() and handed to the connection with getData().
 */
public final class Message {

    public byte command;
    public byte[] data;
    private DataInputStream input;
    private ByteArrayOutputStream buffer;
    private DataOutputStream output;

    public Message(byte command, byte[] data) {
        this.command = command;
        this.data = data;
    }

    public Message(byte command) {
        this.command = command;
        this.buffer = new ByteArrayOutputStream();
        this.output = new DataOutputStream(this.buffer);
    }

    public final DataInputStream reader() {
        if (this.input == null) {
            this.input = new DataInputStream(new ByteArrayInputStream(this.data));
        }
        return this.input;
    }

    public final DataOutputStream stream() {
        return this.output;
    }

    /**
     * The payload to send: a fresh copy of what was written, or the received bytes.
     */
    public final byte[] getData() {
        return this.buffer != null ? this.buffer.toByteArray() : this.data;
    }
}
