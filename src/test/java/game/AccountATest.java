/*
 * Runs account flows against the live game classes and checks what they leave behind. The password
 * form's refusal is read from the lines of the message dialog it opens. Leaving the character
 * choice is checked on a local socket that accepts two connections in turn. The top-up action is
 * checked by capturing standard output. The device host and one GameCanvas are set up once for the
 * class, and tests share static game state such as GameCanvas.dialog and the GameMidlet city
 * tables.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import DS.main.GameCanvas;
import DS.main.GameMidlet;
import veltania.microedition.Host;

// Copy A's account jobs: the password form's checks, back from the character choice, the top-up SMS.
public class AccountATest {

    /**
     * Starts the emulated device host before any canvas exists. GameCanvas.instance is static, so
     * a canvas is built only if no earlier test class made one.
     */
    @BeforeClass
    public static void device() {
        Host.start();
        if (GameCanvas.instance == null) {
            new GameCanvas();
        }
    }

    /**
     * Fills three input fields in the order old password, new password, confirmation and runs
     * PairSelectCallback with them. The refusal appears as the new GameCanvas.dialog, whose lines
     * are joined with single spaces: lines "Wrong" and "password" give "Wrong password". dialog is
     * cleared first so that a dialog left by an earlier call cannot be read instead.
     */
    private static String refusal(String old, String pw, String confirm) throws Exception {
        String[] texts = {old, pw, confirm};
        InputField[] fields = new InputField[3];
        for (int i = 0; i < 3; i++) {
            fields[i] = new InputField();
            fields[i].setText(texts[i]);
        }
        GameCanvas.dialog = null;
        new PairSelectCallback(null, fields).run();
        // setAccessible lets the test read the field whatever its declared access.
        Field lines = MessageDialog.class.getDeclaredField("lines");
        lines.setAccessible(true);
        StringBuffer text = new StringBuffer();
        Vector v = (Vector) lines.get(GameCanvas.dialog);
        for (int i = 0; i < v.size(); i++) {
            text.append(i > 0 ? " " : "").append(v.elementAt(i));
        }
        return text.toString();
    }

    @Test
    public void passwordFormNamesAMismatchAndANewPasswordEqualToTheOld() throws Exception {
        // The first call differs only between new password and confirmation, and the second reuses
        // the old password as the new one. Each must give its own entry of Labels.passwordErrors.
        assertEquals(Labels.passwordErrors[2], refusal("old", "new", "nex"));
        assertEquals(Labels.passwordErrors[3], refusal("abc", "abc", "abc"));
    }

    // The command of the client's first frame on the next connection, after the key (one zero
    // byte); the whole frame is read, so the client is done writing it.
    private static int firstCommand(ServerSocket server) throws IOException {
        Socket client = server.accept();
        // With a 5-second read timeout, a client that never writes fails the test with an
        // exception instead of hanging it.
        client.setSoTimeout(5000);
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        out.write(new byte[] {-27, 0, 2, 1, 0});
        out.flush();
        DataInputStream in = new DataInputStream(client.getInputStream());
        // A frame as read here is one command byte, then an unsigned 16-bit length, then that many
        // bytes. readFully blocks until all of them arrive or the timeout throws.
        int command = in.readByte();
        in.readFully(new byte[in.readUnsignedShort()]);
        return command;
    }

    @Test
    public void backFromTheCharacterChoiceLogsInAgainOnANewConnection() throws Exception {
        // Port 0 lets the system choose a free port on the loopback address, and accept gives up
        // after 5 seconds.
        ServerSocket server = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        int region = MenuController.getInstance().flags[4];
        GameMidlet.cityNames[region] = new String[][] {{"Veltania", "World 1"}};
        GameMidlet.worldHosts[region] = new String[][] {{"127.0.0.1"}};
        GameMidlet.worldPorts[region] = new int[][] {{server.getLocalPort()}};
        CityMenu.setAccount("anna", "secret", true);
        CityMenu menu = CityMenu.getInstance();
        try {
            menu.handleCommand(0, -1);
            menu.handleCommand(0, -1);
            // After the two handleCommand(0, -1) calls, the first frame on the new connection must
            // carry command 101.
            assertEquals(101, firstCommand(server));
            CharacterScreen.getInstance().show();
            // Key -7 on the dialog opened by the character screen leads back. The next world pick
            // must then open a fresh connection, which the second firstCommand waits for in
            // accept.
            GameCanvas.dialog.handleKey(-7);
            // a user's pause before the world again: the closed connection's reader ends meanwhile
            Thread.sleep(500);
            menu.handleCommand(0, -1);
            // On the second connection the first frame must carry 100, not 101 again.
            assertEquals(100, firstCommand(server));
        } finally {
            // Runs even when an assertion fails, so later tests inherit neither a queued
            // connection nor a bound port.
            NetworkConnection.getInstance().clear();
            server.close();
        }
    }

    @Test
    public void rechargeMoneyTextsTheAccountNameToTheJadAddress() throws Exception {
        GameMidlet.rechargeSms = "sms://8799";
        GameMidlet.player.setName("anna");
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for an autoflushing buffer so whatever the money action prints can
        // be read. The finally block restores it even if the menu throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Menu menu = Menu.getInstance();
            Vector rows = new Vector();
            rows.addElement(menu.createItem("Myself", 20, 17));
            menu.show(rows);
            menu.handleMenu(0);
            // Moves the cursor down until the row text is Labels.moneyActions[0]. If no such row
            // exists, elementAt throws once the cursor passes the end.
            while (!((MenuItem) menu.rows.elementAt(menu.cursor)).text.equals(Labels.moneyActions[0])) {
                menu.cursor++;
            }
            menu.handleMenu(0);
            // Polls for up to 50 × 100 ms = 5 seconds until anything is printed, so output written
            // later from another thread is still caught.
            for (int i = 0; i < 50 && printed.size() == 0; i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setOut(stdout);
        }
        assertTrue(printed.toString().startsWith("SMS to sms://8799: anna"));
    }
}
