package unnamed;

import java.util.Vector;

// One entry of the shop catalogue (ItemDb.shopEntries): listed by GameScreen.showCategory and bought
// through BuyConfirm by its id.
public final class ShopEntry {

    public int id;
    public int category;
    public short iconId;
    public int price;
    public String description;

    // The first entry with this id, or null.
    public static ShopEntry find(Vector entries, short itemId) {
        for (int i = 0; i < entries.size(); i++) {
            ShopEntry entry = (ShopEntry) entries.elementAt(i);
            if (entry.id == itemId) {
                return entry;
            }
        }
        return null;
    }
}
