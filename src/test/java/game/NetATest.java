/*
 * Builds server messages byte by byte and pushes each through GameController.onMessage, then
 * checks the static game state the handlers fill: map entities, the local player's money and worn
 * items, room seats, a Chinese chess board, the table list, area tiles and image patches. The send
 * helper also fails any message whose bytes were not all read, so each test pins the wire layout
 * as well as the result. One test instead runs a real loopback socket to check the framing and the
 * XOR key exchange. Before each test there is a fresh player with id 1 and an empty stream.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import DS.main.GameCanvas;
import DS.main.GameMidlet;
import veltania.microedition.Host;

/*
 * Copy A's own decoding of server messages (PacketHandler, MultiplayerHandler, BlockDataHandler),
 * fed through GameController: every field lands where it belongs and every
 * message is read to its end.
 */
public class NetATest {

    /**
     * Holds the payload of the next message; send empties it after each dispatch, and the login
     * test also builds its expected payload here.
     */
    private ByteArrayOutputStream bytes;
    private DataOutputStream out;

    /**
     * Starts the host and creates one GameCanvas for the whole class, because the handlers rely on
     * the canvas's static state; the null check avoids a second canvas when another test class has
     * already made one.
     */
    @BeforeClass
    public static void device() {
        Host.start();
        if (GameCanvas.instance == null) {
            new GameCanvas();
        }
    }

    /**
     * Resets the static state the handlers write into, so no test sees another test's player, map
     * objects, resources or scale.
     */
    @Before
    public void clean() {
        GameMidlet.player = new Entity();
        GameMidlet.player.id = 1;
        TileMap.objects.removeAllElements();
        Resources.reload();
        Config.scale = 1;
        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
    }

    /** Sends what was written to out as command, and checks it was read to the end. */
    private void send(int command) throws IOException {
        Message message = new Message((byte) command, bytes.toByteArray());
        GameController.getInstance().onMessage(message);
        // A non-zero count means the handler stopped before the end of the message, so a field was
        // skipped or misread.
        assertEquals("unread bytes of " + command, 0, message.reader().available());
        // Emptied so the next message in the same test starts with no leftover bytes.
        bytes.reset();
    }

    @Test
    public void aPlayerEnteringIsReadWithItsLookStatusPetHealthAndPetAndMayInvite() throws IOException {
        // Player entering (51): the id, the name, a count of 2 followed by two worn item ids, two
        // shorts, the state 3, a byte and the pet id 700.
        out.writeInt(5);
        out.writeUTF("bob");
        out.writeByte(2);
        out.writeShort(1001);
        out.writeShort(1002);
        out.writeShort(40);
        out.writeShort(50);
        out.writeByte(3);
        out.writeByte(30);
        out.writeShort(700);
        send(51);
        Entity bob = TileMap.findEntity(5);
        assertEquals("bob", bob.name);
        assertEquals(2, bob.parts.size());
        assertEquals(1002, ((WornItem) bob.parts.elementAt(1)).itemId);
        assertEquals(3, bob.state);
        assertEquals(70, bob.healthPercent);
        assertEquals(700, bob.petId);

        // Set to -1 first, so the check below proves that the invite (-68) wrote player 5's id.
        CityScreen.invitedId = -1;
        out.writeByte(1);
        out.writeInt(5);
        send(-68);
        assertEquals(5, CityScreen.invitedId);
    }

    @Test
    public void aGiftResultReadsTheErrorTextOnlyForAFailedGift() throws IOException {
        // A gift result whose short is -1 carries an error text before the money int; the result
        // below, with item id 1001, carries none.
        out.writeInt(1);
        out.writeInt(5);
        out.writeShort(-1);
        out.writeUTF("not enough money");
        out.writeInt(0);
        out.writeByte(2);
        // Because send requires each message to be read to its end, this pair fails if the text is
        // read for a successful gift or skipped for a failed one.
        send(58);
        assertEquals(0, GameMidlet.player.money[2]);
        out.writeInt(1);
        out.writeInt(5);
        out.writeShort(1001);
        out.writeInt(777);
        out.writeByte(2);
        send(58);
        assertEquals(777, GameMidlet.player.money[2]);
    }

    /**
     * Builds a catalog item with only its id and slot set, the two values the wear messages below
     * look up.
     */
    private static Item item(int id, int slot) {
        Item item = new Item();
        item.id = (short) id;
        item.slot = (byte) slot;
        return item;
    }

    @Test
    public void profileUpdatesDressTheLocalPlayerAndPlayAnEffect() throws IOException {
        // The money update (82) sets the second currency slot.
        out.writeInt(1200);
        send(82);
        assertEquals(1200, GameMidlet.player.money[1]);
        // Items 1003 and 1004 share slot 40, so wearing 1004 replaces 1003; the -1 sent with slot
        // 20 then removes 1001, which leaves one part.
        Resources.items = new Item[] {item(1001, 20), item(1003, 40), item(1004, 40)};
        out.writeInt(1001);
        out.writeByte(20);
        send(87);
        out.writeInt(1003);
        send(85);
        out.writeInt(1004);
        send(85);
        out.writeInt(-1);
        out.writeByte(20);
        send(87);
        assertEquals(1, GameMidlet.player.parts.size());
        assertEquals(1004, ((WornItem) GameMidlet.player.parts.elementAt(0)).itemId);
        assertEquals(1, GameMidlet.player.getLook().length);
        // Emptied so the effect from message 88 is element 0; its second signed byte becomes y
        // (-30) and its last short becomes the effect id 9.
        CityScreen.effects.removeAllElements();
        out.writeInt(5);
        out.writeByte(-4);
        out.writeByte(-30);
        out.writeInt(40);
        out.writeShort(9);
        send(88);
        Effect effect = (Effect) CityScreen.effects.elementAt(0);
        assertEquals(9, effect.effectId);
        assertEquals(5, effect.playerId);
        assertEquals(-30, effect.y);
    }

    /**
     * Writes one seat of a room snapshot: id, name, score, a byte count of item ids, level, a
     * ready boolean and the avatar id.
     */
    private void seat(int id, String name, int score, int[] items, int level, int avatar) throws IOException {
        out.writeInt(id);
        out.writeUTF(name);
        out.writeInt(score);
        out.writeByte(items.length);
        for (int i = 0; i < items.length; i++) {
            out.writeShort(items[i]);
        }
        out.writeInt(level);
        out.writeBoolean(false);
        out.writeShort(avatar);
    }

    @Test
    public void roomSnapshotSeatsThePlayersAndLaterMessagesUpdateThem() throws IOException {
        GameState.getInstance();
        // Snapshot (8): two header bytes, an int, -1, two seats and a trailing -1; this gives
        // three seats, the last one empty (id -1).
        out.writeByte(1);
        out.writeByte(3);
        out.writeInt(2);
        out.writeInt(-1);
        seat(1, "me", 500, new int[] {1001}, 7, 3);
        seat(2, "ann", 900, new int[] {1001, 1002}, 4, 5);
        out.writeInt(-1);
        send(8);
        Vector seats = GameState.current.players;
        assertEquals(3, seats.size());
        // The local player's seat reuses GameMidlet.player, and its worn parts stay empty even
        // though its record lists item 1001.
        assertSame(GameMidlet.player, seats.elementAt(0));
        assertEquals(500, GameMidlet.player.getScore());
        assertEquals(0, GameMidlet.player.parts.size());
        Entity ann = (Entity) seats.elementAt(1);
        assertEquals("ann", ann.name);
        assertEquals(900, ann.getScore());
        assertEquals(2, ann.parts.size());
        assertEquals(4, ann.level);
        assertEquals(5, ann.avatarId);
        assertTrue(ann.ready);
        assertEquals(-1, ((Entity) seats.elementAt(2)).id);

        out.writeInt(1);
        out.writeBoolean(true);
        send(16);
        assertTrue(GameMidlet.player.ready);

        // Score change (52) of -100 for player 2, with a reason text: 900 becomes 800.
        out.writeByte(1);
        out.writeByte(3);
        out.writeInt(2);
        out.writeInt(-100);
        out.writeUTF("lost");
        send(52);
        assertEquals(800, ann.getScore());

        // Join (12) at seat 2. The record is laid out like seat() but has no ready boolean; send's
        // end check would fail if the reader expected one.
        out.writeByte(2);
        out.writeInt(3);
        out.writeUTF("cid");
        out.writeInt(50);
        out.writeByte(0);
        out.writeInt(1);
        out.writeShort(0);
        send(12);
        Entity cid = (Entity) GameState.current.players.elementAt(2);
        assertEquals("cid", cid.name);
        assertEquals(50, cid.getScore());
        assertFalse(cid.ready);
    }

    /**
     * Converts a board column and row to a Board square index by shifting both by 3 before calling
     * Board.square.
     */
    private static int sq(int col, int row) {
        return Board.square(col + 3, row + 3);
    }

    /**
     * Sends a move (84) for playerId from one square to another; the callers then read the board
     * directly to see whether the move was applied.
     */
    private void move(int playerId, int from, int to) throws IOException {
        out.writeInt(playerId);
        out.writeByte(from);
        out.writeByte(to);
        send(84);
    }

    // ann takes the first turn of a China Chess table (side 0, below); her moves come as 84. Side 0's
    // horse is 12, its chariot 13.
    @Test
    public void chinaChessMovesFollowTheRulesAndAMateLosesTheGame() throws Exception {
        // Action type 4 and lobby state 0x16 (61) lead to the China Chess table; the snapshot and
        // message 19 follow before the board is read.
        CityScreen.actionType = 4;
        GameState.getInstance();
        out.writeByte(0x16);
        send(61);
        GameCanvas.endWaiting();
        out.writeByte(1);
        out.writeByte(3);
        out.writeInt(2);
        out.writeInt(-1);
        seat(1, "me", 500, new int[0], 7, 3);
        seat(2, "ann", 900, new int[0], 4, 5);
        send(8);
        out.writeByte(1);
        out.writeByte(3);
        out.writeInt(2);
        send(19);
        BoardView view = GameState.current.view;
        // BoardView keeps the board in a private field, so reflection reads it to check squares
        // after each move.
        Field field = BoardView.class.getDeclaredField("board");
        field.setAccessible(true);
        Board board = (Board) field.get(view);
        // Refused: the horse's first step from (1,9) is blocked by the piece on (2,9) in the
        // opening layout, so 12 stays on its square.
        move(2, sq(1, 9), sq(3, 8));
        assertEquals(12, board.squares[sq(1, 9)]);
        // The legal horse move to (2,7) is applied.
        move(2, sq(1, 9), sq(2, 7));
        assertEquals(12, board.squares[sq(2, 7)]);
        // The chariot move is legal on the board but is ignored, because the horse move above
        // passed the turn away from player 2.
        move(2, sq(0, 9), sq(0, 8));
        assertEquals(13, board.squares[sq(0, 9)]);
        // In this position side 0's chariot on (4,8) stands between the two kings on file 4.
        // Moving it aside would leave the kings facing each other, which Chinese chess forbids, so
        // the move is refused.
        board.load("4k4/9/9/9/9/9/9/9/4R4/4K4 w");
        move(2, sq(4, 8), sq(3, 8));
        assertEquals(13, board.squares[sq(4, 8)]);
        // Lowercase is to move, its king on (4,0) is in check along row 0, and every palace square
        // next to it is covered by the chariots on rows 0 and 1. So checkGameOver reports mate and
        // BoardView.lost is set.
        board.load("R3k4/R8/9/9/9/9/9/9/9/3K5 b");
        assertTrue(view.checkGameOver());
        assertTrue(BoardView.lost);
    }

    /**
     * Frames a payload the way the wire carries it: the command byte, the length as two big-endian
     * bytes, then the payload. A 4-byte payload gets the header {command, 0, 4}.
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
     * XORs data in place with the key repeated over it and returns the same array; applying it
     * twice with the same key restores the input.
     */
    private static byte[] xor(byte[] data, byte[] key) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i % key.length];
        }
        return data;
    }

    // The key (-27) comes first, in the clear: raw bytes 5, 3, 9 make the key 5, 5^3, 5^3^9.
    @Test
    public void aLoginFromTheCityListGoesOutFramedAndBothWaysEncrypted() throws Exception {
        // A loopback server on a free port with a backlog of one; the city list below points the
        // client at it.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // The city tables are indexed by the region in the menu flags, so the single city entry is
        // put where the menu will look for it.
        int region = MenuController.getInstance().flags[4];
        GameMidlet.cityNames[region] = new String[][] {{"Hue", "River"}};
        GameMidlet.worldHosts[region] = new String[][] {{"127.0.0.1"}};
        GameMidlet.worldPorts[region] = new int[][] {{server.getLocalPort()}};
        CityMenu.setAccount("ann", "pw", false);
        CityMenu.getInstance().handleCommand(0, -1);
        CityMenu.getInstance().handleCommand(0, -1);
        Socket socket = server.accept();
        try {
            // Limits the blocking readFully, so a client that never sends makes the test fail
            // instead of hang.
            socket.setSoTimeout(5000);
            // The key message (-27) is sent unencrypted; its payload is a leading 3 and then the
            // three raw key bytes.
            socket.getOutputStream().write(frame(-27, new byte[] {3, 5, 3, 9}));
            byte[] key = {5, 6, 15};
            out.writeUTF("ann");
            out.writeUTF("pw");
            // Expected login (100): user and password as UTF strings, framed. The bytes sent must
            // equal this once XORed with the key, so the frame header is encrypted too.
            byte[] login = frame(100, bytes.toByteArray());
            byte[] sent = new byte[login.length];
            new DataInputStream(socket.getInputStream()).readFully(sent);
            assertArrayEquals(login, xor(sent, key));

            bytes.reset();
            out.writeBoolean(true);
            out.writeInt(42);
            out.writeUTF("ann");
            // gender, coins, gold, no home, nothing worn, no pet, six stats
            out.write(new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, 0, -1, -1});
            out.write(new byte[12]);
            // The reply (1) is encrypted with the same key, so the client must decrypt incoming
            // data as well.
            socket.getOutputStream().write(xor(frame(1, bytes.toByteArray()), key));
            // The client reads on its own thread, so this polls up to 100 times at 50 ms (about 5
            // s) for the reply to set the player id.
            for (int i = 0; i < 100 && GameMidlet.player.id != 42; i++) {
                Thread.sleep(50);
            }
            assertEquals(42, GameMidlet.player.id);
        } finally {
            // Runs even when the test fails, so later tests do not inherit the connection, the
            // house flag or the open sockets.
            NetworkConnection.getInstance().clear();
            HouseState.active = false;
            socket.close();
            server.close();
        }
    }

    @Test
    public void tablesSplitTheirPackedSeatsAndFlags() throws Exception {
        // Table list (7): category 2, then for each table its number, a packed byte, a flag byte
        // and the stake.
        out.writeByte(2);
        out.writeByte(1);
        out.writeByte(0x42);
        out.writeByte(1);
        out.writeInt(1000);
        out.writeByte(2);
        out.writeByte(0x31);
        out.writeByte(2);
        out.writeInt(5);
        send(7);
        Field field = TableList.class.getDeclaredField("items");
        field.setAccessible(true);
        Vector tables = (Vector) field.get(TableList.getInstance());
        assertEquals(2, TableList.getInstance().category);
        // 0x42 splits into 4 seats (high nibble) and 2 players (low nibble). Flag byte 1 gives
        // playing without required. The stake 1000 is labelled with a dot as the thousands
        // separator.
        TableInfo first = (TableInfo) tables.elementAt(0);
        assertEquals(1, first.number);
        assertEquals(2, first.players);
        assertEquals(4, first.seats);
        assertTrue(first.playing);
        assertFalse(first.required);
        assertEquals("1.000Coin", first.label);
        // 0x31 gives 3 seats and 1 player; flag byte 2 gives required without playing.
        TableInfo second = (TableInfo) tables.elementAt(1);
        assertEquals(1, second.players);
        assertEquals(3, second.seats);
        assertFalse(second.playing);
        assertTrue(second.required);
        assertEquals(5, second.stake);
    }

    @Test
    public void theAreaTilePictureIsEnlargedByTheScale() throws Exception {
        // Scale 2 doubles the 48x24 tile picture to 96x48.
        Config.scale = 2;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(48, 24, BufferedImage.TYPE_INT_RGB), "png", png);
        // Area message (21) for the current room: the 2 that rows is checked against, four tile
        // bytes, the PNG with its length, then three trailing fields.
        out.writeByte(9);
        out.writeByte(TileMap.roomId);
        out.writeByte(2);
        out.writeShort(4);
        out.write(new byte[] {80, 80, 1, 80});
        out.writeShort(png.size());
        out.write(png.toByteArray());
        out.writeByte(0);
        out.writeShort(0);
        out.writeShort(-1);
        send(21);
        assertEquals(96, TileMap.tileImage.getWidth());
        assertEquals(48, TileMap.tileImage.getHeight());
        assertEquals(2, TileMap.rows);
        Config.scale = 1;
    }

    /**
     * Sends an image patch (-14): id, version, PNG length and a 3x2 PNG, optionally followed by
     * one more short. Both forms pass send's end check, so the handler reads that short only when
     * it is present.
     */
    private void patch(int id, int version, boolean extra) throws Exception {
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        out.writeShort(id);
        out.writeShort(version);
        out.writeShort(png.size());
        out.write(png.toByteArray());
        if (extra) {
            out.writeShort(9);
        }
        send(-14);
    }

    @Test
    public void patchesAndTheRegionListsAroundItsBoundsAreDecoded() throws Exception {
        patch(2001, 1, false);
        patch(2002, 1, true);
        // The patch is stored with its version and with the PNG's width.
        assertEquals(1, Resources.getImageInfo(2002).version);
        assertEquals(3, Resources.getImageInfo(2002).width);
        // Region list (-11), written as two groups. Image 2001 is listed at the version it was
        // patched with and keeps its info; 2002 was patched at version 1 but is listed at 2, and
        // afterwards reports id -1.
        out.writeByte(1);
        out.writeShort(2001);
        out.writeShort(1);
        for (int i = 0; i < 5; i++) {
            out.writeShort(i);
        }
        out.writeByte(1);
        out.writeShort(2002);
        out.writeShort(2);
        out.writeInt(0);
        send(-11);
        assertEquals(2001, Resources.getImageInfo(2001).id);
        assertEquals(-1, Resources.getImageInfo(2002).id);
    }
}
