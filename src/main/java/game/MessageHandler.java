package game;

/*
 * Decoder of the commands GameController passes on to a handler.
 */
public interface MessageHandler {

    void handlePacket(Message message);
}
