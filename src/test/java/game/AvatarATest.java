/*
 * Feeds server messages to GameController.onMessage and user keys to GameCanvas, then checks three
 * things: the local avatar's pose and target, the bytes AvatarService queues, and the friend list
 * screen's state. Before each test the dialog and waiting state are cleared, a fresh player with
 * id 1 replaces the old one, TileMap objects are emptied and the city screen is shown. A message
 * body is written into the shared out stream, and send wraps it as a Message and then resets the
 * buffer.
 */
package game;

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

import DS.main.GameCanvas;
import DS.main.GameMidlet;
import veltania.microedition.Host;

/*
 * Copy A's local avatar: the gift's hop, the pose rows, keys typed under a dialog, the friend list's
 * wait, each driven as the server or the user drives it.
 */
public class AvatarATest {

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty buffer. send
     * also empties it after each message.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    @BeforeClass
    public static void device() {
        Host.start();
        if (GameCanvas.instance == null) {
            new GameCanvas();
        }
    }

    /**
     * Game state is static and survives from test to test, so whatever an earlier test left open
     * or placed is reset here.
     */
    @Before
    public void clean() {
        GameCanvas.dialog = null;
        GameCanvas.endWaiting();
        GameMidlet.player = new Entity();
        GameMidlet.player.id = 1;
        TileMap.objects.removeAllElements();
        CityScreen.getInstance().show();
    }

    /**
     * Hands the buffered bytes to the controller as a message with the given command byte, as a
     * network message would arrive. It then empties the buffer so the next message starts fresh.
     */
    private void send(int command) {
        GameController.getInstance().onMessage(new Message((byte) command, bytes.toByteArray()));
        bytes.reset();
    }

    /**
     * Returns the data of AvatarService's output message, which is what the avatar last queued to
     * send.
     */
    private static byte[] sent() {
        return AvatarService.getInstance().output.getData();
    }

    @Test
    public void theWelcomeGiftsHopEndsWhenAnAreaIsEntered() throws IOException {
        // Item 103 is registered as the only known item, in slot 50, so the gift message names an
        // item the client can look up.
        Item hair = new Item();
        hair.id = 103;
        hair.slot = 50;
        Resources.items = new Item[] {hair};
        // The fields are written in the order the command-24 handler reads them: a short item id,
        // an int, a byte and a text.
        out.writeShort(103);
        out.writeInt(5000);
        out.writeByte(1);
        out.writeUTF("Welcome");
        send(24);
        // Per the test name, pose 11 is the gift's hop. It must last until an area is entered.
        assertEquals(11, GameMidlet.player.pose);
        // area 9 at (100, 100), nobody else, no item lists
        out.write(new byte[] {9, 0, 0, 100, 0, 100, 0, 0, -1, -1, -1, -1});
        send(22);
        assertEquals(0, GameMidlet.player.pose);
        // Entering area 9 through command 22 ends the hop. The pose returns to 0 and the avatar
        // queues the single byte 100.
        assertArrayEquals(new byte[] {100}, sent());
    }

    @Test
    public void theJumpRowPlaysAPoseTheAvatarDraws() {
        // The first row of the home options is picked. Pose and lastPose must both become 1, and
        // byte 101 is queued.
        CityScreen.getInstance().showHomeOptions();
        Menu.getInstance().handleMenu(0);
        assertEquals(1, GameMidlet.player.pose);
        assertEquals(1, GameMidlet.player.lastPose);
        assertArrayEquals(new byte[] {101}, sent());
    }

    @Test
    public void digitsTypedIntoADialogDoNotWalkTheAvatar() {
        // A one-row map of three tiles, all 80, gives the avatar ground a digit key could walk it
        // over if the key reached the map.
        TileMap.tiles = new short[] {80, 80, 80};
        TileMap.columns = 3;
        TileMap.rows = 1;
        GameMidlet.screenState = 9;
        GameMidlet.player.setPosition(30, 12);
        CityScreen.getInstance().showPasswordForm();
        // The key takes the canvas's full path of press, one frame and release. With the password
        // form open, targetX must stay at the starting 30.
        GameCanvas.instance.invokeKeyPressed('6');
        GameCanvas.step();
        GameCanvas.instance.invokeKeyReleased('6');
        assertEquals(30, GameMidlet.player.targetX);
    }

    /** The friend list as the stand-in sends it: the named friends (ids from firstId), online, and its option "remove friend". */
    private void sendFriendList(int firstId, String... names) throws IOException {
        // The list body is built in a separate buffer so that its size can be written ahead of it.
        // The outer message is the tag "friendlist", a 16-bit length, then the body.
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(list);
        data.writeUTF("Friends");
        data.writeInt(0);
        data.writeByte(1);
        data.writeByte(0);
        // One record follows per name, with consecutive ids from firstId, so firstId 7 with "ann"
        // and "bob" gives 7 and 8. An empty names array gives a count of 0.
        data.writeShort(names.length);
        for (int i = 0; i < names.length; i++) {
            data.writeByte(0);
            data.writeInt(firstId + i);
            data.writeShort(-1);
            data.writeUTF(names[i]);
            data.writeUTF("online");
        }
        // The trailing section carries one option, "remove friend".
        data.writeByte(1);
        data.writeByte(1);
        data.writeUTF("remove friend");
        out.writeUTF("friendlist");
        out.writeShort(list.size());
        out.write(list.toByteArray());
        send(36);
    }

    @Test
    public void theFriendListTakesInputAsSoonAsItArrives() throws IOException {
        FriendListScreen.clearCache();
        // The screen is opened before any list exists. The test then expects it to be current and
        // to react to key -7 as soon as the list arrives, with no further step between.
        FriendListScreen.getInstance().open(false);
        sendFriendList(7, "ann");
        FriendListScreen friends = FriendListScreen.getInstance();
        assertSame(friends, GameCanvas.currentScreen);
        assertEquals("ann", FriendListScreen.findFriendById(7).name);
        GameCanvas.instance.invokeKeyPressed(-7);
        GameCanvas.step();
        GameCanvas.instance.invokeKeyReleased(-7);
        assertNotSame(friends, GameCanvas.currentScreen);
    }

    @Test
    public void theFriendListsMenuOptionRemovesTheNextFriendPickedUntilTheFreshListArrives() throws IOException {
        FriendListScreen.clearCache();
        FriendListScreen.getInstance().open(false);
        sendFriendList(7, "ann", "bob");
        FriendListScreen friends = FriendListScreen.getInstance();
        // Key -6 opens the screen's menu and row 0 is taken. The friend list stays current, and
        // its next pick now removes a friend.
        friends.keyPressed(-6);
        Menu.getInstance().handleMenu(0);
        assertSame(friends, GameCanvas.currentScreen);
        // Picking row 0 sends command 124, whose payload starts with ann's id 7.
        friends.onSelectionChanged(0, true);
        DataInputStream request = new DataInputStream(new ByteArrayInputStream(GameActions.getInstance().output.getData()));
        assertEquals(124, GameActions.getInstance().output.command);
        assertEquals(7, request.readInt());
        // The command-26 reply, a true flag and a text, drops the cached list. allFriends is null
        // until the fresh list arrives, and that list holds only bob as id 8.
        out.writeBoolean(true);
        out.writeUTF("ann is no longer your friend.");
        send(26);
        assertNull(FriendListScreen.allFriends);
        sendFriendList(8, "bob");
        assertNull(FriendListScreen.findFriendById(7));
        // Once the fresh list is in, removal mode is over and a pick opens the chat screen.
        friends.onSelectionChanged(0, true);
        assertSame(ChatScreen.getInstance(), GameCanvas.currentScreen);
    }

    // Opened once to pick a friend (from the cache), the list opened as usual chats again
    @Test
    public void theFriendListOpenedAfterAPickChatsAgain() throws IOException {
        FriendListScreen.clearCache();
        FriendListScreen.getInstance().open(false);
        sendFriendList(7, "ann");
        FriendListScreen friends = FriendListScreen.getInstance();
        // open(true) opens the list for picking a friend. Going back to the city and opening it
        // with false must bring back the usual behaviour, where a pick opens a chat.
        friends.open(true);
        CityScreen.getInstance().show();
        friends.open(false);
        friends.onSelectionChanged(0, true);
        assertSame(ChatScreen.getInstance(), GameCanvas.currentScreen);
    }

    // With keys, "remove friend" on a list left empty picks nobody
    @Test
    public void theRemoveOptionOnAnEmptyListPicksNobody() throws IOException {
        // layoutMode is static and shared with other tests, so it is saved and restored in
        // finally. Value 0 is the key layout of the test's comment.
        int layoutMode = GameCanvas.layoutMode;
        GameCanvas.layoutMode = 0;
        try {
            FriendListScreen.clearCache();
            FriendListScreen.getInstance().open(false);
            // Called with no names, so the list holds zero friends and only the remove option.
            sendFriendList(7);
            FriendListScreen friends = FriendListScreen.getInstance();
            friends.keyPressed(-6);
            Menu.getInstance().handleMenu(0);
            // After the remove option is chosen on the empty list, key -5 must pick nobody and
            // leave the friend list on show.
            friends.keyPressed(-5);
            assertSame(friends, GameCanvas.currentScreen);
        } finally {
            GameCanvas.layoutMode = layoutMode;
        }
    }
}
