package unnamed;

// Second button of the gift purchase: buys the item for the selected player paying coins
// (currency 2); the reply comes back through GameScreen.onTradeResult.
final class GiftCoinsCallback implements Action {

    private final TileSprite item;

    GiftCoinsCallback(GameScreen screen, TileSprite item) {
        this.item = item;
    }

    public final void execute() {
        if (GameScreen.selectedFriend != null) {
            PacketSender.getInstance().sendAction(GameScreen.selectedFriend.id, item.id, 2);
        }
    }
}
