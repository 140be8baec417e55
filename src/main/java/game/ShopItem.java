package game;

// Goods of the item grid (Resources.shopItems): requested by id and kind, priced in money and coins
// per unit of the amount popup.
public final class ShopItem {

    public int id;
    public int kind;
    public int price;
    public int altPrice;
}
