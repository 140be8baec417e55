package unnamed;

/*
 * Receives what the connection's reader thread gets: each message, and the end of the
 * connection (onConnectFailed when it ended within 500 ms of the last activity or could not be
 * opened, onDisconnected otherwise).
 */
public interface MessageListener {

    void onMessage(Message message);

    void onDisconnected();

    void onConnectFailed();
}
