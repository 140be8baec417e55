package unnamed;

import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/*
 * Body of the connection's reader thread: opens socket://host:port, hands the streams to the
 * connection, starts the SendQueue writer thread and then reads messages until the connection
 * ends. A socket that cannot be opened is reported as onConnectFailed.
 */
final class ConnectTask implements Runnable {

    private final NetworkConnection conn;
    private final String host;

    ConnectTask(NetworkConnection conn, String host) {
        this.conn = conn;
        this.host = host;
    }

    public final void run() {
        this.conn.connecting = true;
        try {
            SocketConnection socket = (SocketConnection) Connector.open("socket://" + this.host);
            NetworkConnection.setSocket(this.conn, socket);
            NetworkConnection.setOutput(this.conn, new DataOutputStream(socket.openOutputStream()));
            this.conn.input = socket.openDataInputStream();
        } catch (Exception e) {
            NetworkConnection.closeConnection(this.conn);
            if (this.conn.listener != null) {
                this.conn.listener.onConnectFailed();
            }
            return;
        }
        this.conn.lastActivity = System.currentTimeMillis();
        this.conn.connected = true;
        this.conn.connecting = false;
        this.conn.writerThread = new Thread(NetworkConnection.getSendQueue(this.conn));
        this.conn.writerThread.start();
        new MessageReader(this.conn).run();
    }
}
