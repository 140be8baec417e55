package game;

// Second button of the gift purchase: buys the item for the selected player paying coins
// (currency 2); the answer (58) comes back through CityScreen's trade result.
final class GiftSecondPriceAction implements Action {

    private final IconRenderer gift;

    GiftSecondPriceAction(CityScreen screen, IconRenderer gift) {
        this.gift = gift;
    }

    public final void run() {
        if (CityScreen.selectedPlayer != null) {
            OutgoingPackets.getInstance().sendTriple(CityScreen.selectedPlayer.id, gift.id, 2);
        }
    }
}
