package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import main.Game;
import main.GameMidlet;
import veltania.microedition.Host;

public class StartTest {

    /**
     * Index into the per-region city tables, taken from start-menu option 4 in clean().
     */
    private int region;

    @BeforeClass
    public static void device() {
        Host.start();
        if (Game.canvas == null) {
            new Game();
        }
        Game.setMetrics(240, 160);
    }

    @Before
    public void clean() {
        // Dialogs can be stacked, so closing goes on until none is left.
        while (Game.dialog != null) {
            Game.closeDialog();
        }
        Game.clearScreen();
        region = MenuController.getInstance().options[4];
        GameMidlet.cityNames[region] = new String[][] {{"Old", "Old world"}};
        GameMidlet.worldHosts[region] = new String[][] {{"127.0.0.1"}};
        GameMidlet.worldPorts[region] = new int[][] {{1}};
    }

    private static HttpServer serve(final String body) throws IOException {
        // Bound to loopback on port 0, so the system picks a free port; tests read it back from
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /cities has a handler, so any other path such as /missing gets the server's 404.
        server.createContext("/cities", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] data = body.getBytes("UTF-8");
                // The length is the UTF-8 byte count, not the character count, so the header
                // matches what is written.
                exchange.sendResponseHeaders(200, data.length);
                OutputStream out = exchange.getResponseBody();
                out.write(data);
                out.close();
            }
        });
        server.start();
        return server;
    }

    @Test
    public void cityListComesFromTheFirstServerThatAnswers() throws IOException {
        HttpServer server = serve("x*Ha Noi\nWorld 1:10.0.0.5:5555\r\nWorld 2:10.0.0.6:5556\r\n*Hue\nRiver:10.0.0.7:80\r\n");
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The first URL fails with a 404, so the list has to come from the second.
        GameMidlet.cityServers[region] = new String[] {base + "/missing", base + "/cities"};
        CityMenu.getInstance().show();
        try {
            // Command 1 reloads the list before returning, which is why the server can be stopped
            // and the tables checked straight afterwards.
            CityMenu.getInstance().handleCommand(1, -1);
        } finally {
            server.stop(0);
        }
        // The old one-city table is replaced, not added to.
        assertEquals(2, GameMidlet.cityNames[region].length);
        assertArrayEquals(new String[] {"Ha Noi", "World 1", "World 2"}, GameMidlet.cityNames[region][0]);
        assertArrayEquals(new String[] {"Hue", "River"}, GameMidlet.cityNames[region][1]);
        assertArrayEquals(new String[] {"10.0.0.5", "10.0.0.6"}, GameMidlet.worldHosts[region][0]);
        assertArrayEquals(new int[] {5555, 5556}, GameMidlet.worldPorts[region][0]);
        assertArrayEquals(new int[] {80}, GameMidlet.worldPorts[region][1]);
        assertNull(Game.dialog);
    }

    @Test
    public void failedCityServersKeepTheListAndShowAMessage() throws IOException {
        // The body is never served, because the only URL given is one with no handler.
        HttpServer server = serve("");
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        GameMidlet.cityServers[region] = new String[] {base + "/missing"};
        CityMenu menu = CityMenu.getInstance();
        menu.show();
        try {
            menu.handleCommand(1, -1);
        } finally {
            server.stop(0);
        }
        // On failure the previous table stays as it was, and a MessageDialog reports the error.
        assertEquals("Old", GameMidlet.cityNames[region][0][0]);
        assertTrue(Game.dialog instanceof MessageDialog);
        // the wait screen is gone, so the list takes input again
        assertSame(menu, Game.currentScreen);
    }

    @Test
    public void tappingTheExpandedCitysRowSelectsThatCity() {
        GameMidlet.cityNames[region] = new String[][] {{"A", "A world"}, {"B", "B world"}};
        CityMenu menu = CityMenu.getInstance();
        // reset() clears any earlier selection. Command 0 on row 1 then expands city B, adding its
        // world row.
        menu.reset();
        menu.show();
        menu.selectedIndex = 1;
        menu.handleCommand(0, -1);
        // rows: A, B, B world; the tap lands on row 1, B
        ChatLayout panel = ChatLayout.getInstance();
        // The y is the list's top plus half again of itemHeight, the middle of the second row. The
        // x is just inside the panel.
        Game.canvas.invokePointerPressed(panel.x + 10, panel.top + ChatLayout.titleHeight + Config.padding + menu.itemHeight * 3 / 2);
        // The press and the release each have to be seen by their own update() before the row is
        // chosen.
        Game.pointerPressed = true;
        menu.update();
        Game.pointerPressed = false;
        Game.pointerReleased = true;
        menu.update();
        Game.pointerReleased = false;
        assertEquals(1, menu.selectedIndex);
        // A tap on the city row itself picks the city, with subIndex 0 rather than one of its
        // worlds.
        assertEquals(0, menu.subIndex);
    }

    @Test
    public void loginNeedsANameAndAPassword() {
        // check() returns null when the fields pass, otherwise the message to show. A null third
        // argument means login, so a password equal to the name is accepted.
        assertEquals(StringTable.passwordMessages[0] + "enter your name.", LoginForm.check("", "pw", null));
        assertEquals(StringTable.passwordMessages[1], LoginForm.check("anna", "", null));
        assertNull(LoginForm.check("anna", "anna", null));
    }

    @Test
    public void registerNeedsAMatchingPasswordOtherThanTheName() {
        // With a confirmation the form is registering: a password equal to the name gives message
        // 2, and a confirmation that differs gives error 2.
        assertEquals(StringTable.passwordMessages[2], LoginForm.check("anna", "anna", "anna"));
        assertEquals(StringTable.passwordErrors[2], LoginForm.check("anna", "secret", "secrets"));
        assertNull(LoginForm.check("anna", "secret", "secret"));
    }

    @Test
    public void startMenuRowsOpenTheLoginAndRegisterForms() {
        MenuController menu = MenuController.getInstance();
        menu.show();
        // Row 0 opens the form in the shared Dialog. -7, the right soft key, closes it.
        menu.handleCommand(0, 0);
        assertSame(Dialog.getInstance(), Game.dialog);
        Game.dialog.handleKey(-7);
        assertNull(Game.dialog);
        // One update with key 8 held moves the selection down one row, to register, which opens
        // the same Dialog instance.
        Game.keys[8] = true;
        menu.update();
        Game.keys[8] = false;
        menu.handleCommand(0, 0);
        assertSame(Dialog.getInstance(), Game.dialog);
    }

    @Test
    public void touchScreenSettingSwitchesTheControlsAndRegion() {
        MenuController menu = MenuController.getInstance();
        menu.show();
        int before = menu.options[4];
        // rows: log in, register, then the settings; setting 4 is row 6
        for (int i = 0; i < 6; i++) {
            Game.keys[8] = true;
            menu.update();
            Game.keys[8] = false;
        }
        // Key 6 flips option 4 between 0 and 1. Controls and touch mode follow it at once: touch
        // is on for any value other than 0.
        Game.keys[6] = true;
        menu.update();
        Game.keys[6] = false;
        assertEquals(1 - before, menu.options[4]);
        assertEquals(menu.options[4], Game.controlMode);
        assertEquals(menu.options[4] != 0, Platform.touchMode);
        // Command 0 on the setting row flips it back, so later tests keep the region they started
        // with.
        menu.handleCommand(0, 0);
        assertEquals(before, menu.options[4]);
    }

    @Test
    public void loginSendsTheAccountToThePickedWorld() throws Exception {
        // Backlog 1 on loopback is enough for the single client. The five-second accept timeout
        // keeps the test from hanging if the client never connects.
        final ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        GameMidlet.worldPorts[region] = new int[][] {{server.getLocalPort()}};
        Session session = Session.getInstance();
        // Setting the account shows the city menu, where a world is picked before login.
        session.setAccount("anna", "secret", false);
        assertSame(CityMenu.getInstance(), Game.currentScreen);
        assertEquals("anna", session.player.getName());
        // Row 1 under the city is "Old world", the one entry after the city's name.
        CityMenu.getInstance().subIndex = 1;
        session.login();
        Socket client = server.accept();
        try {
            client.setSoTimeout(5000);
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            // key of one zero byte: the stream stays readable as it is
            out.writeByte(-27);
            out.writeShort(2);
            out.writeByte(1);
            out.writeByte(0);
            out.flush();
            DataInputStream in = new DataInputStream(client.getInputStream());
            // After the key frame the client sends command 100, then a short that is skipped, then
            // name and password as UTF.
            assertEquals(100, in.readByte());
            in.readUnsignedShort();
            assertEquals("anna", in.readUTF());
            assertEquals("secret", in.readUTF());
        } finally {
            // Closing the client connection first stops it from waiting on this socket after the
            // server side is gone.
            NetworkConnection.getInstance().close();
            client.close();
            server.close();
        }
    }

    @Test
    public void leavingTheGenderListLetsItOpenAgain() {
        CharacterCreation.getInstance().show();
        // Showing character creation sets the flag and opens the gender list as a dialog.
        assertTrue(Flags.creatingCharacter);
        // Leaving with -7 must clear the flag; otherwise the list could not be opened again.
        Game.dialog.handleKey(-7);
        assertNull(Game.dialog);
        assertFalse(Flags.creatingCharacter);
    }
}
