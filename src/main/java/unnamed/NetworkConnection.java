/*
 * Holds the single socket connection shared by the game: connect starts a ConnectTask thread, send
 * queues messages on a SendQueue, and writeMessage frames and writes each one. Reading and writing
 * share one XOR key but keep separate positions in it. The key arrives in a message handled by
 * MessageReader, and closeStreams clears it so a new connection starts unencrypted. Package-level
 * static accessors give helper classes such as MessageReader access to the socket, the output
 * stream, the queue and decryption.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

/*
 * Class that manages Socket connection and data
 * transfers. This is a singleton.
 */
public final class NetworkConnection implements Transport {

    private static NetworkConnection instance = new NetworkConnection();
    private DataOutputStream output;
    public DataInputStream input;
    public MessageListener listener;
    private SocketConnection socket;
    public boolean connected;
    public boolean connecting;
    private final SendQueue sendQueue = new SendQueue(this);
    private Thread readerThread;
    public Thread writerThread;
    public int bytesSent;
    public int bytesReceived;
    /**
     * Switched on by MessageReader once a key arrives, and off again by connect.
     */
    boolean encrypted;
    public byte[] key = null;
    /**
     * Positions in key for the next decrypted and encrypted byte; each wraps at the key length
     * independently.
     */
    private byte readKeyPos;
    private byte writeKeyPos;
    /**
     * Time in milliseconds that MessageReader compares against the current time on shutdown to
     * choose between disconnect and connect-failure callbacks.
     */
    long lastActivity;
    public String statusText = "";
    public static boolean verbose;

    public static NetworkConnection getInstance() {
        return instance;
    }

    @Override
    public final boolean isConnected() {
        return this.connected;
    }

    public final void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public final void connect(String host) {
        // A call while connected or mid-connect is ignored.
        if (this.connected || this.connecting) {
            return;
        }
        this.encrypted = false;
        this.socket = null;
        this.sendQueue.clear();
        this.readerThread = new Thread(new ConnectTask(this, host));
        this.readerThread.start();
    }

    public final void send(Message message) {
        sendQueue.enqueue(message);
    }

    /**
     * Synchronized so that frames sent from different threads cannot interleave on the stream.
     * When the cipher is on, the payload bytes are encrypted in place in the array returned by
     * getData.
     */
    private synchronized void writeMessage(Message message) {
        byte[] data;
        data = message.getData();
        int i;
        try {
            if (this.encrypted) {
                byte encryptedType = this.encryptByte(message.command);
                this.output.writeByte(encryptedType);
            } else {
                this.output.writeByte(message.command);
            }
            if (data != null) {
                i = data.length;
                if (this.encrypted) {
                    byte high = this.encryptByte((byte) (i >> 8));
                    this.output.writeByte(high);
                    byte low = this.encryptByte((byte) i);
                    this.output.writeByte(low);
                } else {
                    // Unencrypted lengths are written as a big-endian short, the same two bytes as
                    // the encrypted high and low pair.
                    this.output.writeShort(i);
                }
                if (this.encrypted) {
                    for (int i2 = 0; i2 < data.length; i2++) {
                        data[i2] = this.encryptByte(data[i2]);
                    }
                }
                this.output.write(data);
                // The traffic counter adds a fixed 5 per frame on top of the payload length.
                this.bytesSent += 5 + data.length;
            } else {
                this.output.writeShort(0);
                this.bytesSent += 5;
            }
            this.output.flush();
        } catch (IOException exception) {
        }
    }

    private byte encryptByte(byte data) {
        // Plain XOR with the key byte at the write position, so the same function undoes itself.
        // With a 3-byte key the positions run 0, 1, 2, 0, and so on.
        byte result = (byte) (this.key[writeKeyPos++] & 0xFF ^ data & 0xFF);
        if (this.writeKeyPos >= this.key.length) {
            this.writeKeyPos %= this.key.length;
        }
        return result;
    }

    public final void close() {
        this.closeStreams();
    }

    private void closeStreams() {
        // Resetting the key and both positions makes the next session start unencrypted and in
        // step.
        this.key = null;
        this.readKeyPos = 0;
        this.writeKeyPos = 0;
        try {
            this.connected = false;
            this.connecting = false;
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            this.writerThread = null;
            // Any exception while closing is printed; the flags are already false, so the
            // connection still counts as closed.
            System.gc();
        } catch (Exception exception) {
            Exception e = exception;
            e.printStackTrace();
        }
    }

    static SocketConnection getSocket(NetworkConnection conn) {
        return conn.socket;
    }

    static void setSocket(NetworkConnection conn, SocketConnection socket) {
        conn.socket = socket;
    }

    static void setOutput(NetworkConnection conn, DataOutputStream output) {
        conn.output = output;
    }

    static SendQueue getSendQueue(NetworkConnection conn) {
        return conn.sendQueue;
    }

    static void sendMessage(NetworkConnection conn, Message message) {
        conn.writeMessage(message);
    }

    static void closeConnection(NetworkConnection conn) {
        conn.closeStreams();
    }

    static byte decryptByte(NetworkConnection conn, byte data) {
        byte result = (byte) (conn.key[conn.readKeyPos++] & 0xFF ^ data & 0xFF);
        if (conn.readKeyPos >= conn.key.length) {
            conn.readKeyPos %= conn.key.length;
        }
        return result;
    }
}
