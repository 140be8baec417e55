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
        for (int i = 0; i < w * h; i++) {
            image.setRGB(i % w, i / w, argb + i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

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

    @Test
    public void archiveEntryIsReadByName() {
        ResourceLoader.open("/img.av");
        Image pieces = ResourceLoader.image("p1");
        assertNull(ResourceLoader.image("p2"));
        ResourceLoader.close();
        assertEquals(40, pieces.getWidth());
        assertEquals(560, pieces.getHeight());
        assertNull(ResourceLoader.image("p1"));
    }

    @Test
    public void itemBlockIsDecodedAndFound() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(2);
        item(out, 700, "Cap", 50, -1, 2, 5);
        item(out, 701, "", 50, 0, 0, 0);
        ItemDb.applyBlockB(bytes.toByteArray());

        TileSprite variant = (TileSprite) ItemDb.findItem(701);
        assertEquals(100, variant.prices[0]);
        assertEquals(-4, variant.offsetX[0]);
        assertEquals("Cap", ItemDb.getName(variant));
        assertEquals(5, ItemDb.getRequiredLevel(variant));
        assertNull(ItemDb.findItem(702));
        Vector worn = new Vector();
        worn.addElement(new ItemEntry((short) 701));
        assertEquals(variant, ItemDb.findTile(worn, 50));
        assertNull(ItemDb.findTile(worn, 40));
    }

    @Test
    public void patchImagesAreScaledAndStaleVersionsDropped() throws Exception {
        Config.scale = 2;
        Patch patch = new Patch();
        patch.x = 2001;
        patch.y = 1;
        patch.data = png(3, 2, 0xff102030);
        ItemDb.applyPatch(patch);
        patch.x = 2002;
        ItemDb.applyPatch(patch);
        ImageFrame frame = ItemDb.getImageFrame(2001);
        assertEquals(6, frame.width);
        assertEquals(4, frame.height);
        int[] pixel = new int[1];
        frame.image.getRGB(pixel, 0, 1, 5, 3, 1, 1);
        assertEquals(0xff102030 + 5, pixel[0]);

        Vector region = new Vector();
        Patch stale = new Patch();
        stale.x = 2001;
        stale.y = 2;
        region.addElement(stale);
        Patch current = new Patch();
        current.x = 2002;
        current.y = 1;
        region.addElement(current);
        ItemDb.applyRegion(region, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
        assertEquals(-1, ItemDb.getImageFrame(2001).id);
        assertEquals(2002, ItemDb.getImageFrame(2002).id);
    }

    @Test
    public void tileSetCutsFramesAndTiles() {
        int[] cells = new int[20 * 60];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = 0xff000000 | (i / 20 / 20) << 8 | (i % 20 / 10);
        }
        TileSet set = new TileSet(Image.createRGBImage(cells, 20, 60, false), 10, 20);
        assertEquals(3, set.frameCount);
        assertEquals(2, set.columns);

        Image target = Image.createImage(10, 20);
        Graphics g = target.getGraphics();
        int[] pixel = new int[1];
        set.drawTile(2, 1, 0, 0, Graphics.TOP | Graphics.LEFT, g);
        target.getRGB(pixel, 0, 1, 9, 19, 1, 1);
        assertEquals(0xff000201, pixel[0]);
        set.drawFrame(1, 5, 10, 0, Graphics.HCENTER | Graphics.VCENTER, g);
        target.getRGB(pixel, 0, 1, 5, 10, 1, 1);
        assertEquals(0xff000100, pixel[0]);
        set.drawFrame(3, 0, 0, 0, g);
        target.getRGB(pixel, 0, 1, 5, 10, 1, 1);
        assertEquals(0xff000100, pixel[0]);
    }
}
