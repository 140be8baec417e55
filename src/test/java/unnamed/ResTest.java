/*
 * Feeds hand-built resource blocks to the Dispatcher and checks how ItemDb decodes and stores
 * them: items, image sheets, frames, icons and versioned patch images. It also checks how TileSet
 * cuts an image into frames and tiles. setUp restarts the host, sets scale 1 and reloads ItemDb
 * before each test so blocks do not leak between tests. png produces real PNG bytes whose pixel i
 * holds argb + i, so any pixel's expected colour follows from its position.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import veltania.microedition.Host;

public class ResTest {

    @Before
    public void setUp() {
        Host.start();
        Config.scale = 1;
        ItemDb.reload();
    }

    private static byte[] png(int w, int h, int argb) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        // Pixel (x, y) is index y * w + x; in a 6 by 2 image, pixel (5, 1) holds argb + 11.
        for (int i = 0; i < w * h; i++) {
            image.setRGB(i % w, i / w, argb + i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Writes one item record in the order the item block reads it. Apart from the parameters,
     * every record gets price 100 and offset byte -4, which are read back in
     * itemBlockIsDecodedAndFound.
     */
    private static void item(DataOutputStream out, int id, String name, int type, int parent, int gender, int level) throws Exception {
        out.writeShort(id);
        out.writeUTF(name);
        out.writeByte(type);
        out.writeByte(3);
        out.writeInt(100);
        out.writeInt(0);
        out.writeShort(parent);
        out.writeByte(gender);
        out.writeByte(level);
        out.writeShort(-1);
        out.writeByte(1);
        out.writeShort(0);
        out.writeByte(-4);
        out.writeByte(2);
    }

    /** Sends the block written to out as command, as the server does, and starts a new one. */
    private static void send(int command, ByteArrayOutputStream bytes) {
        Dispatcher.getInstance().onMessage(new Message((byte) command, bytes.toByteArray()));
        bytes.reset();
    }

    @Test
    public void itemBlockIsDecodedAndFound() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Count 2: item 700 has no parent, while 701 has an empty name and parent 0, so its name
        // "Cap" and level 5 must come from 700.
        out.writeShort(2);
        item(out, 700, "Cap", 50, -1, 2, 5);
        item(out, 701, "", 50, 0, 0, 0);
        send(-37, bytes);

        TileSprite variant = (TileSprite) ItemDb.findItem(701);
        assertEquals(100, variant.prices[0]);
        assertEquals(-4, variant.offsetX[0]);
        assertEquals("Cap", ItemDb.getName(variant));
        assertEquals(5, ItemDb.getRequiredLevel(variant));
        assertNull(ItemDb.findItem(702));
        Vector worn = new Vector();
        worn.addElement(new ItemEntry((short) 701));
        // findTile must return the worn entry whose item has the asked type: 701 has type 50, so
        // type 40 finds nothing.
        assertEquals(variant, ItemDb.findTile(worn, 50));
        assertNull(ItemDb.findTile(worn, 40));
    }

    /**
     * Frame record: count 1, sheet index, x, y 0, width w and height 2.
     */
    private static void frame(DataOutputStream out, int sheet, int x, int w) throws Exception {
        out.writeShort(1);
        out.writeShort(sheet);
        out.writeShort(x);
        out.writeShort(0);
        out.writeShort(w);
        out.writeShort(2);
    }

    @Test
    public void sheetFrameAnimationAndIconBlocksAreStored() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Sheet block: count 1, then the PNG length and the bytes of a 6 by 2 image.
        byte[] sheet = png(6, 2, 0xff000000);
        out.writeShort(1);
        out.writeInt(sheet.length);
        out.write(sheet);
        send(-16, bytes);
        // The same frame layout goes out as frames and, with other x and width, as icons, so the
        // two stores can be told apart.
        frame(out, 0, 4, 2);
        send(-15, bytes);
        frame(out, 0, 1, 3);
        send(-41, bytes);
        out.writeShort(1);
        item(out, 800, "Kitten", -1, -1, 0, 1);
        send(-40, bytes);
        assertEquals(6, ItemDb.getSheet(0).image.getWidth());
        assertEquals(4, ItemDb.frames[0].regionX);
        assertEquals(3, ItemDb.getIcon(0).regionWidth);
        assertEquals("Kitten", ItemDb.getSprite(800).name);
    }

    /**
     * The PNG length fits in one short. When trailer is set, one extra short follows the image
     * bytes.
     */
    private static void patch(ByteArrayOutputStream bytes, int id, int version, boolean trailer) throws Exception {
        DataOutputStream out = new DataOutputStream(bytes);
        byte[] data = png(3, 2, 0xff102030);
        out.writeShort(id);
        out.writeShort(version);
        out.writeShort(data.length);
        out.write(data);
        if (trailer) {
            out.writeShort(9);
        }
        send(-14, bytes);
    }

    @Test
    public void patchImagesAreScaledAndStaleVersionsDropped() throws Exception {
        // Scale 2 must double the 3 by 2 patch to 6 by 4.
        Config.scale = 2;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        patch(bytes, 2001, 1, false);
        patch(bytes, 2002, 1, true);
        ImageFrame frame = ItemDb.getImageFrame(2001);
        assertEquals(6, frame.width);
        assertEquals(4, frame.height);
        int[] pixel = new int[1];
        // Scaled pixel (5, 3) maps back to source (2, 1), index 1 * 3 + 2 = 5, so it must hold the
        // base colour plus 5.
        frame.image.getRGB(pixel, 0, 1, 5, 3, 1, 1);
        assertEquals(0xff102030 + 5, pixel[0]);

        // the region's images (id, version) before and after its five bounds
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeShort(2001);
        out.writeShort(2);
        // Ten zero bytes fill the five two-byte bounds.
        out.write(new byte[10]);
        out.writeByte(1);
        out.writeShort(2002);
        out.writeShort(1);
        out.writeInt(0);
        send(-11, bytes);
        // 2001 is listed at version 2, newer than the stored 1, so it must be dropped and read
        // back with id -1; 2002 stays at version 1 and is kept.
        assertEquals(-1, ItemDb.getImageFrame(2001).id);
        assertEquals(2002, ItemDb.getImageFrame(2002).id);
    }

    @Test
    public void tileSetCutsFramesAndTiles() {
        // A 20 by 60 image cut into 10 by 20 cells. Since i / 20 is y, the green byte y / 20 is
        // the cell row, and the blue byte x / 10 is 0 or 1 for the left or right column.
        int[] cells = new int[20 * 60];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = 0xff000000 | (i / 20 / 20) << 8 | (i % 20 / 10);
        }
        TileSet set = new TileSet(Image.createRGBImage(cells, 20, 60, false), 10, 20);
        // 3 is 60 / 20 and 2 is 20 / 10.
        assertEquals(3, set.frameCount);
        assertEquals(2, set.columns);

        Image target = Image.createImage(10, 20);
        Graphics g = target.getGraphics();
        int[] pixel = new int[1];
        // The corner pixel must read green 2 and blue 1: the cell from row 2, right column.
        set.drawTile(2, 1, 0, 0, Graphics.TOP | Graphics.LEFT, g);
        target.getRGB(pixel, 0, 1, 9, 19, 1, 1);
        assertEquals(0xff000201, pixel[0]);
        // Centred at (5, 10), the 10 by 20 frame covers the whole target, so the pixel must read
        // row 1, left column.
        set.drawFrame(1, 5, 10, 0, Graphics.HCENTER | Graphics.VCENTER, g);
        target.getRGB(pixel, 0, 1, 5, 10, 1, 1);
        assertEquals(0xff000100, pixel[0]);
        // Frame 3 lies beyond frames 0 to 2, so the pixel must keep its previous colour.
        set.drawFrame(3, 0, 0, 0, g);
        target.getRGB(pixel, 0, 1, 5, 10, 1, 1);
        assertEquals(0xff000100, pixel[0]);
    }
}
