package game;

import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/*
 * Reader thread of the connection: opens the socket, starts the writer thread, then reads frames
 * (decrypted once the key has come) and hands each message to the listener until the
 * connection ends. The end is onConnectFailed when the socket could not be opened or died within
 * 500 ms of the last activity, onDisconnected otherwise; a clear() of our own reports nothing.
 */
final class MessageReader implements Runnable {

    private final NetworkConnection conn;
    private final String host;

    MessageReader(NetworkConnection conn, String host) {
        this.conn = conn;
        this.host = host;
    }

    private byte decrypt(byte b) {
        if (conn.encrypted) {
            b ^= conn.key[conn.readPos];
            conn.readPos = (conn.readPos + 1) % conn.key.length;
        }
        return b;
    }

    public final void run() {
        GameController controller = conn.listener;
        try {
            SocketConnection socket = (SocketConnection) Connector.open("socket://" + host);
            conn.socket = socket;
            conn.output = new DataOutputStream(socket.openOutputStream());
            conn.input = socket.openDataInputStream();
        } catch (Exception e) {
            conn.clear();
            controller.onConnectFailed();
            return;
        }
        conn.lastActivity = System.currentTimeMillis();
        conn.connected = true;
        conn.connecting = false;
        conn.writerThread = new Thread(conn);
        conn.writerThread.start();
        try {
            while (conn.connected) {
                byte command = decrypt(conn.input.readByte());
                byte[] data = new byte[(decrypt(conn.input.readByte()) & 0xFF) << 8 | decrypt(conn.input.readByte()) & 0xFF];
                conn.input.readFully(data);
                for (int i = 0; i < data.length; i++) {
                    data[i] = decrypt(data[i]);
                }
                Message message = new Message(command, data);
                try {
                    if (command == -27) {
                        conn.setKey(message);
                    } else {
                        controller.onMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        if (conn.connected) {
            conn.clear();
            if (System.currentTimeMillis() - conn.lastActivity > 500L) {
                controller.onDisconnected();
            } else {
                controller.onConnectFailed();
            }
        }
    }
}
