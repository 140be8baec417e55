/*
 * Drives the help menu, the soft-key layout, the right soft key and the account row of the Myself
 * menu through the real screens and key handling. The microemulator is wrapped in a dynamic proxy
 * that records platformRequest URLs instead of acting on them, and restore puts it back after the
 * class. Outgoing messages are read from NetworkConnection's queue by reflection. The hotline test
 * runs a GameServer on its own ports and stops it in finally.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import DS.main.GameCanvas;
import DS.main.GameMidlet;
import gameserver.GameServer;
import veltania.microedition.Host;
import veltania.microedition.MainMidlet;

/* Copy A's help, account menu, back key and soft-key layout, run as the player's keys and taps reach them. */
public class HelpATest {

    /**
     * URLs passed to platformRequest, in order. The hotline test polls this list until the first
     * URL appears.
     */
    private static final Vector requests = new Vector();
    /**
     * The device's own MicroEmulator. All calls except platformRequest are forwarded to it, and
     * restore reinstalls it.
     */
    private static MicroEmulator device;

    @BeforeClass
    public static void device() {
        Host.start();
        device = MIDletBridge.getMicroEmulator();
        // The device records the URLs handed to it.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(), new Class[] {MicroEmulator.class}, new InvocationHandler() {
            // Only platformRequest is caught. It returns FALSE without the device opening
            // anything, and every other method is invoked on the device's own emulator.
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getName().equals("platformRequest")) {
                    requests.addElement(args[0]);
                    return Boolean.FALSE;
                }
                return method.invoke(device, args);
            }
        }));
        if (MainMidlet.instance == null) {
            new MainMidlet();
        }
        if (GameCanvas.instance == null) {
            new GameCanvas();
        }
    }

    @AfterClass
    public static void restore() {
        MIDletBridge.setMicroEmulator(device);
    }

    /**
     * field.get returns the connection's own vector, so removing its elements empties the queue
     * the connection sends from.
     */
    private static Vector sent() throws Exception {
        Field field = NetworkConnection.class.getDeclaredField("queue");
        field.setAccessible(true);
        return (Vector) field.get(NetworkConnection.getInstance());
    }

    // Not logged in, help > hotline connects to the first world, dials the number it answers and hangs up.
    @Test
    public void theHotlineOfTheStartMenuConnectsAndDialsTheNumberTheServerGives() throws Exception {
        // The city list URL is built from the port that httpPort reports, so the menu fetches from
        // this server.
        GameServer server = GameServer.start(0, 0);
        try {
            int region = MenuController.getInstance().flags[4];
            GameMidlet.cityServers[region] = new String[] {"http://127.0.0.1:" + server.httpPort() + "/cities"};
            GameMidlet.cityNames[region] = new String[0][];
            // These resets clear the house flag, any dialog, the waiting state and earlier
            // recorded URLs, so the first URL recorded belongs to this run.
            HouseState.active = false;
            GameCanvas.dialog = null;
            GameCanvas.endWaiting();
            requests.removeAllElements();
            MenuController.getInstance().show();
            GameCanvas.instance.invokeKeyPressed(-6);
            GameCanvas.step();
            // Row 2 of the soft-key menu opened by key -6 is taken as the hotline row of the
            // test's comment.
            SoftKeyMenu.getInstance().cursor = 2;
            SoftKeyMenu.getInstance().handleMenu(0);
            // Waits up to 500 × 20 ms = 10 seconds for a URL. If none comes, elementAt(0) throws
            // and the test fails.
            for (int i = 0; i < 500 && requests.isEmpty(); i++) {
                Thread.sleep(20);
            }
            String url = (String) requests.elementAt(0);
            // A "tel:" URL longer than 4 characters means a number follows the scheme. The
            // connection must then be closed and the start menu still shown.
            assertTrue(url, url.startsWith("tel:") && url.length() > 4);
            assertFalse(NetworkConnection.getInstance().connected);
            assertSame(MenuController.getInstance(), GameCanvas.currentScreen);
        } finally {
            NetworkConnection.getInstance().clear();
            server.stop();
        }
    }

    @Test
    public void softKeysStartInTheLayoutOfTheTouchSetting() {
        // touchMode is first set opposite to what layoutMode calls for. The assertion can only
        // pass if the new GameCanvas sets it from layoutMode, touch when layoutMode is above 0.
        SoftKeys.touchMode = GameCanvas.layoutMode == 0;
        new GameCanvas();
        assertEquals(GameCanvas.layoutMode > 0, SoftKeys.touchMode);
    }

    @Test
    public void theRightSoftKeyLeavesTheAreaInTheTouchLayout() throws Exception {
        // In touch layout 1 with screenState 9, the queue is emptied so its first element is the
        // message key -7 sends, which must carry command 103. The queue is emptied again
        // afterwards for the tests that follow.
        GameCanvas.layoutMode = 1;
        GameMidlet.screenState = 9;
        sent().removeAllElements();
        CityScreen.getInstance().keyPressed(-7);
        assertEquals(103, ((Message) sent().elementAt(0)).command);
        sent().removeAllElements();
    }

    // Myself > account > Upgrade store (14) lists the category-5 shop entries, Set password (15) the form.
    @Test
    public void theAccountRowOfMyselfLeadsToTheShopAndThePasswordForm() {
        // One shop entry has category 5 and the other is left as constructed. The upgrade store
        // must list only the first.
        ShopEntry upgrade = new ShopEntry();
        upgrade.category = 5;
        Resources.shopEntries = new Vector();
        Resources.shopEntries.addElement(upgrade);
        Resources.shopEntries.addElement(new ShopEntry());
        // The Myself > account path is walked twice, taking soft-key row 0 and then row 1. The
        // dialog is cleared and the city screen shown before each walk, so the second walk starts
        // from the same place.
        for (int row = 0; row < 2; row++) {
            GameCanvas.dialog = null;
            CityScreen.getInstance().show();
            Vector rows = new Vector();
            rows.addElement(Menu.getInstance().createItem("Myself", 20, 17));
            Menu.getInstance().show(rows);
            Menu.getInstance().handleMenu(0);
            // Moves the cursor to the "account" row. If no row has that text, elementAt throws
            // once the cursor passes the end.
            while (!((MenuItem) Menu.getInstance().rows.elementAt(Menu.getInstance().cursor)).text.equals("account")) {
                Menu.getInstance().cursor++;
            }
            Menu.getInstance().handleMenu(0);
            SoftKeyMenu.getInstance().cursor = row;
            SoftKeyMenu.getInstance().handleMenu(0);
        }
        // GameMenu's first tab still holds the store listing from the first walk, while the form
        // is the dialog from the second.
        assertEquals(1, GameMenu.getInstance().tabItems[0].size());
        assertSame(FormScreen.getInstance(), GameCanvas.dialog);
        GameCanvas.dialog = null;
    }
}
