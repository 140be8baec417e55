package unnamed;

/*
 * OK of "You've been kicked out": the server has already taken the player off the table, so the
 * room closes without a leave request.
 */
final class KickedAction implements Action {
    KickedAction(final GameMessageHandler handler) {
    }

    public final void execute() {
        MessageBox.leaveRoom(false);
    }
}
