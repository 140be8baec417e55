package game;

/*
 * One table of a game-room level (message 7): type is the table number, flags the players seated,
 * subtype the seats, encrypted a running game, length the stake, label its text.
 */
public final class PacketInfo {

    public byte type;
    public byte flags;
    public byte subtype;
    public boolean encrypted;
    public boolean required;
    public int length;
    public String label;
}
