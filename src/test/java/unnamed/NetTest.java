/*
 * Exercises the network layer in two ways. A real loopback socket checks the key handshake and the
 * XOR framing in both directions. The Dispatcher is also fed hand-built Message objects, to check
 * where the payloads of shop, world, resource and login commands land in shared static state.
 * Recorder collects delivered messages under its own monitor so the test thread can wait for the
 * connection to deliver. Several tests replace or reset globals such as WorldState.entities and
 * GameMidlet.player, so outcomes depend on that shared state.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

public class NetTest {

    /** Records what the connection delivers. */
    static final class Recorder implements MessageListener, PacketHandler {
        /**
         * Guarded by the Recorder monitor: onMessage appends and wakes await, which looks only at
         * the first element, so later messages stay queued but unseen.
         */
        final Vector messages = new Vector();

        public synchronized void onMessage(Message message) {
            messages.addElement(message);
            notifyAll();
        }

        public void onDisconnected() {
        }

        public void onConnectFailed() {
        }

        /**
         * Lets the same object serve as the Dispatcher's handler, so packets routed there are
         * recorded like listener messages.
         */
        public void handlePacket(Message message) {
            onMessage(message);
        }

        /**
         * Polls in 100 ms waits, releasing the monitor each time, for about five seconds at most.
         * It returns the first message without removing it, or null on timeout, so a caller that
         * dereferences the result fails rather than hangs.
         */
        synchronized Message await() throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (messages.isEmpty() && System.currentTimeMillis() < end) {
                wait(100);
            }
            return messages.isEmpty() ? null : (Message) messages.elementAt(0);
        }
    }

    /**
     * Layout is command byte, payload length as two big-endian bytes, then the payload; lengths
     * above 65535 lose their high bits. An 8-byte payload for command 55 gives the header 55, 0,
     * 8.
     */
    private static byte[] frame(int command, byte[] payload) {
        byte[] frame = new byte[3 + payload.length];
        frame[0] = (byte) command;
        frame[1] = (byte) (payload.length >> 8);
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        return frame;
    }

    /**
     * The key repeats cyclically: byte i is XORed with key[i % key.length], so a three-byte key
     * reuses key[0] at indices 0, 3 and 6. Applying it twice restores the input, which is why one
     * helper both encrypts and decrypts.
     */
    private static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    /**
     * Blocks until exactly n bytes arrive; the socket's five-second timeout turns a missing frame
     * into a SocketTimeoutException, and early end of stream gives EOFException.
     */
    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] data = new byte[n];
        new DataInputStream(in).readFully(data);
        return data;
    }

    @Test
    public void framesAreEncryptedBothWaysWithTheKeyOfCommandMinus27() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the connect string.
        ServerSocket server = new ServerSocket(0);
        Recorder recorder = new Recorder();
        NetworkConnection conn = NetworkConnection.getInstance();
        conn.setListener(recorder);
        conn.connect("127.0.0.1:" + server.getLocalPort());
        // queued before the key exists: must still go out encrypted
        MessageSender.getInstance().login("ann", "pw");
        // The server accepts only after connect and login have returned, so the login frame must
        // wait in the connection until the key arrives.
        Socket socket = server.accept();
        socket.setSoTimeout(5000);
        OutputStream out = socket.getOutputStream();
        InputStream in = socket.getInputStream();
        // raw key bytes 5, 3, 9 become 5, 5^3, 5^3^9
        out.write(frame(-27, new byte[] {3, 5, 3, 9}));
        out.flush();
        // 5 ^ 3 = 6 and 6 ^ 9 = 15.
        byte[] key = {5, 6, 15};

        // Each writeUTF adds a two-byte length before the characters, so "ann" and "pw" make a
        // 9-byte payload.
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        DataOutputStream payload = new DataOutputStream(expected);
        payload.writeUTF("ann");
        payload.writeUTF("pw");
        byte[] sent = frame(100, expected.toByteArray());
        // Decrypting what the client sent must give the plain frame byte for byte, so encryption
        // covers the header as well as the payload.
        assertArrayEquals(sent, xor(readFully(in, sent.length), key));

        // DataOutputStream writes straight through to the array, so two wrappers over one buffer
        // append in order: int 77, then "hi".
        ByteArrayOutputStream chat = new ByteArrayOutputStream();
        new DataOutputStream(chat).writeInt(77);
        new DataOutputStream(chat).writeUTF("hi");
        // The whole frame, header included, is encrypted, matching what the client was just shown
        // to send.
        out.write(xor(frame(55, chat.toByteArray()), key));
        out.flush();
        Message received = recorder.await();
        assertEquals(55, received.command);
        // Passes only if the second reader() call goes on from where the int read stopped.
        assertEquals(77, received.reader().readInt());
        assertEquals("hi", received.reader().readUTF());

        conn.close();
        socket.close();
        server.close();
    }

    /**
     * Builds an inbound message directly, skipping socket and encryption, for tests that drive the
     * Dispatcher alone.
     */
    private static Message message(int command, byte[] payload) {
        return new Message((byte) command, payload);
    }

    @Test
    public void unknownCommandsGoToTheHandlerAndResourceBlocksDoNotReplaceIt() throws Exception {
        Dispatcher dispatcher = Dispatcher.getInstance();
        Recorder game = new Recorder();
        dispatcher.handler = game;
        // -11 with empty lists: byte 0, five shorts, byte 0, int
        dispatcher.onMessage(message(-11, new byte[1 + 10 + 1 + 4]));
        // The resource block must leave the installed handler in place.
        assertSame(game, dispatcher.handler);
        // Command 84 is expected to fall through to the handler; await returns null after five
        // seconds if it never arrives.
        dispatcher.onMessage(message(84, new byte[] {0, 0, 0, 1, 2, 3}));
        assertEquals(84, game.await().command);
    }

    @Test
    public void shopListMessageFillsTheCatalogue() throws Exception {
        // Command 43 payload: a leading byte 0, entry count 1, then id, category, a short, price
        // and description for the entry.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeShort(1);
        out.writeInt(812);
        out.writeByte(5);
        out.writeShort(3);
        out.writeInt(1500);
        out.writeUTF("hat");
        Dispatcher.getInstance().onMessage(message(43, bytes.toByteArray()));
        // Only index 0 is checked, so this entry must end up first in ItemDb.shopEntries.
        ShopEntry entry = (ShopEntry) ItemDb.shopEntries.elementAt(0);
        assertEquals(812, entry.id);
        assertEquals(5, entry.category);
        assertEquals(1500, entry.price);
        assertEquals("hat", entry.description);
    }

    @Test
    public void worldCommandsReachThePlayerTheyName() throws Exception {
        Player other = new Player();
        other.id = 5;
        // Clears the shared entity list so that id 5 resolves to this player alone.
        WorldState.entities.removeAllElements();
        WorldState.addPlayer(other);
        ByteArrayOutputStream move = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(move);
        // Command 54 payload: player id 5, x 40, y 50, a byte 2 and flags 1; one point with these
        // values must appear on that player's path.
        out.writeInt(5);
        out.writeShort(40);
        out.writeShort(50);
        out.writeByte(2);
        out.writeShort(1);
        Dispatcher.getInstance().onMessage(message(54, move.toByteArray()));
        Point point = (Point) other.path.elementAt(0);
        assertEquals(40, point.x);
        assertEquals(50, point.y);
        assertEquals(1, point.flags);
        // Command 57 carries id 5 as a big-endian int and the byte 103, which must set the
        // player's action to 3.
        Dispatcher.getInstance().onMessage(message(57, new byte[] {0, 0, 0, 5, 103}));
        assertEquals(3, other.action);
    }

    @Test
    public void loginAnswerFillsTheLocalPlayer() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Login answer for command 1: success flag, id, name, gender, two balance ints, fillers,
        // then six shorts 1 to 6, of which the last, 6, must become wisdom.
        out.writeBoolean(true);
        out.writeInt(42);
        out.writeUTF("ann");
        out.writeByte(2);
        out.writeInt(900);
        out.writeInt(30);
        out.writeShort(-1);
        out.writeByte(0);
        out.writeShort(-1);
        for (int i = 0; i < 6; i++) {
            out.writeShort(i + 1);
        }
        Dispatcher.getInstance().onMessage(message(1, bytes.toByteArray()));
        Player player = main.GameMidlet.player;
        assertEquals(42, player.id);
        assertEquals("ann", player.getName());
        assertEquals(2, player.gender);
        assertEquals(900, player.balances[0]);
        assertEquals(30, player.balances[2]);
        assertEquals(6, main.GameMidlet.stats.wisdom);
        assertTrue(Platform.loggedIn);
        // Resets the globals changed here so later tests start logged out with a fresh player.
        Platform.loggedIn = false;
        main.GameMidlet.player = new Player();
    }
}
