/*
 * Stand-in for the game server's socket framing (the server cannot be had): a frame is a command
 * byte, a big-endian ushort length and the payload. The server's first frame, command -27, carries
 * the key in clear (byte n, n raw bytes; key[i] = raw[0] ^ ... ^ raw[i]); from then on every byte
 * is XORed with the key, with separate read and write positions. Used by both ends in the test.
 */
package gameserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public final class Link {

    /** A payload being written; DataOutputStream encoding as the clients read it. */
    public static final class Out extends DataOutputStream {
        public Out() {
            super(new ByteArrayOutputStream());
        }

        /**
         * Adds the values: Integer int, Short short, Byte byte, Boolean boolean, String UTF, byte[]
         * as is, short[] and Iterable element by element.
         */
        public Out add(Object... values) {
            try {
                for (Object v : values) {
                    if (v instanceof Integer) {
                        writeInt((Integer) v);
                    } else if (v instanceof Short) {
                        writeShort((Short) v);
                    } else if (v instanceof Byte) {
                        writeByte((Byte) v);
                    } else if (v instanceof Boolean) {
                        writeBoolean((Boolean) v);
                    } else if (v instanceof String) {
                        writeUTF((String) v);
                    } else if (v instanceof short[]) {
                        for (short value : (short[]) v) {
                            writeShort(value);
                        }
                    } else if (v instanceof Iterable) {
                        for (Object value : (Iterable<?>) v) {
                            add(value);
                        }
                    } else {
                        write((byte[]) v);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        public byte[] bytes() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }
    }

    private final DataInputStream in;
    private final OutputStream out;
    private byte[] key;
    private int readPos;
    private int writePos;
    /** Command of the frame read last. */
    public int command;

    public Link(Socket socket) throws IOException {
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new BufferedOutputStream(socket.getOutputStream());
    }

    /** Starts the encryption with the raw key bytes of a -27 frame. */
    public void key(byte[] raw, int offset) {
        byte[] k = new byte[raw.length - offset];
        for (int i = 0; i < k.length; i++) {
            k[i] = (byte) (raw[offset + i] ^ (i > 0 ? k[i - 1] : 0));
        }
        key = k;
    }

    public synchronized void send(int command, byte[] data) throws IOException {
        byte[] frame = new byte[3 + data.length];
        frame[0] = (byte) command;
        frame[1] = (byte) (data.length >> 8);
        frame[2] = (byte) data.length;
        System.arraycopy(data, 0, frame, 3, data.length);
        for (int i = 0; key != null && i < frame.length; i++) {
            frame[i] ^= key[writePos];
            writePos = (writePos + 1) % key.length;
        }
        out.write(frame);
        out.flush();
    }

    /** The payload of the next frame; its command goes to {@link #command}. */
    public byte[] read() throws IOException {
        command = (byte) next(in.readByte());
        byte[] data = new byte[(next(in.readByte()) & 255) << 8 | next(in.readByte()) & 255];
        in.readFully(data);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) next(data[i]);
        }
        return data;
    }

    private int next(byte b) {
        if (key == null) {
            return b;
        }
        b ^= key[readPos];
        readPos = (readPos + 1) % key.length;
        return b;
    }
}
