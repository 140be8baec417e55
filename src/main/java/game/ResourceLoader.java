package game;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/*
 * Reads the .av resource archives: a short entry count, then per entry a UTF name, an int length
 * and that many bytes (a PNG). One archive is open at a time, from open() to close().
 */
public final class ResourceLoader {
    private static Hashtable entries = new Hashtable();

    public static void open(String path) {
        entries = new Hashtable();
        try {
            DataInputStream in = new DataInputStream(MathUtil.openStream(path));
            for (int n = in.readShort(); n > 0; n--) {
                String name = in.readUTF();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                entries.put(name, data);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The named image of the open archive, or null if it has none.
    public static Image loadImage(String name) {
        byte[] data = (byte[]) entries.get(name);
        return data == null ? null : Image.createImage(data, 0, data.length);
    }

    public static void close() {
        entries = new Hashtable();
    }
}
