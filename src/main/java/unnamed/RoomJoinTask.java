/*
 * Action that joins the stored room using the roomPassword text read at run time, not at creation,
 * then hides the busy indicator.
 */
package unnamed;

import main.Game;

final class RoomJoinTask implements Action {

    private final int roomId;
    private final byte roomInfo;

    RoomJoinTask(Dispatcher dispatcher, int roomId, byte roomInfo) {
        this.roomId = roomId;
        this.roomInfo = roomInfo;
    }

    public final void execute() {
        MessageSender.getInstance().joinRoom(roomId, roomInfo, Game.roomPassword.getText());
        Game.hideBusy();
    }
}
