package unnamed;

public final class PlayerSlot {
    public byte slotType;
    public byte slotState;
    public byte slotCount;

    public PlayerSlot(byte b0, byte b1, byte b2, byte b3) {
        slotType = b0;
        slotState = 0;
        slotCount = b3;
    }
    
    public PlayerSlot() {
    }
}
