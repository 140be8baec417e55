/*
 * Holds one item's fields; the constructor allocates the two-int pair, a three-short array and a 3
 * by 12 byte matrix, and sets shortC and shortD to -1.
 */
package game;

public final class ItemRecord
{

    public byte typeA;
    public byte typeB;
    public byte typeC;
    public int value;
    public int pair[];
    public short shortA;
    public short shortB;
    public short shortC;
    public short shortD;
    public short shortArray[];
    public byte byteMatrix[][];
    public String nameText;
    public String descriptionText;

    public ItemRecord()
    {
        pair = new int[2];
        shortC = -1;
        shortD = -1;
        shortArray = new short[3];
        byteMatrix = new byte[3][12];
    }
}
