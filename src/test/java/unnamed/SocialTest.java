/*
 * Drives chat, home and friend-house flows through the same calls that key presses and taps reach,
 * then checks either the request the client queued or what it drew. The device and one Game are
 * set up once per class. Before each test the outgoing queue, the own player, the world's entities
 * and the friend list are reset, so each test starts with nothing queued. Outgoing requests are
 * read back by reflection from the send queue, while incoming ones are handed straight to the
 * dispatcher. One test runs a local game server with a second account to cover the full network
 * path.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import gameserver.GameServer;
import gameserver.Link;
import main.Game;
import main.GameMidlet;
import veltania.microedition.Host;

/*
 * Copy B's world chat and houses, driven as keys and taps drive them: the chat window's message tab,
 * the city map's home menu, the friends' houses (HouseScreen) and the player list.
 */
public class SocialTest {

    @BeforeClass
    public static void device() {
        Host.start();
        // All four test classes use this guard, so only the first class run in a JVM builds the
        // Game and later classes reuse it.
        if (Game.canvas == null) {
            new Game();
        }
        Game.setMetrics(240, 320);
    }

    @Before
    public void clean() throws Exception {
        // Emptied first so that request() can insist on exactly one queued message per step.
        sent().removeAllElements();
        // A fresh own player keeps fields such as homeId from leaking between tests.
        GameMidlet.player = new Player();
        WorldState.entities.removeAllElements();
        FriendList.friends = null;
    }

    private static Vector sent() throws Exception {
        // The queue field is private, so reflection is the only way in; the returned Vector is the
        // live queue, and clearing it empties what the connection would send.
        Field field = SendQueue.class.getDeclaredField("queue");
        field.setAccessible(true);
        return (Vector) field.get(NetworkConnection.getSendQueue(NetworkConnection.getInstance()));
    }

    /** The only request queued since clean(), with its command checked; then the queue is emptied. */
    private static DataInputStream request(int command) throws Exception {
        // The queue is emptied before the command is compared, so a later step starts clean even
        // after a mismatch.
        assertEquals(1, sent().size());
        Message message = (Message) sent().elementAt(0);
        sent().removeAllElements();
        assertEquals(command, message.command);
        return new DataInputStream(new ByteArrayInputStream(message.getData()));
    }

    /**
     * Frames with other commands are read and dropped. The loop has no limit of its own, so a
     * frame that never comes stalls here unless read() itself throws.
     */
    private static DataInputStream await(Link link, int command) throws Exception {
        byte[] data;
        do {
            data = link.read();
        } while (link.command != command);
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart, which is about ten seconds; the final assert turns
        // a timeout into a test failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aLineTypedInTheMessageTabIsSentAndTheEchoIsShownThereAndOverTheSpeaker() throws Exception {
        // Clearing the singleton gives a ChatScreen whose message tab holds no lines from earlier
        // tests.
        ChatScreen.instance = null;
        ChatScreen chat = ChatScreen.getInstance();
        chat.open(GameScreen.getInstance());
        ChatScreen.inputBar.setText("hello all");
        // -5 is the centre key, which sends the typed line as command 55 with the text as its
        // first UTF field.
        chat.handleKey(-5);
        assertEquals("hello all", request(55).readUTF());

        Player bob = new Player();
        bob.id = 5;
        bob.name = "bob";
        // bob has to be in the world so that the echo's sender id 5 resolves to a name and a
        // speech bubble.
        WorldState.addPlayer(bob);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Incoming 55 carries the sender's int id and then the UTF text; the tab shows it as
        // "name: text" and bob's bubble shows the text alone.
        out.writeInt(5);
        out.writeUTF("hi anna");
        Dispatcher.getInstance().onMessage(new Message((byte) 55, bytes.toByteArray()));
        assertEquals("bob: hi anna", chat.messageTab.lines.lastElement());
        assertEquals("hi anna", bob.bubble.lines[0]);
        // the text reads on the white bubble: dark pixels inside it besides its grey border
        Image image = Image.createImage(100, 40);
        bob.bubble.paint(image.getGraphics(), 50, 39);
        int[] rgb = new int[100 * 40];
        image.getRGB(rgb, 0, 100, 0, 0, 100, 40);
        int dark = 0;
        for (int i = 0; i < rgb.length; i++) {
            // Only the low byte (blue) is tested, so a pixel counts as dark when its blue value is
            // below 0x40.
            dark += (rgb[i] & 0xFF) < 0x40 ? 1 : 0;
        }
        assertTrue(dark > 0);
    }

    @Test
    public void theHouseAreaOffersGoingHomeAndTheFriendsHouses() throws Exception {
        // 42 must come back as the payload of the go-home request, 103.
        GameMidlet.player.homeId = 42;
        MapScreen.getInstance().state = 0;
        MapScreen.getInstance().show();
        // The select action opens the home menu; row 0 is going home.
        new MapSelectAction(GameScreen.getInstance()).execute();
        MenuManager.getInstance().handleMenuAction(0);
        assertEquals(42, request(103).readInt());

        Player friend = new Player();
        friend.id = 1005;
        friend.name = "bob";
        FriendList.friends = new Vector();
        FriendList.friends.addElement(friend);
        // With one friend loaded the menu gets a friends' row at index 1. Choosing it only opens a
        // popup and sends nothing; the popup's first row then asks for house 1005 with command
        // 106.
        new MapSelectAction(GameScreen.getInstance()).execute();
        MenuManager.getInstance().selectedIndex = 1;
        MenuManager.getInstance().handleMenuAction(0);
        assertTrue(sent().isEmpty());
        PopupMenu.getInstance().handleMenuAction(0);
        assertEquals(1005, request(106).readInt());
    }

    @Test
    public void aPlayerPickedFromThePlayerListIsVisitedInHisHouse() throws Exception {
        // The server's actual game port is read back through gamePort() for both clients.
        GameServer server = GameServer.start(0, 0);
        Socket socket = new Socket("127.0.0.1", server.gamePort());
        socket.setSoTimeout(10000);
        try {
            // the other account: logs in (id, name, gender, money, coins, home) and joins Down Town
            Link bob = new Link(socket);
            // The first frame bob reads is handed to key() before he sends anything.
            bob.key(bob.read(), 1);
            bob.send(100, new Link.Out().add("bob", "pw").bytes());
            DataInputStream login = await(bob, 1);
            // The fields before and after the name are skipped to reach the home id, in the order
            // given above.
            login.skipBytes(5);
            login.readUTF();
            login.skipBytes(9);
            short home = login.readShort();
            // The same area, 9 and -1, that anna joins later. Receiving 22 shows bob is in.
            bob.send(118, new byte[] {9, -1});
            await(bob, 22);

            NetworkConnection.getInstance().setListener(Dispatcher.getInstance());
            NetworkConnection.getInstance().connect("127.0.0.1:" + server.gamePort());
            MessageSender.getInstance().register("anna", "pw");
            // Registering a new account ends in character creation; '5' answers that dialog before
            // anna joins the area.
            await(() -> Flags.creatingCharacter);
            Game.dialog.handleKey('5');
            PacketSender.getInstance().joinArea(9, -1);
            // The list must hold exactly one player, bob, and the game screen must be current
            // before the list can be opened.
            await(() -> GameScreen.playerList != null && GameScreen.playerList.size() == 1
                && Game.currentScreen == GameScreen.getInstance());
            // '0' opens the list; its first row is bob
            GameScreen.getInstance().handleKey('0');
            MenuManager.getInstance().handleMenuAction(0);
            // The visit has worked once the shown house is bob's home id from his login reply.
            await(() -> WorldState.houseId == home);
        } finally {
            // Game state is reset and both sockets closed even on failure, so later tests don't
            // inherit this session.
            GameScreen.resetGameState();
            socket.close();
            server.stop();
        }
    }

    @Test
    public void theChatOpensOnANoticeWithItsKeysOnTheBar() {
        GameScreen.getInstance().show();
        // The friend request adds a notice. Opening the chat must reset the unread count to zero.
        GameScreen.getInstance().requestFriendAdd(new Player(), "bob wants to be your friend.");
        ChatScreen.getInstance().open(GameScreen.getInstance());
        assertEquals(0, MenuScreen.unreadCount);
        Image screen = Image.createImage(Game.screenWidth, Game.screenHeight);
        ChatScreen.getInstance().paint(screen.getGraphics());
        int[] rgb = new int[Game.screenWidth * Game.softKeyHeight];
        // Only the bottom band, softKeyHeight rows tall, is read back.
        screen.getRGB(rgb, 0, Game.screenWidth, 0, Game.screenHeight - Game.softKeyHeight, Game.screenWidth, Game.softKeyHeight);
        int white = 0;
        for (int i = 0; i < rgb.length; i++) {
            // The mask drops alpha, so only pure white counts, which shows that soft-key labels
            // were drawn on the bar.
            white += (rgb[i] & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
        }
        assertTrue(white > 0);
    }
}
