/*
 * Stand-in for the game server's item and picture data (the server cannot be had): a small item
 * list of its own with plain drawn pictures (PNG, scale 1), sent on connection as the data blocks
 * ExtraPacketHandler hands to ItemDb (A sheets, C sheet frames, B items, D animation sprites,
 * E icons, -14 standalone images) and the catalogue of the gift shop and the lucky draw (command
 * 43 list 0); and the tiles of the areas.
 */
package gameserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class Catalog {

    static final int MAP_W = 24;
    static final short TREE = 2001;
    static final short TABLE = 2002;
    static final short FARM = 1029;
    static final short APPLE = 111;
    static final short CLOTHES_SHOP = 112;
    static final short GIFT_SHOP = 113;
    static final short LUCKY_DRAW = 116;
    /** Commands of the blocks(), in order. */
    static final int[] COMMANDS = {-16, -15, -37, -40, -41, -14, -14, -14, 43};

    // id, type (-1 pet, 10 pants, 20 shirt, 30 body, 40 eyes, 50 hair, 60 held, 70 food, 90 stand),
    // shop category, money price, coin price, parentIndex, gender, level, sheet frame
    static final int[][] ITEMS = {
        {100, 30, 0, 0, 0, -2, 0, 0, 0}, {101, 40, 2, 0, 0, -1, 0, 0, 1}, {102, 40, 2, 300, 3, -1, 0, 1, 2},
        {103, 50, 7, 0, 0, -1, 1, 0, 3}, {104, 50, 7, 0, 0, -1, 2, 0, 4}, {105, 10, 1, 0, 0, -1, 0, 0, 5},
        {106, 10, 1, 400, 4, -1, 0, 1, 6}, {107, 20, 6, 0, 0, -1, 0, 0, 7}, {108, 20, 6, 500, 5, -1, 0, 1, 8},
        {109, 60, 8, 200, 2, -1, 0, 0, 11}, {110, -1, 3, 0, 0, -2, 0, 1, 13}, {111, 70, 4, 50, 0, -1, 0, 0, 12},
        {112, 90, 0, 0, 0, -2, 0, 0, 17}, {113, 90, 0, 0, 0, -2, 0, 0, 18}, {114, 50, 7, 600, 6, -1, 1, 1, 9},
        {115, 50, 7, 600, 6, -1, 2, 1, 10}, {116, 90, 0, 0, 0, -2, 0, 0, 19}};
    static final String[] NAMES = {"Body", "Brown eyes", "Blue eyes", "Short hair", "Long hair", "Jeans",
        "Red trousers", "T-shirt", "Green shirt", "Flowers", "Kitten", "Apple", "Clothes shop", "Gift shop",
        "Spiky hair", "Curly hair", "Lucky draw"};
    /** What the clothes shop sells, at the items' own prices. */
    static final short[] CLOTHES = {102, 106, 108, 114, 115};
    /**
     * The catalogue's shops: item id, icon and category (8 the gift shop, 5 the upgrade store of the
     * account menu); they sell at the items' money prices.
     */
    static final int[][] GIFTS = {{109, 8, 8}, {111, 9, 8}, {114, 0, 5}, {115, 1, 5}};
    /** What the lucky draw draws from, at the items' money prices: catalogue category 99. */
    static final short[] PRIZES = {102, 106, 108, 109, 111, 114, 115};

    /**
     * The pictures of the sheet frames: values from 256 up set the colour, the others come in
     * fours (x, y, width, height of a filled box). 0-10 avatar layers 20x44 (body, eyes, hair,
     * trousers, shirts), 11 flowers, 12 apple, 13-16 the kitten's walk, 17-19 the shop stands.
     */
    private static final int[][] ART = {
        {0xF0C8A0, 5, 1, 10, 12, 5, 13, 10, 15, 2, 14, 3, 12, 15, 14, 3, 12, 6, 28, 3, 16, 11, 28, 3, 16},
        {0x5D4037, 7, 6, 2, 2, 11, 6, 2, 2}, {0x1E88E5, 7, 6, 2, 2, 11, 6, 2, 2}, {0x6D4C41, 4, 0, 12, 4},
        {0x8D6E63, 4, 0, 12, 4, 3, 3, 3, 13, 14, 3, 3, 13}, {0x3949AB, 5, 26, 10, 16}, {0xC62828, 5, 26, 10, 16},
        {0xFAFAFA, 2, 13, 16, 14}, {0x43A047, 2, 13, 16, 14}, {0x212121, 4, 1, 12, 3, 5, 0, 2, 1, 9, 0, 2, 1, 13, 0, 2, 1},
        {0xE64A19, 4, 0, 12, 4, 3, 3, 3, 10, 14, 3, 3, 10}, {0x388E3C, 7, 6, 2, 10, 0xE53935, 3, 1, 10, 6},
        {0xD32F2F, 3, 4, 10, 11}, {0xFFA000, 2, 5, 12, 10, 9, 1, 6, 6}, {0xFFA000, 2, 6, 12, 9, 9, 2, 6, 6},
        {0xFFA000, 2, 5, 12, 10, 1, 1, 6, 6}, {0xFFA000, 2, 6, 12, 9, 1, 2, 6, 6},
        {0x1565C0, 0, 0, 24, 10, 0x8D6E63, 2, 10, 20, 22}, {0xAD1457, 0, 0, 24, 10, 0x8D6E63, 2, 10, 20, 22},
        {0xF9A825, 0, 0, 24, 10, 0x8D6E63, 2, 10, 20, 22}};

    private static byte[][] blocks;
    private static final Map<Integer, byte[]> tiles = new HashMap<>();

    private static int index(int id) {
        for (int i = 0; i < ITEMS.length; i++) {
            if (ITEMS[i][0] == id) {
                return i;
            }
        }
        return -1;
    }

    static int[] item(int id) {
        return index(id) < 0 ? null : ITEMS[index(id)];
    }

    static String name(int id) {
        return index(id) < 0 ? "?" : NAMES[index(id)];
    }

    /** Frame i of the sheet: x, y, width, height. */
    private static int[] frame(int i) {
        return i < 11 ? new int[] {20 * i, 0, 20, 44} : i < 17 ? new int[] {16 * (i - 11), 44, 16, 16}
            : new int[] {24 * (i - 17), 60, 24, 32};
    }

    private static void paint(Graphics2D g, int[] art, int x, int y) {
        for (int i = 0; i < art.length; i += art[i] >= 256 ? 1 : 4) {
            if (art[i] >= 256) {
                g.setColor(new Color(art[i]));
            } else {
                g.fillRect(x + art[i], y + art[i + 1], art[i + 2], art[i + 3]);
            }
        }
    }

    /** The payloads of the commands in COMMANDS. */
    static synchronized byte[][] blocks() throws IOException {
        if (blocks != null) {
            return blocks;
        }
        BufferedImage sheet = new BufferedImage(220, 104, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = sheet.createGraphics();
        Link.Out frames = new Link.Out().add((short) ART.length);
        for (int i = 0; i < ART.length; i++) {
            int[] f = frame(i);
            paint(g, ART[i], f[0], f[1]);
            region(frames, f);
        }
        // icons: the six emotions, online, offline, then the gift shop's flowers and apple
        Link.Out icons = new Link.Out().add((short) 10);
        for (int i = 0; i < 8; i++) {
            paint(g, new int[] {Color.HSBtoRGB(i / 8f, 0.8f, i < 6 ? 1 : 0.5f) & 0xFFFFFF, 0, 0, 12, 12, 0x101010, 3, 3, 2, 2,
                7, 3, 2, 2, 3, 8 - i % 2 * 2, 6, 1}, 12 * i, 92);
            region(icons, new int[] {12 * i, 92, 12, 12});
        }
        region(icons, frame(11));
        region(icons, frame(12));
        byte[] png = png(sheet);
        Link.Out items = new Link.Out().add((short) ITEMS.length);
        for (int i = 0; i < ITEMS.length; i++) {
            sprite(items, ITEMS[i], NAMES[i]);
        }
        Link.Out gifts = new Link.Out().add((byte) 0, (short) (GIFTS.length + PRIZES.length));
        for (int[] gift : GIFTS) {
            gifts.add(gift[0], (byte) gift[2], (short) gift[1], item(gift[0])[3], name(gift[0]));
        }
        for (short prize : PRIZES) {
            gifts.add((int) prize, (byte) 99, (short) 0, item(prize)[3], name(prize));
        }
        blocks = new byte[][] {new Link.Out().add((short) 1, png.length, png).bytes(), frames.bytes(), items.bytes(),
            sprite(new Link.Out().add((short) 1), item(110), "Kitten").bytes(), icons.bytes(),
            patch(TREE, 24, 40, new int[] {0x2E7D32, 0, 0, 24, 28, 0x5D4037, 9, 28, 6, 12}),
            patch(TABLE, 32, 24, new int[] {0x8D6E63, 0, 8, 32, 6, 2, 14, 4, 10, 26, 14, 4, 10}),
            patch(FARM, 40, 24, new int[] {0x795548, 0, 8, 40, 16, 0x7CB342, 4, 4, 4, 6, 18, 4, 4, 6, 32, 4, 4, 6}),
            gifts.bytes()};
        return blocks;
    }

    private static void region(Link.Out out, int[] f) {
        out.add((short) 0, (short) f[0], (short) f[1], (short) f[2], (short) f[3]);
    }

    /** An item record of blocks B and D; the pet has 4 parts, its walk frames. */
    private static Link.Out sprite(Link.Out out, int[] item, String name) {
        int parts = item[1] == -1 ? 4 : 0;
        out.add((short) item[0], name, (byte) item[1], (byte) item[2], item[3], item[4], (short) item[5], (byte) item[6],
            (byte) item[7], (short) item[8], (byte) parts);
        for (int i = 0; i < parts; i++) {
            out.add((short) (item[8] + i), (byte) -8, (byte) -16);
        }
        return out;
    }

    private static byte[] patch(short id, int w, int h, int[] art) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        paint(image.createGraphics(), art, 0, 0);
        byte[] png = png(image);
        return new Link.Out().add(id, (short) 1, (short) png.length, png).bytes();
    }

    /** The tile picture of a map type: 9 x 9 cells of 24 pixels, cell 80 the ground, 1 hedge, 2 water. */
    static synchronized byte[] tiles(int mapType) throws IOException {
        byte[] png = tiles.get(mapType);
        if (png == null) {
            BufferedImage image = new BufferedImage(216, 216, BufferedImage.TYPE_INT_RGB);
            int ground = Color.HSBtoRGB(mapType * 0.13f, 0.35f, 0.8f) & 0xFFFFFF;
            paint(image.createGraphics(), new int[] {0x263238, 0, 0, 216, 216, 0x33691E, 24, 0, 24, 24, 0x0277BD, 48, 0, 24, 24,
                ground, 192, 192, 24, 24, ground >> 1 & 0x7F7F7F, 204, 192, 1, 24, 192, 204, 24, 1}, 0, 0);
            tiles.put(mapType, png = png(image));
        }
        return png;
    }

    /** The tile bytes of an area of MAP_W x 14 tiles: hedges round the edge and a pond. */
    static byte[] map() {
        byte[] map = new byte[MAP_W * 14];
        for (int i = 0; i < map.length; i++) {
            int col = i % MAP_W;
            int row = i / MAP_W;
            boolean edge = col == 0 || row == 0 || col == MAP_W - 1 || row == 13;
            map[i] = (byte) (edge ? 1 : col >= 14 && col <= 16 && row >= 2 && row <= 3 ? 2 : 80);
        }
        return map;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
