package unnamed;

public final class DataRecord {

    public byte number;
    public byte players;
    public byte seats;
    public boolean playing;
    public boolean flagE;
    public int count;
    public String title;
}
