/*
 * Holds one lobby slot's level, state and player count, as read from the slot list packet.
 */
package unnamed;

public final class PlayerSlot {
    public byte level;
    public byte slotState;
    public byte players;

    public PlayerSlot(byte b0, byte b1, byte b2, byte b3) {
        level = b0;
        slotState = 0;
        players = b3;
    }
    
    public PlayerSlot() {
    }
}
