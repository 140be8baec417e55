/*
 * Each test starts from a fresh local player with id 1 and name "me", scene mode 3 and no dialog,
 * then sends the lobby state and the level list through the Dispatcher. All payloads are written
 * into one stream, which send turns into a Message and then resets. sit delivers a seated-table
 * snapshot and steps the game ten times before the room box is read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import main.Game;
import main.GameMidlet;
import veltania.microedition.Host;

// Copy B's game rooms as the server's messages and the room's commands drive them.
public class RoomsTest {

    /**
     * JUnit 4 makes a new instance per test, so this buffer starts empty in each test.
     */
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
    public void clean() throws IOException {
        GameMidlet.player = new Player();
        GameMidlet.player.id = 1;
        GameMidlet.player.setName("me");
        GameScreen.sceneMode = 3;
        Game.dialog = null;
        // Bau cua's lobby (61 state 22) over the room screen, and its one level (6)
        out.writeByte(22);
        send(61);
        out.write(new byte[] {1, 0, 0, 0});
        send(6);
    }

    private void send(int command) {
        Dispatcher.getInstance().onMessage(new Message((byte) command, bytes.toByteArray()));
        bytes.reset();
    }

    /** The snapshot (8) of table 2 of level 1: me and player 2. */
    private MessageBox sit() throws IOException {
        // Snapshot layout: level 1, table 2, player count 2, an int -1, then for each player its
        // id, name and fixed fields.
        out.writeByte(1);
        out.writeByte(2);
        out.writeInt(2);
        out.writeInt(-1);
        for (int id = 1; id <= 2; id++) {
            out.writeInt(id);
            out.writeUTF("p" + id);
            out.writeInt(50);
            out.writeByte(0);
            out.writeInt(1);
            out.writeBoolean(false);
            out.writeShort(0);
        }
        send(8);
        // Ten steps let the room's frame-driven state advance before MessageBox.current is read.
        for (int i = 0; i < 10; i++) {
            Game.step();
        }
        return MessageBox.current;
    }

    @Test
    public void aBauCuaTableLeftAndRejoinedSlidesBackIntoView() throws Exception {
        MessageBox room = sit();
        // Command 4 leaves the table; rejoining must then put the private slide offset back to 0.
        room.handleCommand(4, 0);
        for (int i = 0; i < 10; i++) {
            Game.step();
        }
        sit();
        Field slide = MessageBox.class.getDeclaredField("slide");
        slide.setAccessible(true);
        assertEquals(0, slide.getInt(room));
    }

    @Test
    public void kickedOffTheTableOrOutOfTheWorld() throws Exception {
        MessageBox room = sit();
        // Command 11 with id 2 must empty that seat, leaving id -1; the same command with id 1,
        // the local player, raises a dialog.
        out.writeByte(1);
        out.writeByte(2);
        out.writeInt(2);
        send(11);
        assertEquals(-1, ((Player) room.players.elementAt(1)).id);
        out.writeByte(1);
        out.writeByte(2);
        out.writeInt(1);
        send(11);
        // Pressing key -6 on that dialog must close the room and set phase 5.
        Game.dialog.handleKey(-6);
        assertNull(MessageBox.current);
        assertEquals(5, MessageBox.phase);
        // Message -69 raises another dialog, and key -6 on it must bring back the menu screen.
        send(-69);
        Game.dialog.handleKey(-6);
        assertSame(MenuController.getInstance(), Game.currentScreen);
    }
}
