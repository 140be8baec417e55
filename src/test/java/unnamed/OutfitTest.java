/*
 * Drives item features through static game state. Results are read from the player, or from the
 * network send queue through reflection on SendQueue's private queue field. The class setup starts
 * the host and the Game canvas once. Each test then installs a fresh local player with id 1 and
 * gender 1 as the only world entity, three stub catalogue items and an empty send queue, so the
 * last queued Message is always one the test itself caused.
 */
package unnamed;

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

import main.Game;
import main.GameMidlet;
import veltania.microedition.Host;

/*
 * Copy B's item jobs: the avatar's look after a change, try-on from the player's menu, the balances
 * of a money gift and the two gift amounts.
 */
public class OutfitTest {

    /**
     * An off-screen target matching the 240 by 320 metrics set in device, used only as a paint
     * surface.
     */
    private final Graphics g = Image.createImage(240, 320).getGraphics();

    @BeforeClass
    public static void device() {
        Host.start();
        // The canvas is static and may already exist from another test class in the same JVM, so a
        // Game is created only when it is missing.
        if (Game.canvas == null) {
            new Game();
        }
        Game.setMetrics(240, 320);
    }

    @Before
    public void clean() throws Exception {
        GameMidlet.player = new Player();
        GameMidlet.player.id = 1;
        GameMidlet.player.gender = 1;
        WorldState.entities.removeAllElements();
        WorldState.addPlayer(GameMidlet.player);
        // Ids 105 and 106 share type 10 and category 1, while 108 has type 20 and category 6; the
        // last argument goes into prices[0].
        ItemDb.items = new Sprite[] {item(105, 10, 1, 0), item(106, 10, 1, 400), item(108, 20, 6, 500)};
        // Empties the outgoing queue so last() and sent().size() see only this test's messages.
        sent().removeAllElements();
    }

    private static Sprite item(int id, int type, int category, int price) {
        TileSprite item = new TileSprite();
        item.id = (short) id;
        item.type = (byte) type;
        item.category = (byte) category;
        item.prices[0] = price;
        return item;
    }

    private static Player other(int id) {
        Player other = new Player();
        other.id = id;
        WorldState.addPlayer(other);
        return other;
    }

    /**
     * Renaming the private field in SendQueue makes this throw NoSuchFieldException.
     */
    private static Vector sent() throws Exception {
        Field field = SendQueue.class.getDeclaredField("queue");
        field.setAccessible(true);
        return (Vector) field.get(NetworkConnection.getSendQueue(NetworkConnection.getInstance()));
    }

    /**
     * Throws NoSuchElementException when nothing was queued.
     */
    private static Message last() throws Exception {
        return (Message) sent().lastElement();
    }

    private static void receive(int command, ByteArrayOutputStream bytes) {
        Dispatcher.getInstance().onMessage(new Message((byte) command, bytes.toByteArray()));
        bytes.reset();
    }

    @Test
    public void theLookFollowsWhatIsBoughtAndTakenOff() {
        Player self = GameMidlet.player;
        self.addEntry(new ItemEntry((short) 105));
        self.rebuildSprite();
        // Buying 106, which has the same type as the worn 105, must replace it in the look.
        GameScreen.applyItemEffect((short) 106, 600, (byte) 1, "You bought it.");
        self.paint(g, 0, 0, true);
        assertEquals(106, self.getLook()[0].id);
        // Using 106 with mode 1 must take it off and leave an empty look.
        GameScreen.handleItemUse(1, (short) 106);
        self.paint(g, 0, 0, true);
        assertEquals(0, self.getLook().length);
    }

    @Test
    public void tryOnFromTheOwnMenuOpensThePickerOnTheCityMap() throws Exception {
        PopupMenu menu = PopupMenu.getInstance();
        Vector rows = new Vector();
        // Opens the player's own submenu, then picks its last row, which must queue command 103.
        rows.addElement(menu.createAction("Myself", 20, 17));
        menu.show(rows);
        menu.handleMenuAction(0);
        menu.select(menu.rows.size() - 1);
        menu.handleMenuAction(0);
        assertEquals(103, last().command);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Answer 20 carries an int 8 and byte -1. The picker must then be current, with one item
        // in each of its first two tabs, and pendingMode must stay -1.
        out.writeInt(8);
        out.writeByte(-1);
        receive(20, bytes);
        ItemPickerScreen picker = ItemPickerScreen.getInstance();
        assertSame(picker, Game.currentScreen);
        assertEquals(1, picker.tabItems[0].size());
        assertEquals(1, picker.tabItems[1].size());
        assertEquals(-1, GameScreen.pendingMode);
    }

    @Test
    public void aMoneyGiftMovesTheCarriedAmountWhenItIsGiven() throws IOException {
        Player self = GameMidlet.player;
        Player friend = other(2);
        self.balances[0] = 5000;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // First a gift of 2000 from player 2 to player 1, then one from 1 to 2: 5000 + 2000 =
        // 7000, then back to 5000. Each balance check comes after a hundred updates of both
        // players, so the amount may move during updates rather than on receipt.
        for (int from = 2; from > 0; from--) {
            out.writeInt(from);
            out.writeInt(3 - from);
            out.writeShort(102);
            out.writeShort(2000);
            receive(59, bytes);
            for (int i = 0; i < 100; i++) {
                self.update();
                friend.update();
            }
            assertEquals(from == 2 ? 7000 : 5000, self.balances[0]);
        }
    }

    @Test
    public void bothGiftAmountsSendTheirRequestInAnArea() throws Exception {
        // The gift requests need a selected friend and a map; houseId -1 means no house.
        GameScreen.selectedFriend = other(2);
        WorldState.mapId = 9;
        WorldState.houseId = -1;
        ItemPickerScreen.getInstance().handleCommand(15, 0);
        // Byte 5 of the request tells the two amounts apart: 0 for choice 0, 102 for choice 1.
        assertEquals(0, last().getData()[5]);
        ItemPickerScreen.getInstance().handleCommand(15, 1);
        assertEquals(102, last().getData()[5]);
        assertEquals(2, sent().size());
        // Restores the statics that other tests read.
        GameScreen.selectedFriend = null;
        WorldState.mapId = -1;
    }
}
