package unnamed;

/*
 * One resource entry of a patch message: x is the image id, y its version, data the PNG bytes,
 * id an optional trailing value (-1 when absent).
 */
public final class Patch {
    public short x;
    public short y;
    public byte[] data;
    public short id;
}
