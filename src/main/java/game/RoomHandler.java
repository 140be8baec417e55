package game;

import java.io.DataInputStream;
import java.io.IOException;

/*
 * Handles the room messages MultiplayerHandler passes on (its delegate, set when a game's lobby is
 * entered): 84 a China Chess move (int playerId, byte from, byte to: squares of Board), 15 the end
 * of a game (int winnerId, -1 a draw). Both are for the table the player sits at.
 */
final class RoomHandler implements MessageHandler {
    static RoomHandler instance;

    public final void handlePacket(Message message) {
        GameState room = GameState.current;
        if (room == null) {
            return;
        }
        try {
            DataInputStream in = message.reader();
            if (message.command == 84) {
                int playerId = in.readInt();
                room.playMove(playerId, in.readByte(), in.readByte());
            } else if (message.command == 15) {
                room.endGame(in.readInt());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
