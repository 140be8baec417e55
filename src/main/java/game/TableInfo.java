package game;

/*
 * One table of a game-room level (message 7): its number, the players seated, the seats, whether a
 * game is running, the stake and its text.
 */
public final class TableInfo {

    public byte number;
    public byte players;
    public byte seats;
    public boolean playing;
    public boolean required;
    public int stake;
    public String label;
}
