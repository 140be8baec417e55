/*
 * Checks items through the local player entity and the messages it exchanges: the avatar's look
 * after a purchase and a removal, try-on from the Myself menu, balances after a money gift, and
 * the requests for both gift amounts. Before each test, player 1 with gender 1 is the only entity
 * on TileMap, three catalogue items are loaded and the outgoing queue is emptied. The queue is
 * NetworkConnection's own vector, fetched once for the class by reflection.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import DS.main.GameCanvas;
import DS.main.GameMidlet;
import veltania.microedition.Host;

/*
 * Copy A's item jobs: the avatar's look after a change, try-on from the player's menu, the balances
 * of a money gift and the two gift amounts.
 */
public class ItemsATest {

    private static Vector queue;
    /**
     * An off-screen 240×320 image gives paint a Graphics to draw on. Each test instance gets its
     * own.
     */
    private final Graphics g = Image.createImage(240, 320).getGraphics();

    @BeforeClass
    public static void device() throws Exception {
        Host.start();
        if (GameCanvas.instance == null) {
            new GameCanvas();
        }
        Field field = NetworkConnection.class.getDeclaredField("queue");
        field.setAccessible(true);
        queue = (Vector) field.get(NetworkConnection.getInstance());
    }

    @Before
    public void clean() {
        GameMidlet.player = new Entity();
        GameMidlet.player.id = 1;
        GameMidlet.player.gender = 1;
        TileMap.objects.removeAllElements();
        TileMap.addEntity(GameMidlet.player);
        // Items 105 and 106 share slot 10, and 108 sits in slot 20 with category 6. The first
        // price of each item is 0, 400 and 500.
        Resources.items = new Item[] {item(105, 10, 1, 0), item(106, 10, 1, 400), item(108, 20, 6, 500)};
        queue.removeAllElements();
    }

    /**
     * Builds the catalogue entry as an IconRenderer, setting id, slot, category and the first
     * price only.
     */
    private static Item item(int id, int slot, int category, int price) {
        IconRenderer item = new IconRenderer();
        item.id = (short) id;
        item.slot = (byte) slot;
        item.category = (byte) category;
        item.prices[0] = price;
        return item;
    }

    /**
     * Adds another entity with the given id to TileMap so that messages and menus naming that id
     * find it.
     */
    private static Entity other(int id) {
        Entity other = new Entity();
        other.id = id;
        TileMap.addEntity(other);
        return other;
    }

    /**
     * Returns byte 5 of the last queued message's data, the byte both gift requests are told apart
     * by.
     */
    private static int lastAction() {
        return ((Message) queue.lastElement()).getData()[5];
    }

    @Test
    public void theLookFollowsWhatIsBoughtAndTakenOff() {
        Entity self = GameMidlet.player;
        self.addPart(new WornItem((short) 105));
        self.refreshLook();
        // Buying 106 while wearing 105 must leave 106 first in the look. Taking 106 off must then
        // leave the look empty, so 105 does not come back. paint runs before each read of getLook.
        CityScreen.applyItemResult((short) 106, 600, (byte) 1, "You bought it.");
        self.paint(g);
        assertEquals(106, self.getLook()[0].id);
        CityScreen.applyItemChange(1, (short) 106);
        self.paint(g);
        assertEquals(0, self.getLook().length);
    }

    @Test
    public void tryOnFromTheOwnMenuOpensThePickerOnTheCityMap() throws IOException {
        Menu menu = Menu.getInstance();
        Vector rows = new Vector();
        rows.addElement(menu.createItem("Myself", 20, 17));
        menu.show(rows);
        menu.handleMenu(0);
        // The last row of the Myself menu is taken. It must queue a message with command 103.
        menu.cursor = menu.rows.size() - 1;
        menu.handleMenu(0);
        assertEquals(103, ((Message) queue.lastElement()).command);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(8);
        out.writeByte(-1);
        // The command-20 reply, an int 8 and a byte -1, must bring GameMenu on screen with one
        // item in each of its first two tabs and pendingAction reset to -1.
        GameController.getInstance().onMessage(new Message((byte) 20, bytes.toByteArray()));
        GameMenu picker = GameMenu.getInstance();
        assertSame(picker, GameCanvas.currentScreen);
        assertEquals(1, picker.tabItems[0].size());
        assertEquals(1, picker.tabItems[1].size());
        assertEquals(-1, CityScreen.pendingAction);
    }

    @Test
    public void aMoneyGiftMovesTheCarriedAmountWhenItIsGiven() throws IOException {
        Entity self = GameMidlet.player;
        Entity friend = other(2);
        self.money[0] = 5000;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The loop first sends a gift from entity 2 to entity 1, then from 1 to 2, both with short
        // 102 and 2000. Checked after 100 update calls on both entities, the balance rises from
        // 5000 to 7000 on receipt and falls back to 5000 when giving.
        for (int from = 2; from > 0; from--) {
            out.writeInt(from);
            out.writeInt(3 - from);
            out.writeShort(102);
            out.writeShort(2000);
            GameController.getInstance().onMessage(new Message((byte) 59, bytes.toByteArray()));
            bytes.reset();
            for (int i = 0; i < 100; i++) {
                self.update();
                friend.update();
            }
            assertEquals(from == 2 ? 7000 : 5000, self.money[0]);
        }
    }

    @Test
    public void bothGiftAmountsSendTheirRequestInAnArea() {
        // Player 2 is selected inside area 9 with no room. Each handleCommand(15, n) must queue
        // exactly one request, the first with byte 0 and the second with 102. Selection and mapId
        // are reset at the end for later tests.
        CityScreen.selectedPlayer = other(2);
        TileMap.mapId = 9;
        TileMap.roomId = -1;
        GameMenu.getInstance().handleCommand(15, 0);
        assertEquals(0, lastAction());
        GameMenu.getInstance().handleCommand(15, 1);
        assertEquals(102, lastAction());
        assertEquals(2, queue.size());
        CityScreen.selectedPlayer = null;
        TileMap.mapId = -1;
    }
}
