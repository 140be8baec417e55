/*
 * Feeds single server messages through GameController and checks the jobs they start. The
 * container list fills the inventory, and fills the GameMenu tab only when the wardrobe is open.
 * The farm countdown is held in Production's static fields. A lucky-draw row queues its request
 * only after a confirm dialog. Pet state is applied to the local player or to an entity on the
 * map. Each test starts with a fresh player, a catalog holding only item 111 and the city screen
 * shown.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import DS.main.GameCanvas;
import DS.main.GameMidlet;
import veltania.microedition.Host;

/*
 * Copy A's jobs started by what the server sends: the container list, the farm countdown, the
 * lucky draw and a player's pet state, fed through GameController.
 */
public class ServerJobsATest {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    @BeforeClass
    public static void device() {
        Host.start();
        if (GameCanvas.instance == null) {
            new GameCanvas();
        }
    }

    @Before
    public void clean() {
        GameMidlet.player = new Entity();
        GameMidlet.player.id = 1;
        GameCanvas.dialog = null;
        Item apple = new Item();
        apple.id = 111;
        Resources.items = new Item[] {apple};
        CityScreen.getInstance().show();
    }

    private void send(int command) {
        GameController.getInstance().onMessage(new Message((byte) command, bytes.toByteArray()));
        bytes.reset();
    }

    /**
     * Container list (34): a byte count, then that many item ids, all 111.
     */
    private void container(int n) throws IOException {
        out.writeByte(n);
        for (int i = 0; i < n; i++) {
            out.writeShort(111);
        }
        send(34);
    }

    @Test
    public void theContainerListRefreshesOnlyAnOpenWardrobe() throws IOException {
        // With the wardrobe closed, the list only updates the inventory and does not change the
        // screen.
        container(1);
        assertEquals(1, GameMidlet.inventory.size());
        assertNotSame(GameMenu.getInstance(), GameCanvas.currentScreen);
        CityScreen.getInstance().showWardrobe();
        // Once the wardrobe is open, the same message switches to GameMenu and fills its first tab
        // with both items.
        container(2);
        assertSame(GameMenu.getInstance(), GameCanvas.currentScreen);
        assertEquals(2, GameMenu.getInstance().tabItems[0].size());
    }

    @Test
    public void theFarmCountdownStartsWithTheItemAndTimeSentAndStopsAtZero() throws IOException {
        // Farm countdown (44): item 111 with 1 second left.
        out.writeShort(111);
        out.writeInt(1);
        send(44);
        assertEquals(111, Production.itemId);
        assertEquals(1, Production.secondsLeft);
        // Production keeps its countdown in static fields, so new instances share it; two runs
        // take it from 1 to 0 and not below 0.
        new Production().run();
        new Production().run();
        assertEquals(0, Production.secondsLeft);
    }

    @Test
    public void aLuckyDrawRowTakesItsItemOnlyAfterTheConfirm() throws Exception {
        out.writeByte(0);
        out.writeInt(99);
        out.writeUTF("Lucky Draw");
        out.writeByte(1);
        out.writeShort(111);
        out.writeInt(-1);
        out.writeByte(1);
        out.writeUTF("Apple");
        out.writeByte(0);
        send(31);
        MenuItem row = (MenuItem) GameMenu.getInstance().tabItems[0].elementAt(0);
        assertEquals("Lucky Draw", row.text);
        // NetworkConnection keeps its outgoing queue private, so reflection reads it, and it is
        // emptied so that only this row's request is counted.
        Field field = NetworkConnection.class.getDeclaredField("queue");
        field.setAccessible(true);
        Vector queue = (Vector) field.get(NetworkConnection.getInstance());
        queue.removeAllElements();
        // Running the row only opens a confirm dialog; nothing is queued until the dialog's
        // command is performed.
        row.action.run();
        assertEquals(0, queue.size());
        GameCanvas.dialog.commandItem.perform();
        Message sent = (Message) queue.elementAt(0);
        assertEquals(-77, sent.command);
        // The request (-77) carries item 111 as an int, then the 99 from the list (an int on the
        // wire there) as a byte, then 0.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(sent.getData()));
        assertEquals(111, in.readInt());
        assertEquals(99, in.readByte());
        assertEquals(0, in.readByte());
        // Emptied so the request does not reach later tests through the shared connection.
        queue.removeAllElements();
    }

    @Test
    public void aPetStateSetsTheMoodAndQueuesTheOwnersPoses() throws IOException {
        // bob is put on the map so the pet state for id 5 has an entity to land on.
        Entity bob = new Entity();
        bob.id = 5;
        TileMap.objects.removeAllElements();
        TileMap.objects.addElement(bob);
        // Pet state (35) for the local player: mood 50, the short 1 and a count of 0 poses.
        out.writeInt(1);
        out.writeByte(50);
        out.writeShort(1);
        out.writeByte(0);
        send(35);
        assertEquals(50, GameMidlet.player.petMood);
        // Pet state for player 5: mood 30, badge 2, and one pose (4) that is appended to bob's
        // queued actions.
        out.writeInt(5);
        out.writeByte(30);
        out.writeShort(2);
        out.writeByte(1);
        out.writeShort(4);
        send(35);
        assertEquals(30, bob.petMood);
        assertEquals(2, bob.badge);
        assertEquals(new Integer(4), bob.queuedActions.elementAt(0));
        // TileMap.objects is static, so bob is removed before the other tests run.
        TileMap.objects.removeElement(bob);
    }
}
