package unnamed;

// Goods of the shop picker (ItemDb.goodsList): requested by id and kind, priced in money and coins
// per unit of the amount picker.
public final class Goods {

    public int id;
    public int kind;
    public int price;
    public int altPrice;
}
