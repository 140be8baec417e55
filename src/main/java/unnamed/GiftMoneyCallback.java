package unnamed;

// First button of the gift purchase: buys the item for the selected player paying money
// (currency 1); the reply comes back through GameScreen.onTradeResult.
final class GiftMoneyCallback implements Action {

    private final TileSprite item;

    GiftMoneyCallback(GameScreen screen, TileSprite item) {
        this.item = item;
    }

    public final void execute() {
        if (GameScreen.selectedFriend != null) {
            PacketSender.getInstance().sendAction(GameScreen.selectedFriend.id, item.id, 1);
        }
    }
}
