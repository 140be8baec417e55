package game;

// First button of the gift purchase: buys the item for the selected player paying money
// (currency 1); the answer (58) comes back through CityScreen's trade result.
final class GiftFirstPriceAction implements Action {

    private final IconRenderer gift;

    GiftFirstPriceAction(CityScreen screen, IconRenderer gift) {
        this.gift = gift;
    }

    public final void run() {
        if (CityScreen.selectedPlayer != null) {
            OutgoingPackets.getInstance().sendTriple(CityScreen.selectedPlayer.id, gift.id, 1);
        }
    }
}
