package unnamed;

/*
 * Decoder of the commands the Dispatcher passes on to its current handler.
 */
public interface PacketHandler {

    void handlePacket(Message message);
}
