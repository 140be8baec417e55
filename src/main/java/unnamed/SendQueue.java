package unnamed;

import java.util.Vector;

/*
 * Writer thread of the connection. Messages wait here in order until the socket is open and the
 * server's key (command -27) has arrived, so nothing goes out before the encryption starts; the
 * thread ends when the connection drops its writerThread.
 */
final class SendQueue implements Runnable {

    private final NetworkConnection conn;
    private final Vector queue = new Vector();

    SendQueue(NetworkConnection conn) {
        this.conn = conn;
    }

    final synchronized void enqueue(Message message) {
        this.queue.addElement(message);
        notify();
    }

    final synchronized void clear() {
        this.queue.removeAllElements();
    }

    private synchronized Message next() throws InterruptedException {
        if (this.queue.size() == 0 || !this.conn.encrypted || !this.conn.connected) {
            wait(100);
            return null;
        }
        Message message = (Message) this.queue.elementAt(0);
        this.queue.removeElementAt(0);
        return message;
    }

    public final void run() {
        Thread self = Thread.currentThread();
        try {
            while (this.conn.writerThread == self) {
                Message message = next();
                if (message != null) {
                    NetworkConnection.sendMessage(this.conn, message);
                    this.conn.lastActivity = System.currentTimeMillis();
                }
            }
        } catch (InterruptedException e) {
        } catch (NullPointerException e) {
            // The connection closed its streams while a message was going out: the thread ends.
        }
    }
}
