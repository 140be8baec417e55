package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * The item and resource database, filled by the server's data blocks: sheet images (block A),
 * item definitions (B), sheet frames (C), animation sprites (D), icons (E) and standalone images
 * (patches). Sheet frames are in unscaled pixels; every image is enlarged by Config.scale when it
 * arrives. Also holds the shop lists the shop messages fill.
 */
public final class ItemDb {
    public static Sprite[] items = new Sprite[0];
    public static SpriteFrame[] frames = new SpriteFrame[0];
    public static Vector shopEntries = new Vector();
    public static Vector itemList = new Vector();
    public static Vector goodsList = new Vector();
    public static Sprite[] catalog = new Sprite[0];
    private static Sprite[] sprites = new Sprite[0];
    private static SpriteFrame[] icons = new SpriteFrame[0];
    private static SpriteSheetData[] sheets = new SpriteSheetData[0];
    private static Hashtable images = new Hashtable();
    private static final ImageFrame MISSING = new ImageFrame();

    // Block A: short count, then per sheet an int length and that many PNG bytes.
    public static void applyBlockA(byte[] block) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(block));
        SpriteSheetData[] list = new SpriteSheetData[in.readShort()];
        for (int i = 0; i < list.length; i++) {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            (list[i] = new SpriteSheetData()).image = decode(data);
        }
        sheets = list;
    }

    public static void applyBlockB(byte[] block) throws IOException {
        items = readSprites(block);
    }

    public static void applyBlockC(byte[] block) throws IOException {
        frames = readFrames(block);
    }

    public static void applyBlockD(byte[] block) throws IOException {
        sprites = readSprites(block);
    }

    public static void applyBlockE(byte[] block) throws IOException {
        icons = readFrames(block);
    }

    // A standalone image: x is its id, y its version, data the PNG bytes.
    public static void applyPatch(Patch patch) {
        ImageFrame frame = new ImageFrame();
        frame.image = decode(patch.data);
        frame.width = frame.image.getWidth();
        frame.height = frame.image.getHeight();
        frame.version = patch.y;
        frame.id = patch.x;
        images.put(new Integer(patch.x), frame);
    }

    /*
     * The images (x = id, y = version) the entered region uses: a cached one of another version is
     * dropped and shows as not loaded until its patch arrives. The bounds and key are not needed.
     */
    public static void applyRegion(Vector list, short minX, short maxX, short minY, short maxY, short key) {
        for (int i = 0; i < list.size(); i++) {
            Patch patch = (Patch) list.elementAt(i);
            ImageFrame frame = (ImageFrame) images.get(new Integer(patch.x));
            if (frame != null && frame.version != patch.y) {
                images.remove(new Integer(patch.x));
            }
        }
    }

    // Forgets all data of the previous world; the next world sends its own blocks.
    public static void reload() {
        items = new Sprite[0];
        sprites = new Sprite[0];
        frames = new SpriteFrame[0];
        icons = new SpriteFrame[0];
        sheets = new SpriteSheetData[0];
        catalog = new Sprite[0];
        images = new Hashtable();
        shopEntries = new Vector();
        itemList = new Vector();
        goodsList = new Vector();
    }

    public static Sprite findItem(int id) {
        return find(items, id);
    }

    public static Sprite getSprite(int id) {
        return find(sprites, id);
    }

    // The worn item of the given type among the ItemEntry list, or null.
    public static TileSprite findTile(Vector entries, int type) {
        ItemEntry entry = findEntry(type, entries);
        return entry == null ? null : (TileSprite) findItem(entry.itemId);
    }

    public static ItemEntry findEntry(int type, Vector entries) {
        for (int i = 0; i < entries.size(); i++) {
            ItemEntry entry = (ItemEntry) entries.elementAt(i);
            Sprite item = findItem(entry.itemId);
            if (item != null && item.type == type) {
                return entry;
            }
        }
        return null;
    }

    public static ItemEntry findEntryOf(Vector entries, int itemId) {
        for (int i = 0; i < entries.size(); i++) {
            ItemEntry entry = (ItemEntry) entries.elementAt(i);
            if (entry.itemId == itemId) {
                return entry;
            }
        }
        return null;
    }

    // Face (30), eyes (40) and hair (50) are part of the body: worn for good, never moved.
    public static boolean isWearable(int type) {
        return type == 30 || type == 40 || type == 50;
    }

    // Variants (parentIndex >= 0) take name and level from their parent item.
    public static String getName(Sprite item) {
        return base(item).name;
    }

    public static int getRequiredLevel(Sprite item) {
        return ((TileSprite) base(item)).level;
    }

    public static SpriteFrame getIcon(int id) {
        return icons[id];
    }

    public static void drawIcon(Graphics g, int id, int x, int y, int anchor) {
        if (id >= 0 && id < icons.length) {
            icons[id].draw(g, x, y, anchor);
        }
    }

    public static SpriteSheetData getSheet(int index) {
        return sheets[index];
    }

    // The standalone image with this id; its id is -1 while it has not arrived.
    public static ImageFrame getImageFrame(int id) {
        ImageFrame frame = (ImageFrame) images.get(new Integer(id));
        return frame == null ? MISSING : frame;
    }

    public static void draw(Graphics g, int id, int x, int y, int anchor) {
        ImageFrame frame = getImageFrame(id);
        if (frame.id != -1) {
            g.drawImage(frame.image, x, y, anchor);
        }
    }

    // Draws a region of a sheet given in unscaled pixels.
    public static void drawRegion(Graphics g, int sheet, int rx, int ry, int rw, int rh, int x, int y, int transform, int anchor) {
        g.drawRegion(sheets[sheet].image, rx * Config.scale, ry * Config.scale, rw * Config.scale, rh * Config.scale, transform, x, y, anchor);
    }

    private static Sprite base(Sprite item) {
        return item.parentIndex >= 0 ? items[item.parentIndex] : item;
    }

    private static Sprite find(Sprite[] list, int id) {
        for (int i = 0; i < list.length; i++) {
            if (list[i].id == id) {
                return list[i];
            }
        }
        return null;
    }

    /*
     * Blocks B and D: short count, then per sprite: short id, UTF name, byte type, byte category,
     * int money price, int coin price, short parentIndex, byte gender, byte level, short frameId,
     * ubyte n, n x (short imageId, byte offsetX, byte offsetY).
     */
    private static Sprite[] readSprites(byte[] block) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(block));
        Sprite[] list = new Sprite[in.readShort()];
        for (int i = 0; i < list.length; i++) {
            TileSprite sprite = new TileSprite();
            sprite.id = in.readShort();
            sprite.name = in.readUTF();
            sprite.type = in.readByte();
            sprite.category = in.readByte();
            sprite.prices[0] = in.readInt();
            sprite.prices[1] = in.readInt();
            sprite.parentIndex = in.readShort();
            sprite.gender = in.readByte();
            sprite.level = in.readByte();
            sprite.frameId = in.readShort();
            int n = in.readUnsignedByte();
            sprite.imageIds = new short[n];
            sprite.offsetX = new byte[n];
            sprite.offsetY = new byte[n];
            for (int j = 0; j < n; j++) {
                sprite.imageIds[j] = in.readShort();
                sprite.offsetX[j] = in.readByte();
                sprite.offsetY[j] = in.readByte();
            }
            list[i] = sprite;
        }
        return list;
    }

    // Blocks C and E: short count, then per frame short sheetIndex, x, y, width, height.
    private static SpriteFrame[] readFrames(byte[] block) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(block));
        SpriteFrame[] list = new SpriteFrame[in.readShort()];
        for (int i = 0; i < list.length; i++) {
            SpriteFrame frame = list[i] = new SpriteFrame();
            frame.sheetIndex = in.readShort();
            frame.regionX = in.readShort();
            frame.regionY = in.readShort();
            frame.regionWidth = in.readShort();
            frame.regionHeight = in.readShort();
        }
        return list;
    }

    // PNG bytes to an image enlarged by Config.scale.
    static Image decode(byte[] data) {
        Image image = Image.createImage(data, 0, data.length);
        int s = Config.scale;
        if (s == 1) {
            return image;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] source = new int[w * h];
        image.getRGB(source, 0, w, 0, 0, w, h);
        int[] pixels = new int[w * h * s * s];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = source[i / (w * s * s) * w + i % (w * s) / s];
        }
        return Image.createRGBImage(pixels, w * s, h * s, true);
    }
}
