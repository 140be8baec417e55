package unnamed;

import main.Game;

final class SelectEntryTask implements Action {

    private final byte roomId;

    SelectEntryTask(Dispatcher dispatcher, byte roomId) {
        this.roomId = roomId;
    }

    public final void execute() {
        Entry song = (Entry) GameScreen.getInstance().entries.elementAt(GameScreen.getInstance().selected);

        Game.clearPending();

        GameScreen.selectedId = song.id;
        GameScreen.selectedIndex = roomId;

        MessageSender.getInstance().sendChoice(roomId, song.id);

    }
}
