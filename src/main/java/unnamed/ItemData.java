/*
 * Holds one item's catalog record in public fields: two ids, price, sheet region, three parts of
 * twelve bytes each, and texts.
 */
package unnamed;

public final class ItemData {

    public byte categoryId;
    public byte rarityIndex;
    public byte kind;

    public int price;

    public int[] ids = new int[2];

    public short sheetIndex;
    public short regionX;
    public short regionY = -1;
    public short secondaryIndex = -1;

    public short[] partIds = new short[3];
    public byte[][] partData = new byte[3][12];

    public String displayName;
    public String description;
}
