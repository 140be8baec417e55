/*
 * Runs on its own thread for the life of a connection. It reads frames made of a type byte, a
 * two-byte big-endian length and a payload, undoing the XOR cipher when it is on. A command -27
 * frame installs the key that turns the cipher on, and every other frame goes to the listener.
 * When the loop ends through an error or loss of connection, the reader tells the listener whether
 * it was a disconnect or a failed connect and closes the connection.
 */
package unnamed;

import java.io.IOException;

/*
 * Thread that reads all incoming socket messages and sends to
 * the MessageListener class to be processed.
 */
final class MessageReader implements Runnable {

    private NetworkConnection conn;

    MessageReader(NetworkConnection conn) {
        this.conn = conn;
    }

    public final void run() {
        int length;
        try {
            while (conn.isConnected()) {
                MessageReader self = this;
                // Each header byte goes through decryptByte in the order it arrives, so the read
                // key position stays in step with the sender.
                byte type = conn.input.readByte();
                if (self.conn.encrypted) {
                    type = NetworkConnection.decryptByte(self.conn, type);
                }
                if (self.conn.encrypted) {
                    byte msb = self.conn.input.readByte();
                    byte lsb = self.conn.input.readByte();
                    // The two length bytes form one unsigned 16-bit value: decrypted 0x01 and 0x2C
                    // give 300.
                    length = ((NetworkConnection.decryptByte(self.conn, msb) & 0xFF) << 8) | (NetworkConnection.decryptByte(self.conn, lsb) & 0xFF);
                } else {
                    length = self.conn.input.readUnsignedShort();
                }
                byte data[] = new byte[length];

                int read = 0;
                int position = 0;
                // A single read may return fewer bytes than asked for, so reading loops until the
                // payload is complete or the stream ends.
                while (read != -1 && position < length) {
                    read = self.conn.input.read(data, position, length - position);
                    if (read > 0) {
                        position += read;
                        self.conn.bytesReceived += position + 5;
                        int total = NetworkConnection.getInstance().bytesReceived + NetworkConnection.getInstance().bytesSent;
                        // The status shows total traffic in kilobytes with one digit of 1024ths
                        // divided by 102, so 2560 bytes shows "2.5Kb".
                        self.conn.statusText = total / 1024 + "." + (total % 1024 / 102) + "Kb";
                    }
                }
                if (self.conn.encrypted) {
                    for (int i2 = 0; i2 < data.length; i2++) {
                        data[i2] = NetworkConnection.decryptByte(self.conn, data[i2]);
                    }
                }
                Message message = new Message(type, data);
                Message copy2 = message;
                if (message == null) {
                    break;
                }
                // A failure while handling one message is printed and skipped, so the reader keeps
                // running.
                try {
                    if (copy2.command == -27) {
                        this.readKey(copy2);
                    } else {
                        conn.listener.onMessage(copy2);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception exception) {
        }
        // Only a connection still marked connected reports; less than 500 ms since lastActivity is
        // treated as a failed connect rather than a dropped link.
        if (conn.connected) {
            if (conn.listener != null) {
                if (System.currentTimeMillis() - conn.lastActivity > 500L) {
                    conn.listener.onDisconnected();
                } else {
                    conn.listener.onConnectFailed();
                }
            }
            if (NetworkConnection.getSocket(conn) != null) {
                NetworkConnection.closeConnection(conn);
            }
        }
    }

    /**
     * The payload holds a length byte and then the key bytes. Each key byte is then XORed with the
     * already chained byte before it, so [1, 2, 4] becomes [1, 3, 7]. Setting encrypted afterwards
     * makes every later byte in both directions go through the key.
     */
    private void readKey(Message message) throws IOException {
        byte size = message.reader().readByte();
        this.conn.key = new byte[size];
        for (int i = 0; i < this.conn.key.length; i++) {
            this.conn.key[i] = message.reader().readByte();
        }
        for (int i = 0; i < this.conn.key.length - 1; i++) {
            this.conn.key[i + 1] ^= this.conn.key[i];
        }
        this.conn.encrypted = true;
    }
}
