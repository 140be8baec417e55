/*
 * Drives chat and house menus the way a player would, through key codes, menu selections and runs
 * of actions. It checks the requests that reach NetworkConnection's private queue, read by
 * reflection, and what gets painted. The chat test sends a line and renders the echoed speech
 * bubble. The house test walks the city select menu to the home request and a friend's house
 * request. The notice test checks the unread counter and the soft-key bar after the chat opens.
 * Each test starts with an empty queue, a new player, no map objects and no friend list.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import DS.main.GameCanvas;
import DS.main.GameMidlet;
import veltania.microedition.Host;

/*
 * Copy A's world chat and houses, driven as keys and taps drive them: the chat window's message tab,
 * the city map's home menu and the friends' houses.
 */
public class SocialATest {

    @BeforeClass
    public static void device() {
        Host.start();
        if (GameCanvas.instance == null) {
            new GameCanvas();
        }
    }

    @Before
    public void clean() throws Exception {
        // Emptied first, so request() sees only what the test itself queues.
        sent().removeAllElements();
        GameMidlet.player = new Entity();
        TileMap.objects.removeAllElements();
        FriendListScreen.allFriends = null;
    }

    /**
     * Returns the live outgoing queue itself, so callers can both inspect it and empty it.
     */
    private static Vector sent() throws Exception {
        Field field = NetworkConnection.class.getDeclaredField("queue");
        field.setAccessible(true);
        return (Vector) field.get(NetworkConnection.getInstance());
    }

    /** The only request queued since clean(), with its command checked; then the queue is emptied. */
    private static DataInputStream request(int command) throws Exception {
        assertEquals(1, sent().size());
        Message message = (Message) sent().elementAt(0);
        sent().removeAllElements();
        assertEquals(command, message.command);
        return new DataInputStream(new ByteArrayInputStream(message.getData()));
    }

    @Test
    public void aLineTypedInTheMessageTabIsSentAndTheEchoIsShownThereAndOverTheSpeaker() throws Exception {
        // Cleared so getInstance builds a new chat screen, without another test's tabs or input.
        ChatScreen.instance = null;
        ChatScreen chat = ChatScreen.getInstance();
        chat.enter(CityScreen.getInstance());
        ChatScreen.inputBox.setText("hello all");
        // Key -5 on the message tab sends the typed line as a chat request (55).
        chat.keyPressed(-5);
        assertEquals("hello all", request(55).readUTF());

        Entity bob = new Entity();
        bob.id = 5;
        bob.name = "bob";
        // The echo (55) names its sender only by id 5; the name bob in the chat line comes from
        // this entity on the map.
        TileMap.addEntity(bob);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(5);
        out.writeUTF("hi anna");
        GameController.getInstance().onMessage(new Message((byte) 55, bytes.toByteArray()));
        assertEquals("bob: hi anna", chat.systemTab.lines.lastElement());
        assertEquals("hi anna", bob.bubble.lines[0]);
        // the text reads on the white bubble: dark pixels inside it besides its grey border
        Image image = Image.createImage(100, 40);
        bob.bubble.paint(image.getGraphics(), 50, 39);
        int[] rgb = new int[100 * 40];
        image.getRGB(rgb, 0, 100, 0, 0, 100, 40);
        // A pixel counts as dark when its lowest (blue) byte is below 0x40.
        int dark = 0;
        for (int i = 0; i < rgb.length; i++) {
            dark += (rgb[i] & 0xFF) < 0x40 ? 1 : 0;
        }
        assertTrue(dark > 0);
    }

    @Test
    public void theHouseAreaOffersGoingHomeAndTheFriendsHouses() throws Exception {
        // The go-home entry must send home stage 42.
        GameMidlet.player.homeStage = 42;
        GameScreen map = GameScreen.getInstance();
        map.mode = 0;
        map.show();
        new CitySelectAction(CityScreen.getInstance()).run();
        // Entry 0 asks to go home, sending request 103 with the stage id.
        SoftKeyMenu.getInstance().handleMenu(0);
        assertEquals(42, request(103).readInt());

        Entity friend = new Entity();
        friend.id = 1005;
        friend.name = "bob";
        FriendListScreen.allFriends = new Vector();
        FriendListScreen.allFriends.addElement(friend);
        // With a friend list present, entry 1 opens the friends' houses and sends nothing; the
        // next selection, on bob, requests his house (106) by id 1005.
        new CitySelectAction(CityScreen.getInstance()).run();
        SoftKeyMenu.getInstance().cursor = 1;
        SoftKeyMenu.getInstance().handleMenu(0);
        assertTrue(sent().isEmpty());
        SoftKeyMenu.getInstance().handleMenu(0);
        assertEquals(1005, request(106).readInt());
    }

    @Test
    public void aNoticeMarksTheSoftKeysUntilTheChatOpensOnItWithItsKeys() {
        // Reset so the notice's increment is measured from 0.
        Screen.unreadCount = 0;
        CityScreen.getInstance().show();
        CityScreen.getInstance().showFriendRequest(new Entity(), "bob wants to be your friend.");
        assertEquals(1, Screen.unreadCount);
        // Opening the chat on the notice clears the unread count.
        ChatScreen.getInstance().enter(CityScreen.getInstance());
        assertEquals(0, Screen.unreadCount);
        // the notice's keys (OK, refuse) show on the bar, below the translated tab
        Image screen = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        ChatScreen.getInstance().paint(screen.getGraphics());
        // Only the bottom softKeyHeight rows, the soft-key bar, are read; pure white pixels are
        // counted with alpha ignored.
        int[] rgb = new int[GameCanvas.screenWidth * GameCanvas.softKeyHeight];
        screen.getRGB(rgb, 0, GameCanvas.screenWidth, 0, GameCanvas.screenHeight - GameCanvas.softKeyHeight, GameCanvas.screenWidth, GameCanvas.softKeyHeight);
        int white = 0;
        for (int i = 0; i < rgb.length; i++) {
            white += (rgb[i] & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
        }
        assertTrue(white > 0);
    }
}
