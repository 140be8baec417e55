package unnamed;

import main.Game;

final class SelectEntryTask implements Action {

    private final byte roomId;

    SelectEntryTask(Dispatcher dispatcher, byte roomId) {
        this.roomId = roomId;
    }

    public final void run() {
        Entry song = (Entry) GameScreen.getInstance().entries.elementAt(GameScreen.getInstance().selected);

        Game.clearPending();

        Room.selectedId = song.id;
        Room.selectedIndex = roomId;

        MessageSender.getInstance().sendChoice(roomId, song.id);

    }
}
