package unnamed;

import main.Game;

final class PairSubmitTask implements Action {

    private Room replaceHost;
    private final Seat[] countryIndices;

    PairSubmitTask(Room room, Seat[] seats) {
        this.replaceHost = room;
        this.countryIndices = seats;
    }

    public final void run() {
        if (Room.isReady(countryIndices)) {
            MessageSender.getInstance().sendPair(countryIndices[0].getId(), countryIndices[1].getId());
            Game.clearPending();
            Prompt.close();
            Game.pendingPair = null;
        }
    }
}
