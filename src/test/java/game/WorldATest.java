/*
 * Runs GameCanvas frames over the CityScreen on a 30x20 map of tile 80 and checks the local
 * player's walking, the camera and avatar selection. It reads the walk requests (54) from
 * NetworkConnection's private queue. The camera checks imply 24-pixel tiles at scale 1: 30 columns
 * stop the camera at 720, and 5 columns give a 120-wide map.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import DS.main.GameCanvas;
import DS.main.GameMidlet;
import veltania.microedition.Host;

// Copy A's walking and camera, run by the frames of the city map (CityScreen) on a 30x20 tile area.
public class WorldATest {

    /**
     * NetworkConnection's private outgoing queue, fetched by reflection and emptied in clean.
     */
    private Vector queue;

    @BeforeClass
    public static void device() {
        Host.start();
        if (GameCanvas.instance == null) {
            new GameCanvas();
        }
    }

    @Before
    public void clean() throws Exception {
        GameCanvas.dialog = null;
        GameCanvas.endWaiting();
        // Releases '6' in case an earlier test ended with it held, so the player starts still.
        GameCanvas.instance.invokeKeyReleased('6');
        Config.scale = 1;
        GameMidlet.screenState = 9;
        TileMap.mapId = 5;
        TileMap.columns = 30;
        TileMap.rows = 20;
        TileMap.tiles = new short[600];
        java.util.Arrays.fill(TileMap.tiles, (short) 80);
        TileMap.objects.removeAllElements();
        GameMidlet.player = new Entity();
        TileMap.addEntity(GameMidlet.player);
        Camera.getInstance().reset();
        CityScreen.getInstance().show();
        Field field = NetworkConnection.class.getDeclaredField("queue");
        field.setAccessible(true);
        queue = (Vector) field.get(NetworkConnection.getInstance());
        queue.removeAllElements();
    }

    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            GameCanvas.step();
        }
    }

    /** The walk requests (54) sent, as "x,y" each. */
    private String moves() throws Exception {
        // Only walk requests are listed; other queued commands add nothing to the string.
        String moves = "";
        for (int i = 0; i < queue.size(); i++) {
            Message message = (Message) queue.elementAt(i);
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(message.getData()));
            moves += message.command == 54 ? in.readShort() + "," + in.readShort() + ";" : "";
        }
        return moves;
    }

    @Test
    public void aHeldKeyWalksAStrideOntoFreeGroundThreePixelsAFrame() throws Exception {
        Entity me = GameMidlet.player;
        me.setPosition(640, 400);
        // Tile (28,16) is set to 7; with 24-pixel tiles it begins at x 672, past the point where
        // the stride ends (656).
        TileMap.tiles[16 * 30 + 28] = 7;
        GameCanvas.instance.invokeKeyPressed('6');
        // After three frames the player has moved 6 pixels.
        frames(3);
        assertEquals(646, me.x);
        frames(10);
        GameCanvas.instance.invokeKeyReleased('6');
        // Releasing the key after the stride has ended leaves a single walk request, for the
        // stride's end point.
        assertEquals(656, me.x);
        assertEquals("656,400;", moves());
    }

    @Test
    public void theCameraFollowsToTheMapsEdgeATapWalksToTheSpotUnderItAndASmallMapIsCentred() throws Exception {
        GameMidlet.player.setPosition(700, 470);
        // Thirty frames let the camera catch up. Near the bottom-right corner it stops at the
        // map's edge, 720x480 less the screen size.
        frames(30);
        Camera camera = Camera.getInstance();
        assertEquals(720 - GameCanvas.screenWidth, camera.x);
        assertEquals(480 - GameCanvas.screenHeight, camera.y);
        // A tap at screen point (20,30) becomes a walk request to that point plus the camera
        // offset.
        GameCanvas.instance.invokePointerPressed(20, 30);
        GameCanvas.instance.invokePointerReleased(20, 30);
        frames(1);
        assertEquals(camera.x + 20 + "," + (camera.y + 30) + ";", moves());
        // With 5 columns the map is 120 wide, narrower than the screen, so centring places it at
        // half the difference.
        TileMap.columns = 5;
        camera.center();
        assertEquals((120 - GameCanvas.screenWidth) / 2, camera.x);
    }

    @Test
    public void theNearestAvatarInRangeIsSelectedUntilItWalksAway() {
        GameMidlet.player.setPosition(100, 100);
        Entity bob = new Entity();
        bob.id = 5;
        bob.setPosition(120, 100);
        TileMap.addEntity(bob);
        // bob, 20 pixels away, is picked as the selected player on the camera update.
        Camera.getInstance().update();
        assertSame(bob, CityScreen.selectedPlayer);
        // At 100 pixels away he is out of range, so both the focus and the selection clear.
        bob.setPosition(200, 100);
        Camera.getInstance().update();
        assertNull(TileMap.focused);
        assertNull(CityScreen.selectedPlayer);
    }
}
