/*
 * Action that takes MapScreen's selected entry, shows a busy indicator, stores the choice in
 * GameScreen and sends it. The id is cast to byte only for GameScreen.choiceId.
 */
package unnamed;

import main.Game;

final class SelectEntryTask implements Action {

    private final byte kind;

    SelectEntryTask(Dispatcher dispatcher, byte kind) {
        this.kind = kind;
    }

    public final void execute() {
        Entry entry = (Entry) MapScreen.getInstance().entries.elementAt(MapScreen.getInstance().selected);

        Game.showBusy();

        GameScreen.choiceId = (byte) entry.id;
        GameScreen.choiceKind = kind;

        MessageSender.getInstance().sendChoice(kind, entry.id);

    }
}
