package game;

/*
 * One resource entry of messages -14 and -11: id the image id, version its version, data the PNG
 * bytes, extra an optional trailing value (-1 when absent).
 */
public final class ResourceEntry {

    public short id;
    public short version;
    public byte[] data;
    public short extra;
}
