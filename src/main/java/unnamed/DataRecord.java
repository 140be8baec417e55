package unnamed;

public final class DataRecord {

    public byte kindA;
    public byte kindB;
    public byte kindC;
    public boolean flagD;
    public boolean flagE;
    public int count;
    public String title;
}
