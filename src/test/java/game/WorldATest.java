package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import DS.main.GameCanvas;
import veltania.microedition.Host;

/*
 * Copy A's own world jobs without a copy-B twin: PlayerSprite's placement and walk inside the
 * Arena, AnimatedEffect's frames and parts, TravelAction's area request.
 */
public class WorldATest {

    @BeforeClass
    public static void device() {
        Host.start();
        if (GameCanvas.instance == null) {
            new GameCanvas();
        }
    }

    @Before
    public void clean() {
        Config.scale = 1;
        TileMap.columns = 20;
        TileMap.rows = 10;
        TileMap.tiles = new short[200];
        Arena.startColumn = 2;
        Arena.endColumn = 3;
    }

    private static void assertInArena(PlayerSprite sprite) {
        assertTrue("x " + sprite.x, sprite.x >= 5 * 24 && sprite.x < 15 * 24);
        assertTrue("y " + sprite.y, sprite.y >= 72 && sprite.y < 168 && sprite.y % 4 == 0);
        assertEquals(sprite.x, sprite.homeX);
        assertEquals(sprite.y, sprite.homeY);
    }

    @Test
    public void aPlayerSpriteOffFreeGroundOrTheOwnOneIsPlacedInsideTheArena() {
        for (int i = 0; i < 50; i++) {
            PlayerSprite other = new PlayerSprite(7, (byte) 0, (byte) 0);
            other.reset();
            assertInArena(other);
        }
        TileMap.tiles[0] = 80;
        for (int i = 0; i < 50; i++) {
            PlayerSprite own = new PlayerSprite(0, (byte) 0, (byte) 0);
            own.reset();
            assertInArena(own);
            assertEquals(own.x, own.destination.x);
        }
    }

    @Test
    public void aPlayerSpriteOnFreeGroundStaysAndWalksTwoPixelsAFrameToItsDestination() {
        for (int i = 0; i < TileMap.tiles.length; i++) {
            TileMap.tiles[i] = 80;
        }
        PlayerSprite sprite = new PlayerSprite(7, (byte) 0, (byte) 0);
        sprite.x = 50;
        sprite.y = 60;
        sprite.reset();
        assertEquals(50, sprite.x);
        assertEquals(60, sprite.homeY);
        sprite.destination = new Point(55, 57);
        sprite.refresh();
        assertEquals(52, sprite.x);
        assertEquals(58, sprite.y);
        assertEquals(1, sprite.state);
        sprite.refresh();
        sprite.refresh();
        assertEquals(55, sprite.x);
        assertEquals(57, sprite.y);
        assertEquals(0, sprite.state);
    }

    private static int pixel(Image image, int x) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    private static SpriteFrame part(int id, int x) {
        SpriteFrame part = new SpriteFrame();
        part.regionId = (short) id;
        part.regionX = (short) x;
        part.regionWidth = 2;
        part.regionHeight = 2;
        return part;
    }

    private static FrameData frame(int partId, int x) {
        FrameData frame = new FrameData(null);
        frame.bytes = new byte[] {(byte) partId};
        frame.xs = new short[] {(short) x};
        frame.ys = new short[] {0};
        return frame;
    }

    /** Sheet 0: a red and a blue 2x2 part side by side, played as red, blue (3 px right), red. */
    private static void loadSheet() throws Exception {
        BufferedImage sheet = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 2; y++) {
                sheet.setRGB(x, y, x < 2 ? 0xFF0000 : 0x0000FF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(sheet, "png", png);
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(block);
        out.writeShort(1);
        out.writeInt(png.size());
        out.write(png.toByteArray());
        Resources.loadTilesetList(block.toByteArray());
        TileSetData data = Resources.getSheet(0);
        data.parts = new SpriteFrame[] {part(5, 2), part(4, 0)};
        data.tiles = new FrameData[] {frame(4, 0), frame(5, 3)};
        data.data = new byte[] {0, 1, 0};
    }

    @Test
    public void anAnimatedEffectDrawsTheFramesPartsInSequenceAndLeavesItsLayerAtTheEnd() throws Exception {
        loadSheet();
        AnimatedEffect effect = new AnimatedEffect();
        effect.layer = 2;
        TileMap.middleEffects.addElement(effect);
        int[][] expected = {{0xFF0000, 0xFFFFFF}, {0xFFFFFF, 0x0000FF}, {0xFF0000, 0xFFFFFF}};
        for (int i = 0; i < 3; i++) {
            Image image = Image.createImage(8, 2);
            effect.paint(image.getGraphics());
            assertEquals("frame " + i, expected[i][0], pixel(image, 0));
            assertEquals("frame " + i, expected[i][1], pixel(image, 3));
            assertTrue(TileMap.middleEffects.contains(effect));
            effect.update();
        }
        assertFalse(TileMap.middleEffects.contains(effect));
    }

    @Test
    public void anAnimatedEffectOnTheEntityLayerFollowsItsEntityAndLeavesWithIt() throws Exception {
        loadSheet();
        AnimatedEffect effect = new AnimatedEffect();
        effect.layer = 0;
        effect.sourceId = 9;
        effect.offsetX = 3;
        effect.offsetY = -4;
        TileMap.entityEffects.addElement(effect);
        Entity entity = new Entity();
        entity.id = 9;
        entity.x = 40;
        entity.y = 50;
        TileMap.objects.addElement(entity);
        Graphics g = Image.createImage(8, 8).getGraphics();
        effect.paint(g);
        assertEquals(43, effect.x);
        assertEquals(46, effect.y);
        TileMap.objects.removeElement(entity);
        effect.paint(g);
        assertFalse(TileMap.entityEffects.contains(effect));
    }

    @Test
    public void travelAsksForTheTargetMapOnlyWhenItIsAnotherOne() throws Exception {
        Field field = NetworkConnection.class.getDeclaredField("queue");
        field.setAccessible(true);
        Vector queue = (Vector) field.get(NetworkConnection.getInstance());
        queue.removeAllElements();
        TileMap.mapId = 9;
        new TravelAction(new TravelMenu(), 13).run();
        assertEquals(1, queue.size());
        Message sent = (Message) queue.elementAt(0);
        assertEquals(118, sent.command);
        assertEquals(13, sent.getData()[0]);
        assertEquals(1, sent.getData()[1]);
        TileMap.mapId = 13;
        new TravelAction(new TravelMenu(), 13).run();
        assertEquals(1, queue.size());
    }
}
