/*
 * JUnit tests that drive two account flows end to end, one against a loopback listening socket and
 * one against captured standard output. The class setup starts the Host and builds a Game only if
 * none exists, so the static canvas, dialog and singletons are shared by both tests. firstCommand
 * plays the server's side of one connection: it accepts the client, writes a fixed frame, then
 * reads the client's first frame header and body so the test can see which command opened the
 * connection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import main.Game;
import main.GameMidlet;
import veltania.microedition.Host;

// Copy B's account jobs: back from the character choice, the top-up SMS.
public class AccountTest {

    /**
     * Runs once for the class; the null check keeps a Game built by another test class in place,
     * since Game state is static.
     */
    @BeforeClass
    public static void device() {
        Host.start();
        if (Game.canvas == null) {
            new Game();
        }
    }

    // The command of the client's first frame on the next connection, after the key (one zero
    // byte); the whole frame is read, so the client is done writing it.
    private static int firstCommand(ServerSocket server) throws IOException {
        Socket client = server.accept();
        // A 5 s read timeout turns a client that never writes into an exception instead of a hung
        // test.
        client.setSoTimeout(5000);
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        out.write(new byte[] {-27, 0, 2, 1, 0});
        // Flushes so the server's frame is sent before the blocking reads below.
        out.flush();
        DataInputStream in = new DataInputStream(client.getInputStream());
        // Frame layout as read here: one command byte, a two-byte unsigned length, then that many
        // body bytes; readFully throws EOFException if the client closes before the body is
        // complete.
        int command = in.readByte();
        in.readFully(new byte[in.readUnsignedShort()]);
        return command;
    }

    @Test
    public void backFromTheCharacterChoiceLogsInAgainOnANewConnection() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 2 covers the two connections
        // this test expects.
        ServerSocket server = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        // options[4] is used as the region index, so the one-world entries below are what the city
        // menu connects to.
        int region = MenuController.getInstance().options[4];
        GameMidlet.cityNames[region] = new String[][] {{"Veltania", "World 1"}};
        GameMidlet.worldHosts[region] = new String[][] {{"127.0.0.1"}};
        GameMidlet.worldPorts[region] = new int[][] {{server.getLocalPort()}};
        Session.getInstance().setAccount("anna", "secret", true);
        CityMenu menu = CityMenu.getInstance();
        try {
            // The city menu's command 0 is issued twice before the first connection is expected,
            // and that connection's first frame must carry command 101.
            menu.handleCommand(0, -1);
            menu.handleCommand(0, -1);
            assertEquals(101, firstCommand(server));
            // Showing character creation and pressing -7 on its dialog goes back; the next command
            // 0 must open a second connection whose first frame is 100, not 101.
            CharacterCreation.getInstance().show();
            Game.dialog.handleKey(-7);
            // a user's pause before the world again: the closed connection's reader ends meanwhile
            Thread.sleep(500);
            menu.handleCommand(0, -1);
            assertEquals(100, firstCommand(server));
        } finally {
            // Closes the shared NetworkConnection singleton before the server socket so no open
            // client connection is carried into later tests.
            NetworkConnection.getInstance().close();
            server.close();
        }
    }

    @Test
    public void rechargeMoneyTextsTheAccountNameToTheJadAddress() throws Exception {
        // The assertion expects this SMS target printed first, followed by the player's name.
        GameMidlet.rechargeSms = "sms://8799";
        GameMidlet.player.setName("anna");
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // An auto-flushing PrintStream sends each println to the buffer at once; the finally block
        // restores System.out even when a step throws.
        System.setOut(new PrintStream(printed, true));
        try {
            PopupMenu menu = PopupMenu.getInstance();
            Vector rows = new Vector();
            // A one-row popup holding the Myself action; running row 0 changes the popup's rows,
            // which are then searched for the recharge label.
            rows.addElement(menu.createAction("Myself", 20, 17));
            menu.show(rows);
            menu.handleMenuAction(0);
            // The loop has no bound, so the recharge row must be present, or selectedIndex runs
            // past the end and elementAt throws.
            while (!((MenuItem) menu.rows.elementAt(menu.selectedIndex)).label.equals(StringTable.rechargeMenu[0])) {
                menu.selectedIndex++;
            }
            menu.handleMenuAction(0);
            // Polls up to 50 times at 100 ms, about 5 s, and stops as soon as anything has been
            // printed.
            for (int i = 0; i < 50 && printed.size() == 0; i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setOut(stdout);
        }
        assertTrue(printed.toString().startsWith("SMS to sms://8799: anna"));
    }
}
