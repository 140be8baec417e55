package unnamed;

import java.util.Vector;

/*
 * Sends the shop picker's requests and keeps the gift lists the shop-list message fills:
 * giftList (gifts the player can send) and receivedGifts (gifts received, sent on as goods).
 */
public final class ShopManager extends PacketBase {

    private static ShopManager instance;
    public static Vector giftList = new Vector();
    public static Vector receivedGifts = new Vector();

    public static ShopManager getInstance() {
        if (instance == null) {
            instance = new ShopManager();
        }
        return instance;
    }

    /**
     * The goods of ItemDb.goodsList with this id, or null.
     */
    public static Goods findGoods(int id) {
        for (int i = 0; i < ItemDb.goodsList.size(); i++) {
            Goods goods = (Goods) ItemDb.goodsList.elementAt(i);
            if (goods.id == id) {
                return goods;
            }
        }
        return null;
    }

    public final void requestItem(int id, int kind) {
        startPacket((byte) 126);
        writeId(id);
        writeFlag((byte) kind);
        endPacket();
    }

    public final void buyItem(ItemData item) {
        startPacket((byte) 127);
        writeId(item.ids[0]);
        writeId(item.ids[1]);
        endPacket();
    }

    /**
     * Uses item id of the given kind (also Requests.sendItem).
     */
    public final void sendGift(int id, int kind) {
        startPacket((byte) 122);
        writeId(id);
        writeFlag((byte) kind);
        endPacket();
    }
}
