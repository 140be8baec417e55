/*
 * JUnit tests that drive the local avatar through server messages, popup menu actions and
 * simulated keys, then check the player's action, its walk target, the bytes AvatarService keeps
 * as output and which screen is current. The class setup builds one shared Game at 240x320. Before
 * each test, clean closes every dialog, clears the screen, installs a fresh Player with id 1,
 * empties the entity list and shows the game screen, so no test sees another's state. send wraps
 * whatever has been written to out as one Message with the given command, hands it to the
 * Dispatcher and resets the buffer for the next message.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import main.Game;
import main.GameMidlet;
import veltania.microedition.Host;

/*
 * Copy B's local avatar: the gift's hop, the pose rows, keys typed under a dialog, the friend list's
 * wait, each driven as the server or the user drives it.
 */
public class AvatarTest {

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
        // Loops until no dialog remains, since closing one may uncover another.
        while (Game.dialog != null) {
            Game.closeDialog();
        }
        Game.clearScreen();
        GameMidlet.player = new Player();
        GameMidlet.player.id = 1;
        WorldState.entities.removeAllElements();
        GameScreen.getInstance().show();
    }

    private void send(int command) {
        Dispatcher.getInstance().onMessage(new Message((byte) command, bytes.toByteArray()));
        bytes.reset();
    }

    /**
     * The data last written to AvatarService's output, which the tests compare with a one-byte
     * array.
     */
    private static byte[] sent() {
        return AvatarService.getInstance().output.getData();
    }

    @Test
    public void theWelcomeGiftsHopEndsWhenAnAreaIsEntered() throws IOException {
        // A one-item database whose item 103 has type 50, the id the gift message below names.
        TileSprite hair = new TileSprite();
        hair.id = 103;
        hair.type = 50;
        ItemDb.items = new Sprite[]{hair};
        // Body of message 24: the item id 103 as a short, 5000 as an int, a byte 1 and a text;
        // after dispatch the player's action must be 11.
        out.writeShort(103);
        out.writeInt(5000);
        out.writeByte(1);
        out.writeUTF("Welcome");
        send(24);
        assertEquals(11, GameMidlet.player.action);
        // area 9 at (100, 100), nobody else, no item lists
        out.write(new byte[]{9, 0, 0, 100, 0, 100, 0, 0, -1, -1, -1, -1});
        // Entering the area through message 22 must reset the action to 0 and leave the single
        // byte 100 in AvatarService's output.
        send(22);
        assertEquals(0, GameMidlet.player.action);
        assertArrayEquals(new byte[]{100}, sent());
    }

    @Test
    public void theJumpRowPlaysAnActionTheAvatarDraws() {
        // Running the first row of the pose menu must set both action and lastAction to 1 and
        // leave the byte 101 as output.
        GameScreen.getInstance().buildPoseMenu();
        PopupMenu.getInstance().handleMenuAction(0);
        assertEquals(1, GameMidlet.player.action);
        assertEquals(1, GameMidlet.player.lastAction);
        assertArrayEquals(new byte[]{101}, sent());
    }

    @Test
    public void digitsTypedIntoADialogDoNotWalkTheAvatar() {
        // A 3x1 map and scene 9 are set before the player is placed at (20, 12); with the password
        // form open, the '6' key must leave target.x at 20.
        WorldState.tiles = new short[]{80, 80, 80};
        WorldState.mapWidth = 3;
        WorldState.mapHeight = 1;
        GameMidlet.sceneId = 9;
        GameMidlet.player.setPosition(20, 12);
        GameScreen.getInstance().openPasswordForm();
        // Press, one Game.step, then release, so the key is held during exactly one frame.
        Game.canvas.invokeKeyPressed('6');
        Game.step();
        Game.canvas.invokeKeyReleased('6');
        assertEquals(20, GameMidlet.player.target.x);
    }

    /** The friend list as the stand-in sends it: the named friends (ids from firstId), online, and its option "remove friend". */
    private void sendFriendList(int firstId, String... names) throws IOException {
        // The list is built in its own buffer because the outer message writes the list's byte
        // length as a short before its bytes.
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(list);
        data.writeUTF("Friends");
        data.writeInt(0);
        data.writeByte(1);
        data.writeByte(0);
        // Entry count, then for each entry a byte, the id as an int (firstId, firstId + 1, ...), a
        // short -1, the name and the status text.
        data.writeShort(names.length);
        for (int i = 0; i < names.length; i++) {
            data.writeByte(0);
            data.writeInt(firstId + i);
            data.writeShort(-1);
            data.writeUTF(names[i]);
            data.writeUTF("online");
        }
        // After the entries come two bytes of 1 and the option's label.
        data.writeByte(1);
        data.writeByte(1);
        data.writeUTF("remove friend");
        // Message 36 body: the key friendlist, the list's byte length, then the list itself.
        out.writeUTF("friendlist");
        out.writeShort(list.size());
        out.write(list.toByteArray());
        send(36);
    }

    @Test
    public void theFriendListTakesInputAsSoonAsItArrives() throws IOException {
        // The list is cleared and opened before any data arrives, so it must become the current
        // screen on receipt; a press, step and release of -7 must then leave it.
        FriendList.clearCache();
        FriendList.getInstance().open(false);
        sendFriendList(7, "ann");
        FriendList friends = FriendList.getInstance();
        assertSame(friends, Game.currentScreen);
        assertEquals("ann", FriendList.findEntry(7).name);
        Game.canvas.invokeKeyPressed(-7);
        Game.step();
        Game.canvas.invokeKeyReleased(-7);
        assertNotSame(friends, Game.currentScreen);
    }

    @Test
    public void theFriendListsMenuOptionRemovesTheNextFriendPickedUntilTheFreshListArrives() throws IOException {
        FriendList.clearCache();
        FriendList.getInstance().open(false);
        sendFriendList(7, "ann", "bob");
        FriendList friends = FriendList.getInstance();
        // -6 opens the list's menu and its row 0 is the remove option; the list stays current, and
        // the next pick queues command 124 with the picked friend's id 7.
        friends.handleKey(-6);
        PopupMenu.getInstance().handleMenuAction(0);
        assertSame(friends, Game.currentScreen);
        friends.setSelected(0, true);
        DataInputStream request = new DataInputStream(new ByteArrayInputStream(Requests.getInstance().output.getData()));
        assertEquals(124, Requests.getInstance().output.command);
        assertEquals(7, request.readInt());
        out.writeBoolean(true);
        out.writeUTF("ann is no longer your friend.");
        // Reply 26 with true and a text must clear the cached friends; once a fresh list without
        // id 7 arrives, picking row 0 opens the chat screen again instead of removing.
        send(26);
        assertNull(FriendList.friends);
        sendFriendList(8, "bob");
        assertNull(FriendList.findEntry(7));
        friends.setSelected(0, true);
        assertSame(ChatScreen.getInstance(), Game.currentScreen);
    }

    // Opened once to pick a friend (from the cache), the list opened as usual chats again
    @Test
    public void theFriendListOpenedAfterAPickChatsAgain() throws IOException {
        FriendList.clearCache();
        FriendList.getInstance().open(false);
        sendFriendList(7, "ann");
        FriendList friends = FriendList.getInstance();
        // open(true) reuses the cached list without a new message; after returning to the game
        // screen, open(false) must bring back chatting on a pick.
        friends.open(true);
        GameScreen.getInstance().show();
        friends.open(false);
        friends.setSelected(0, true);
        assertSame(ChatScreen.getInstance(), Game.currentScreen);
    }
}
