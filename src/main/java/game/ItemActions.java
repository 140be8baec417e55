package game;

import java.util.Vector;

/*
 * Requests of the item grids of GameMenu, and the gift lists the shop-list message fills: slots
 * (gifts the player can send) and basketSlots (gifts received, sent on as goods).
 */
public final class ItemActions extends NetService {

    private static ItemActions instance;
    public static Vector slots = new Vector();
    public static Vector basketSlots = new Vector();

    public static ItemActions getInstance() {
        if (instance == null) {
            instance = new ItemActions();
        }
        return instance;
    }

    /**
     * The goods of Resources.shopItems with this id, or null.
     */
    public static ShopItem findItem(int id) {
        for (int i = 0; i < Resources.shopItems.size(); i++) {
            ShopItem item = (ShopItem) Resources.shopItems.elementAt(i);
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    public final void sendItem(int id, int kind) {
        beginMessage((byte) 126);
        writeInt(id);
        writeByte((byte) kind);
        sendMessage();
    }

    public final void sendRecord(ItemRecord record) {
        beginMessage((byte) 127);
        writeInt(record.pair[0]);
        writeInt(record.pair[1]);
        sendMessage();
    }

    /**
     * Uses item id of the given kind (bought from a price choice: 1 money, 2 coins).
     */
    public final void useItem(int id, int kind) {
        beginMessage((byte) 122);
        writeInt(id);
        writeByte((byte) kind);
        sendMessage();
    }
}
