package game;

// A gift of ItemActions.slots / basketSlots, sent on by its item id and kind.
public final class ItemSlot {

    public int itemId;
    public int kind;
}
