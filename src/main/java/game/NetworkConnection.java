package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.SocketConnection;

/*
 * The socket connection to the game server (a singleton). A frame is the command byte, a u16
 * length and the payload; the server's first message (-27) brings the key, and from then on every
 * byte both ways is XORed with it. connect() opens the socket on a MessageReader thread, which
 * hands what arrives to the listener (GameController); send() queues for the writer thread (run),
 * which holds the messages until the key has come. clear() closes.
 */
public final class NetworkConnection implements Runnable {

    private static NetworkConnection instance = new NetworkConnection();
    public boolean connected;
    boolean connecting;
    boolean encrypted;
    byte[] key;
    int readPos;
    private int writePos;
    SocketConnection socket;
    DataInputStream input;
    DataOutputStream output;
    private final Vector queue = new Vector();
    Thread writerThread;
    long lastActivity;
    GameController listener;

    public static NetworkConnection getInstance() {
        return instance;
    }

    public final void setListener(GameController listener) {
        this.listener = listener;
    }

    /**
     * Opens socket://host (host:port); requests queued before are dropped.
     */
    public final void connect(String host) {
        if (connected || connecting) {
            return;
        }
        queue.removeAllElements();
        connecting = true;
        new Thread(new MessageReader(this, host)).start();
    }

    public final void send(Message message) {
        synchronized (queue) {
            queue.addElement(message);
            queue.notify();
        }
    }

    public final void run() {
        Thread self = Thread.currentThread();
        try {
            while (writerThread == self) {
                Message message = null;
                synchronized (queue) {
                    if (queue.size() == 0 || !encrypted) {
                        queue.wait(100);
                    } else {
                        message = (Message) queue.elementAt(0);
                        queue.removeElementAt(0);
                    }
                }
                if (message != null) {
                    write(message);
                    lastActivity = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
        }
    }

    private synchronized void write(Message message) throws IOException {
        byte[] data = message.getData();
        byte[] frame = new byte[data.length + 3];
        frame[0] = message.command;
        frame[1] = (byte) (data.length >> 8);
        frame[2] = (byte) data.length;
        System.arraycopy(data, 0, frame, 3, data.length);
        for (int i = 0; i < frame.length; i++) {
            frame[i] ^= key[writePos];
            writePos = (writePos + 1) % key.length;
        }
        output.write(frame);
        output.flush();
    }

    /**
     * The key of message -27: byte n, n bytes, each XORed with the one before.
     */
    final void setKey(Message message) throws IOException {
        key = new byte[message.reader().readByte()];
        message.reader().readFully(key);
        for (int i = 1; i < key.length; i++) {
            key[i] ^= key[i - 1];
        }
        readPos = 0;
        writePos = 0;
        encrypted = true;
    }

    public final void clear() {
        connected = false;
        connecting = false;
        encrypted = false;
        writerThread = null;
        try {
            if (socket != null) {
                socket.close();
            }
            if (output != null) {
                output.close();
            }
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
        }
        socket = null;
        output = null;
        input = null;
    }
}
