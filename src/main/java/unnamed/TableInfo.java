/*
 * One table of a room level; TableList refuses to join it while playing or when players reach
 * seats.
 */
package unnamed;

public final class TableInfo {

    public byte number;
    public byte players;
    public byte seats;
    public boolean playing;
    public boolean flagE;
    public int stake;
    public String title;
}
