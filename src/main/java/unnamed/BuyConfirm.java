package unnamed;

// "do you want to buy?" confirmed: sends the purchase of the shop entry (the reply ends in
// GameScreen.buyItem).
final class BuyConfirm implements Action {

    private final ShopEntry entry;

    BuyConfirm(GameScreen screen, ShopEntry entry) {
        this.entry = entry;
    }

    public final void execute() {
        PacketSender.getInstance().sendRoomId(entry.id);
    }
}
