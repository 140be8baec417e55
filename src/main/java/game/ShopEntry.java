package game;

import java.util.Vector;

// One entry of the shop catalogue (Resources.shopEntries): listed by CityScreen.showShop and bought
// through ApplyItemAction by its id; prices[0] is its price in coins.
public final class ShopEntry {

    public int id;
    public int category;
    public short iconIndex;
    public int[] prices = new int[1];
    public String description;

    // The first entry with this id, or null.
    public static ShopEntry find(Vector entries, short id) {
        for (int i = 0; i < entries.size(); i++) {
            ShopEntry entry = (ShopEntry) entries.elementAt(i);
            if (entry.id == id) {
                return entry;
            }
        }
        return null;
    }
}
