package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/*
 * One message of the protocol: a command byte and its payload. A received one is read through
 * reader() (always the same stream, so reads walk the payload); an outgoing one is written through
 * stream() and sent as getData().
 */
public final class Message {

    public byte command;
    private byte[] data;
    private DataInputStream input;
    private ByteArrayOutputStream buffer;
    private DataOutputStream output;

    public Message(byte command, byte[] data) {
        this.command = command;
        this.data = data;
    }

    public Message(byte command) {
        this.command = command;
        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);
    }

    public final DataInputStream reader() {
        if (input == null) {
            input = new DataInputStream(new ByteArrayInputStream(data));
        }
        return input;
    }

    public final DataOutputStream stream() {
        return output;
    }

    public final byte[] getData() {
        return buffer != null ? buffer.toByteArray() : data;
    }
}
