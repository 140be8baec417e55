package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * The item and resource database, filled by the server's data blocks: sheet images (tileset list),
 * item definitions (modes), sheet frames (mappings), animation sprites, icons and standalone images
 * (entries). Sheet frames are in unscaled pixels; every image is enlarged by Config.scale when it
 * arrives. Also holds the shop lists the shop messages fill.
 */
public final class Resources {
    public static Item[] items = new Item[0];
    public static SpriteFrame[] frames = new SpriteFrame[0];
    public static SpriteFrame[] icons = new SpriteFrame[0];
    public static Vector shopEntries = new Vector();
    public static Vector records = new Vector();
    public static Vector shopItems = new Vector();
    public static Item[] catalog = new Item[0];
    private static Item[] sprites = new Item[0];
    private static TileSetData[] sheets = new TileSetData[0];
    private static Hashtable images = new Hashtable();
    private static final ImageRegion MISSING = new ImageRegion();

    // Sheets: short count, then per sheet an int length and that many PNG bytes.
    public static void loadTilesetList(byte[] block) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(block));
        TileSetData[] list = new TileSetData[in.readShort()];
        for (int i = 0; i < list.length; i++) {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            (list[i] = new TileSetData()).image = decode(data);
        }
        sheets = list;
    }

    public static void loadModes(byte[] block) throws IOException {
        items = readSprites(block);
    }

    public static void loadMappings(byte[] block) throws IOException {
        frames = readFrames(block);
    }

    public static void loadSprites(byte[] block) throws IOException {
        sprites = readSprites(block);
    }

    public static void loadIcons(byte[] block) throws IOException {
        icons = readFrames(block);
    }

    // A standalone image: its id, version and PNG bytes.
    public static void addEntry(ResourceEntry entry) {
        ImageRegion image = new ImageRegion();
        image.image = decode(entry.data);
        image.width = image.image.getWidth();
        image.height = image.image.getHeight();
        image.version = entry.version;
        image.id = entry.id;
        images.put(new Integer(entry.id), image);
    }

    /*
     * The images (id, version) the entered map uses: a cached one of another version is dropped
     * and shows as not loaded until its entry arrives. The bounds and key are not needed.
     */
    public static void loadMap(Vector list, short minX, short maxX, short minY, short maxY, short key) {
        for (int i = 0; i < list.size(); i++) {
            ResourceEntry entry = (ResourceEntry) list.elementAt(i);
            ImageRegion image = (ImageRegion) images.get(new Integer(entry.id));
            if (image != null && image.version != entry.version) {
                images.remove(new Integer(entry.id));
            }
        }
    }

    // Forgets all data of the previous world; the next world sends its own blocks.
    public static void reload() {
        items = catalog = sprites = new Item[0];
        frames = icons = new SpriteFrame[0];
        sheets = new TileSetData[0];
        images = new Hashtable();
        shopEntries = new Vector();
        records = new Vector();
        shopItems = new Vector();
    }

    public static Item getItem(int id) {
        return find(items, id);
    }

    public static IconRenderer getAnimation(int id) {
        return (IconRenderer) find(sprites, id);
    }

    // The worn item of the given slot among the WornItem list, as its definition, or null.
    public static IconRenderer findClothing(Vector parts, int slot) {
        WornItem part = findBySlot(slot, parts);
        return part == null ? null : (IconRenderer) getItem(part.itemId);
    }

    public static WornItem findBySlot(int slot, Vector parts) {
        for (int i = 0; i < parts.size(); i++) {
            WornItem part = (WornItem) parts.elementAt(i);
            Item item = getItem(part.itemId);
            if (item != null && item.slot == slot) {
                return part;
            }
        }
        return null;
    }

    public static WornItem findPart(Vector parts, int id) {
        for (int i = 0; i < parts.size(); i++) {
            WornItem part = (WornItem) parts.elementAt(i);
            if (part.itemId == id) {
                return part;
            }
        }
        return null;
    }

    // Face (30), eyes (40) and hair (50) are part of the body: worn for good, never moved.
    public static boolean isFixedSlot(int slot) {
        return slot == 30 || slot == 40 || slot == 50;
    }

    // Variants (parentIndex >= 0) take name and level from their parent item.
    public static String getName(Item item) {
        return base(item).name;
    }

    public static int getRequiredLevel(Item item) {
        return ((IconRenderer) base(item)).kindA;
    }

    public static SpriteFrame getIcon(int id) {
        return icons[id];
    }

    public static void drawIcon(Graphics g, int id, int x, int y, int anchor) {
        if (id >= 0 && id < icons.length) {
            icons[id].draw(g, x, y, anchor);
        }
    }

    public static TileSetData getSheet(int index) {
        return sheets[index];
    }

    // The standalone image with this id; its id is -1 while it has not arrived.
    public static ImageRegion getImageInfo(int id) {
        ImageRegion image = (ImageRegion) images.get(new Integer(id));
        return image == null ? MISSING : image;
    }

    public static void drawImage(Graphics g, int id, int x, int y, int anchor) {
        ImageRegion image = getImageInfo(id);
        if (image.id != -1) {
            g.drawImage(image.image, x, y, anchor);
        }
    }

    // Draws a region of a sheet given in unscaled pixels.
    public static void drawPart(Graphics g, int sheet, int rx, int ry, int rw, int rh, int x, int y, int transform, int anchor) {
        g.drawRegion(sheets[sheet].image, rx * Config.scale, ry * Config.scale, rw * Config.scale, rh * Config.scale, transform, x, y, anchor);
    }

    private static Item base(Item item) {
        return item.parentIndex >= 0 ? items[item.parentIndex] : item;
    }

    private static Item find(Item[] list, int id) {
        for (int i = 0; i < list.length; i++) {
            if (list[i].id == id) {
                return list[i];
            }
        }
        return null;
    }

    /*
     * Items and animation sprites: short count, then per sprite: short id, UTF name, byte slot,
     * byte category, int money price, int coin price, short parentIndex, byte gender, byte level,
     * short imageId, ubyte n, n x (short frame index, byte offsetX, byte offsetY).
     */
    private static Item[] readSprites(byte[] block) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(block));
        Item[] list = new Item[in.readShort()];
        for (int i = 0; i < list.length; i++) {
            IconRenderer sprite = new IconRenderer();
            sprite.id = in.readShort();
            sprite.name = in.readUTF();
            sprite.slot = in.readByte();
            sprite.category = in.readByte();
            sprite.prices[0] = in.readInt();
            sprite.prices[1] = in.readInt();
            sprite.parentIndex = in.readShort();
            sprite.gender = in.readByte();
            sprite.kindA = in.readByte();
            sprite.imageId = in.readShort();
            int n = in.readUnsignedByte();
            sprite.frameIndexes = new short[n];
            sprite.offsetX = new byte[n];
            sprite.offsetY = new byte[n];
            for (int j = 0; j < n; j++) {
                sprite.frameIndexes[j] = in.readShort();
                sprite.offsetX[j] = in.readByte();
                sprite.offsetY[j] = in.readByte();
            }
            list[i] = sprite;
        }
        return list;
    }

    // Frames and icons: short count, then per frame short sheet index, x, y, width, height.
    private static SpriteFrame[] readFrames(byte[] block) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(block));
        SpriteFrame[] list = new SpriteFrame[in.readShort()];
        for (int i = 0; i < list.length; i++) {
            SpriteFrame frame = list[i] = new SpriteFrame();
            frame.regionId = in.readShort();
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
