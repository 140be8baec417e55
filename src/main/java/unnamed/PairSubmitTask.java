package unnamed;

import main.Game;

final class PairSubmitTask implements Action {

    private GameScreen replaceHost;
    private final InputField[] countryIndices;

    PairSubmitTask(GameScreen room, InputField[] seats) {
        this.replaceHost = room;
        this.countryIndices = seats;
    }

    public final void execute() {
        if (GameScreen.validatePasswords(countryIndices)) {
            MessageSender.getInstance().sendPair(countryIndices[0].text(), countryIndices[1].text());
            Game.showBusy();
            Dialog.close();
            Game.dialog = null;
        }
    }
}
