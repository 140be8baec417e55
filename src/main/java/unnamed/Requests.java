package unnamed;

/*
 * Sends the item-use, game-join and friend-removal requests of the item and friend screens.
 */
public final class Requests extends PacketBase {

    private static Requests instance;

    public static Requests getInstance() {
        if (instance == null) {
            instance = new Requests();
        }
        return instance;
    }

    /**
     * Same request as ShopManager.sendGift: use item itemId in the given mode.
     */
    public final void sendItem(int itemId, int mode) {
        ShopManager.getInstance().sendGift(itemId, mode);
    }

    public final void sendAction(int action) {
        startPacket((byte) 123);
        writeFlag((byte) action);
        endPacket();
    }

    /**
     * Removes the friend userId from the friend list.
     */
    public final void removeFriend(int userId) {
        startPacket((byte) 124);
        writeId(userId);
        endPacket();
    }
}
