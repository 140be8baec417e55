package unnamed;

/*
 * The connection as its users see it: open to "host:port", queue messages, close.
 */
public interface Transport {

    boolean isConnected();

    void setListener(MessageListener listener);

    void connect(String host);

    void send(Message message);

    void close();
}
