package unnamed;

// A gift of ShopManager.giftList / receivedGifts, sent on by id and kind.
public final class GiftEntry {

    public int id;
    public int kind;
}
