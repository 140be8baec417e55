package unnamed;

import main.Game;

final class SelectEntryTask implements Action {

    private final byte roomId;

    SelectEntryTask(Dispatcher dispatcher, byte roomId) {
        this.roomId = roomId;
    }

    public final void execute() {
        Entry song = (Entry) MapScreen.getInstance().entries.elementAt(MapScreen.getInstance().selected);

        Game.showBusy();

        GameScreen.menuKind = (byte) song.id;
        GameScreen.menuSlot = roomId;

        MessageSender.getInstance().sendChoice(roomId, song.id);

    }
}
