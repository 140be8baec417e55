package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/*
 * Handles the room messages GameMessageHandler passes on (its fallbackHandler, set when a game's
 * lobby is entered): 84 a China Chess move (int playerId, byte from, byte to: squares of Board),
 * 15 the end of a game (int winnerId, -1 a draw). Both are for the table the player sits at.
 */
final class RoomMoveHandler implements PacketHandler {
    public static RoomMoveHandler instance;

    public final void handlePacket(Message packet) {
        MessageBox room = MessageBox.current;
        if (room == null) {
            return;
        }
        try {
            DataInputStream in = packet.reader();
            if (packet.command == 84) {
                int playerId = in.readInt();
                room.playMove(playerId, in.readByte(), in.readByte());
            } else if (packet.command == 15) {
                room.endGame(in.readInt());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
