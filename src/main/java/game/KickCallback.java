package game;

/*
 * OK of "You've been kicked out" (room command 11): the server has already taken the player off
 * the table, so the room closes without a leave request.
 */
final class KickCallback implements Action {
    KickCallback(MultiplayerHandler handler) {
    }

    public final void run() {
        GameState.leaveRoom(false);
    }
}
