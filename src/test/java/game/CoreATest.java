/*
 * Checks three paths through GameCanvas and the start menus. Tap flags must last exactly one
 * frame, the login form must refuse a blank name and hand a valid one to CityMenu, and the city
 * list must be loaded over HTTP from the first address that answers. Before each test the region's
 * city table is set to the single known entry "Old", so a failed load can be seen leaving it
 * unchanged. MainMidlet and GameCanvas are created once for the class if no earlier class made
 * them.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import DS.main.GameCanvas;
import DS.main.GameMidlet;
import veltania.microedition.Host;
import veltania.microedition.MainMidlet;

public class CoreATest {

    /**
     * The region index read from flags[4] before each test. Every city table below is indexed by
     * it.
     */
    private int region;

    @BeforeClass
    public static void device() {
        Host.start();
        if (MainMidlet.instance == null) {
            new MainMidlet();
        }
        if (GameCanvas.instance == null) {
            new GameCanvas();
        }
    }

    @Before
    public void clean() {
        GameCanvas.dialog = null;
        region = MenuController.getInstance().flags[4];
        GameMidlet.cityNames[region] = new String[][] {{"Old", "Old world"}};
    }

    /**
     * A screen that records which tap flags are set each time handleInput runs, as "t", "h" and
     * "s", ending each frame with ";".
     */
    static final class Probe extends Screen {
        String seen = "";

        public void handleInput() {
            seen += (GameCanvas.touched ? "t" : "") + (GameCanvas.headerTapped ? "h" : "") + (GameCanvas.swipePending ? "s" : "") + ";";
        }
    }

    // BoardView reads a press as touched, CityScreen and ChatScreen a release as headerTapped and swipePending.
    @Test
    public void aTapReachesEachReaderForOneFrame() {
        Probe probe = new Probe();
        GameCanvas.currentScreen = probe;
        GameCanvas.instance.invokePointerPressed(5, 5);
        // The press and its step give "t;". The release and its step give "hs;". A third step with
        // no input gives ";". Each flag is therefore seen in one frame only.
        GameCanvas.step();
        GameCanvas.instance.invokePointerReleased(5, 5);
        GameCanvas.step();
        GameCanvas.step();
        assertEquals("t;hs;;", probe.seen);
    }

    /**
     * Sends each character of the text as a key code to whichever dialog is current.
     */
    private static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            GameCanvas.dialog.handleKey(text.charAt(i));
        }
    }

    @Test
    public void theLoginFormRefusesAnEmptyNameAndHandsTheAccountToTheCityList() {
        MenuController.getInstance().show();
        // handleCommand(0, 0) on the start menu opens the login form. It is kept as form so the
        // test can check that it returns after the error message.
        MenuController.getInstance().handleCommand(0, 0);
        Dialog form = GameCanvas.dialog;
        // A name of only a space, with password "pw", is submitted. The blank name must be refused
        // with a MessageDialog, and hiding that message brings the form back.
        type(" ");
        form.handleKey(-2);
        type("pw");
        form.handleKey(-6);
        assertTrue(GameCanvas.dialog instanceof MessageDialog);
        GameCanvas.hideDialog();
        assertSame(form, GameCanvas.dialog);
        form.handleKey(-1);
        // The name entered with spaces around it is stored as "ann", so surrounding spaces are
        // dropped. The form closes and CityMenu takes the screen.
        type("ann ");
        form.handleKey(-6);
        assertNull(GameCanvas.dialog);
        assertSame(CityMenu.getInstance(), GameCanvas.currentScreen);
        assertEquals("ann", GameMidlet.player.name);
    }

    @Test
    public void theCityListComesFromTheFirstServerThatAnswersOrStaysWithAMessage() throws Exception {
        // The HTTP server on a free loopback port answers only /cities. HttpServer answers any
        // other path with 404, which makes /missing a failing address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cities", exchange -> {
            // The asserted result shows how this body is read. Each city starts with "*", then its
            // name and a newline. Its worlds follow as name:host:port lines, each ending in CRLF.
            byte[] body = "x*Ha Noi\nWorld 1:127.0.0.1:5555\r\nWorld 2:127.0.0.2:5556\r\n*Hue\nRiver:127.0.0.3:80\r\n".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        CityMenu menu = CityMenu.getInstance();
        try {
            // With only the failing address, the tables keep "Old" and a MessageDialog reports the
            // failure.
            GameMidlet.cityServers[region] = new String[] {base + "/missing"};
            menu.handleCommand(1, -1);
            assertEquals("Old", GameMidlet.cityNames[region][0][0]);
            assertTrue(GameCanvas.dialog instanceof MessageDialog);
            // With the failing address first, the loader moves on to /cities and fills the tables
            // from it.
            GameMidlet.cityServers[region] = new String[] {base + "/missing", base + "/cities"};
            menu.handleCommand(1, -1);
        } finally {
            server.stop(0);
        }
        // A name row holds the city name at index 0 followed by its worlds. Host and port rows
        // hold only the worlds, so World 2 is names[0][2] but hosts[0][1].
        assertArrayEquals(new String[] {"Ha Noi", "World 1", "World 2"}, GameMidlet.cityNames[region][0]);
        assertArrayEquals(new String[] {"Hue", "River"}, GameMidlet.cityNames[region][1]);
        assertArrayEquals(new String[] {"127.0.0.1", "127.0.0.2"}, GameMidlet.worldHosts[region][0]);
        assertArrayEquals(new int[] {5555, 5556}, GameMidlet.worldPorts[region][0]);
        assertArrayEquals(new int[] {80}, GameMidlet.worldPorts[region][1]);
    }
}
