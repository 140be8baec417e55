/*
 * JUnit tests for the soft-key layout, the right soft key on the game screen and the account row
 * of the Myself menu, driven through keys and menu actions. sent reads the private queue field of
 * the connection's SendQueue by reflection, so a test can inspect and clear the messages the game
 * queued without a network.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import main.Game;
import main.GameMidlet;
import veltania.microedition.Host;

/* Copy B's account menu, back key and soft-key layout, run as the player's keys and taps reach them. */
public class HelpTest {

    @BeforeClass
    public static void device() {
        Host.start();
        if (Game.canvas == null) {
            new Game();
        }
        Game.setMetrics(240, 320);
    }

    private static Vector sent() throws Exception {
        Field field = SendQueue.class.getDeclaredField("queue");
        field.setAccessible(true);
        return (Vector) field.get(NetworkConnection.getSendQueue(NetworkConnection.getInstance()));
    }

    @Test
    public void softKeysStartInTheLayoutOfTheTouchSetting() {
        // Sets touchMode to the opposite of what controlMode implies, then builds a new Game,
        // which must set it back to controlMode > 0.
        Platform.touchMode = Game.controlMode == 0;
        new Game();
        assertEquals(Game.controlMode > 0, Platform.touchMode);
    }

    @Test
    public void theRightSoftKeyLeavesTheAreaInTheTouchLayout() throws Exception {
        // In the touch layout (controlMode 1) in scene 9, -7 on the game screen must queue command
        // 103 first; the queue is cleared before and after so other tests see none of it.
        Game.controlMode = 1;
        GameMidlet.sceneId = 9;
        sent().removeAllElements();
        GameScreen.getInstance().handleKey(-7);
        assertEquals(103, ((Message) sent().elementAt(0)).command);
        sent().removeAllElements();
    }

    // Myself > account > Upgrade store (14) lists the category-5 shop entries, Set password (15) the form.
    @Test
    public void theAccountRowOfMyselfLeadsToTheShopAndThePasswordForm() {
        ShopEntry upgrade = new ShopEntry();
        upgrade.category = 5;
        ItemDb.shopEntries = new Vector();
        ItemDb.shopEntries.addElement(upgrade);
        ItemDb.shopEntries.addElement(new ShopEntry());
        // Row 0 of the account menu opens the item picker and row 1 the password dialog; each pass
        // rebuilds the popup from the Myself action before picking that row.
        for (int row = 0; row < 2; row++) {
            Game.dialog = null;
            GameScreen.getInstance().enter();
            Vector rows = new Vector();
            rows.addElement(PopupMenu.getInstance().createAction("Myself", 20, 17));
            PopupMenu.getInstance().show(rows);
            PopupMenu.getInstance().handleMenuAction(0);
            // The loop has no bound, so an account row must exist or elementAt throws past the
            // end.
            while (!((MenuItem) PopupMenu.getInstance().rows.elementAt(PopupMenu.getInstance().selectedIndex)).label.equals("account")) {
                PopupMenu.getInstance().selectedIndex++;
            }
            PopupMenu.getInstance().handleMenuAction(0);
            MenuManager.getInstance().selectedIndex = row;
            MenuManager.getInstance().handleMenuAction(0);
        }
        // Of the two shop entries, only the one in category 5 must land in the first tab.
        assertEquals(1, ItemPickerScreen.getInstance().tabItems[0].size());
        assertSame(Dialog.getInstance(), Game.dialog);
        Game.dialog = null;
    }
}
