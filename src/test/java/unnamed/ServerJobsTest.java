/*
 * Drives features started by the server and checks their effect on screens, timers, the send queue
 * and players. Payloads are written into one stream, which send turns into a Message and resets.
 * Before each test, all open dialogs are closed, a fresh player with id 1 is installed, the
 * catalogue holds only item 111 and the game screen is shown. So the inventory picker is never
 * current unless a test opens it.
 */
package unnamed;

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

import main.Game;
import main.GameMidlet;
import veltania.microedition.Host;

/*
 * Copy B's jobs started by what the server sends: the container list, the farm countdown, the
 * lucky draw and a player's pet state, fed through the Dispatcher.
 */
public class ServerJobsTest {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    @BeforeClass
    public static void device() {
        Host.start();
        if (Game.canvas == null) {
            new Game();
        }
        Game.setMetrics(240, 320);
    }

    @Before
    public void clean() {
        // Closes stacked dialogs one at a time until none is left.
        while (Game.dialog != null) {
            Game.closeDialog();
        }
        GameMidlet.player = new Player();
        GameMidlet.player.id = 1;
        TileSprite apple = new TileSprite();
        apple.id = 111;
        ItemDb.items = new Sprite[] {apple};
        GameScreen.getInstance().show();
    }

    private void send(int command) {
        Dispatcher.getInstance().onMessage(new Message((byte) command, bytes.toByteArray()));
        bytes.reset();
    }

    /**
     * Container message 34: a count byte, then that many item ids, all 111.
     */
    private void container(int n) throws IOException {
        out.writeByte(n);
        for (int i = 0; i < n; i++) {
            out.writeShort(111);
        }
        send(34);
    }

    @Test
    public void theContainerListRefreshesOnlyAnOpenInventory() throws IOException {
        container(1);
        // With only the game screen shown, the list must be stored in menuList without opening the
        // picker.
        assertEquals(1, GameMidlet.menuList.size());
        assertNotSame(ItemPickerScreen.getInstance(), Game.currentScreen);
        GameScreen.getInstance().showInventoryMenu();
        // Once the inventory is open, a new list of two must show in the picker's first tab.
        container(2);
        assertSame(ItemPickerScreen.getInstance(), Game.currentScreen);
        assertEquals(2, ItemPickerScreen.getInstance().tabItems[0].size());
    }

    @Test
    public void theFarmCountdownStartsWithTheItemAndTimeSentAndStopsAtZero() throws IOException {
        // Countdown message 44: item id, then seconds.
        out.writeShort(111);
        out.writeInt(1);
        send(44);
        assertEquals(111, Timers.activeId);
        assertEquals(1, Timers.remainingSeconds);
        // Two runs starting from 1 second must end at 0, not below it.
        new Timers().run();
        new Timers().run();
        assertEquals(0, Timers.remainingSeconds);
    }

    @Test
    public void aLuckyDrawRowTakesItsItemOnlyAfterTheConfirm() throws Exception {
        // Draw list 31: a byte 0, draw id 99 and its title, one row with item 111, an int -1, a
        // byte 1, the label and a closing byte 0.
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
        MenuItem row = (MenuItem) ItemPickerScreen.getInstance().tabItems[0].elementAt(0);
        assertEquals("Lucky Draw", row.label);
        SendQueue queue = NetworkConnection.getSendQueue(NetworkConnection.getInstance());
        queue.clear();
        Field field = SendQueue.class.getDeclaredField("queue");
        field.setAccessible(true);
        Vector sent = (Vector) field.get(queue);
        // Executing the row must queue nothing until the dialog is answered with key -6.
        row.action.execute();
        assertEquals(0, sent.size());
        Game.dialog.handleKey(-6);
        Message take = (Message) sent.elementAt(0);
        assertEquals(-77, take.command);
        // Request -77 carries the item as an int, then the draw id 99 as a byte and a 0 byte.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(take.getData()));
        assertEquals(111, in.readInt());
        assertEquals(99, in.readByte());
        assertEquals(0, in.readByte());
        // Clears the queue again so these requests do not reach later tests.
        queue.clear();
    }

    @Test
    public void aPetStateSetsTheLevelAndQueuesTheOwnersPoses() throws IOException {
        Player bob = new Player();
        bob.id = 5;
        WorldState.entities.removeAllElements();
        WorldState.addPlayer(bob);
        // Pet state 35: owner id, level, experience, an effect count and that many shorts. Id 1
        // gets no effects; id 5 gets one, 4, which must show in bob's effects.
        out.writeInt(1);
        out.writeByte(50);
        out.writeShort(1);
        out.writeByte(0);
        send(35);
        assertEquals(50, GameMidlet.player.petLevel);
        out.writeInt(5);
        out.writeByte(30);
        out.writeShort(2);
        out.writeByte(1);
        out.writeShort(4);
        send(35);
        assertEquals(30, bob.petLevel);
        assertEquals(2, bob.petExp);
        assertEquals(new Integer(4), bob.effects.elementAt(0));
        // Removes bob so he does not stay in the shared entity list.
        WorldState.entities.removeElement(bob);
    }
}
