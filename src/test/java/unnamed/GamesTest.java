/*
 * JUnit tests for the board game rules in Board and the table flow around them in ChessBoardView,
 * MessageBox, RoomMoveHandler and TableList. Squares are named through sq, which shifts a column
 * and row by 3 into Board.index; row 0 is the top, and side 0 starts at the bottom. Positions are
 * loaded from text ending in the side to move, a view's private board is read by reflection, and
 * seatTwo seats the local player and a second player at a table with the given owner id. clean
 * resets the static MessageBox and scene fields and the local player before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import main.Game;
import main.GameMidlet;
import veltania.microedition.Host;

public class GamesTest {

    /**
     * The first entry of Board.positions serves as the starting layout.
     */
    private static final String START = Board.positions[0];

    @BeforeClass
    public static void device() {
        Host.start();
        if (Game.canvas == null) {
            new Game();
        }
        Game.setMetrics(240, 320);
    }

    @Before
    public void clean() {
        MessageBox.current = null;
        MessageBox.gameScreen = null;
        MessageBox.phase = 5;
        MessageBox.busy = false;
        GameScreen.sceneMode = 4;
        GameMidlet.player = player(1, "me");
    }

    private static int sq(int col, int row) {
        // The offset of 3 maps a board coordinate into Board's index space, so (0, 0) becomes
        // index(3, 3).
        return Board.index(col + 3, row + 3);
    }

    private static Board board(String fen) {
        Board board = new Board();
        board.loadPosition(fen);
        return board;
    }

    private static Board boardOf(ChessBoardView view) throws Exception {
        // board is private in ChessBoardView; if the field is renamed, getDeclaredField throws
        // NoSuchFieldException.
        Field field = ChessBoardView.class.getDeclaredField("board");
        field.setAccessible(true);
        return (Board) field.get(view);
    }

    private static Player player(int id, String name) {
        Player player = new Player();
        player.id = id;
        player.setName(name);
        return player;
    }

    private static MessageBox seatTwo(int ownerId) {
        Vector seats = new Vector();
        seats.addElement(GameMidlet.player);
        seats.addElement(player(2, "other"));
        MessageBox room = MessageBox.getInstance();
        room.setup((byte) 1, (byte) 3, ownerId, -1, seats);
        room.reset();
        room.refresh();
        return room;
    }

    @Test
    public void eachPieceMovesByItsOwnRule() {
        Board b = board(START);
        int[][] cases = {
            // from col,row, to col,row (row 0 = top, side 0 below), legal?
            {1, 9, 2, 7, 1}, {1, 9, 3, 8, 0},           // horse: L-shape; its leg (2,9) holds an elephant
            {1, 9, 1, 7, 0},                            // horse: not an L
            {2, 9, 4, 7, 1}, {2, 9, 3, 8, 0},           // elephant: two diagonal steps only
            {1, 7, 1, 0, 1}, {1, 7, 1, 2, 0},           // cannon: captures over one screen, not without
            {1, 7, 1, 3, 1}, {1, 7, 1, 1, 0},           // cannon: moves on a clear line only
            {0, 9, 0, 7, 1}, {0, 9, 0, 5, 0},           // chariot: stopped by its own soldier
            {0, 6, 0, 5, 1}, {0, 6, 1, 6, 0},           // soldier: forward, not sideways before the river
            {3, 9, 4, 8, 1}, {3, 9, 3, 8, 0},           // advisor: diagonal inside the palace
            {4, 9, 4, 8, 1}, {4, 9, 3, 8, 0},           // general: one orthogonal step
            {0, 3, 0, 4, 0},                            // the other side's soldier: not side 0's turn
        };
        // The case index is put in the failure message, so a failing row names itself.
        for (int i = 0; i < cases.length; i++) {
            int[] c = cases[i];
            assertEquals("case " + i, c[4] == 1, b.isLegal(Board.move(sq(c[0], c[1]), sq(c[2], c[3]))));
        }
        // past the river a soldier may step sideways but never back; an elephant may not cross
        Board crossed = board("4k4/9/9/9/4P4/2B6/9/9/9/3K5 w");
        assertTrue(crossed.isLegal(Board.move(sq(4, 4), sq(3, 4))));
        assertFalse(crossed.isLegal(Board.move(sq(4, 4), sq(4, 5))));
        assertFalse(crossed.isLegal(Board.move(sq(2, 5), sq(4, 3))));
    }

    @Test
    public void generalsMayNotFaceEachOther() {
        // The piece on (4, 8) is all that stands between the two generals on column 4; isLegal
        // accepts moving it aside, but applyMove refuses and leaves that square at 13 and the turn
        // at 0, so the face-off is checked when a move is applied.
        Board b = board("4k4/9/9/9/9/9/9/9/4R4/4K4 w");
        int move = Board.move(sq(4, 8), sq(3, 8));
        assertTrue(b.isLegal(move));
        assertFalse(b.applyMove(move));
        assertEquals(13, b.squares[sq(4, 8)]);
        assertEquals(0, b.turn);
    }

    @Test
    public void checkIsNotMateWhileTheGeneralCanStepAway() {
        // The general on (4, 0) is in check along row 0; stepping to (3, 0) stays on that row and
        // is refused, while (4, 1) is accepted.
        Board b = board("R3k4/9/9/9/9/9/9/9/9/3K5 b");
        assertTrue(b.inCheck());
        assertFalse(b.isFinished());
        assertFalse(b.applyMove(Board.move(sq(4, 0), sq(3, 0))));
        assertTrue(b.applyMove(Board.move(sq(4, 0), sq(4, 1))));
    }

    @Test
    public void mateEndsTheGameOnTheBoardView() throws Exception {
        ChessBoardView view = new ChessBoardView();
        // A second piece on row 1 covers the escape square, so checkEnd reports the end, sets
        // gameEnded and puts the view in state 3.
        boardOf(view).loadPosition("R3k4/R8/9/9/9/9/9/9/9/3K5 b");
        assertTrue(boardOf(view).inCheck());
        assertTrue(view.checkEnd());
        assertTrue(ChessBoardView.gameEnded);
        assertEquals(3, view.state);
    }

    @Test
    public void threefoldRepetitionIsADrawOnTheBoardView() {
        ChessBoardView view = new ChessBoardView();
        // Both sides' horses go out and back twice; the starting position is reached a third time
        // only on the last move, so checkEnd is false before it and true after it, with gameEnded
        // left false for a draw.
        for (int i = 0; i < 2; i++) {
            view.makeMove(sq(1, 9), sq(2, 7));
            view.makeMove(sq(1, 0), sq(2, 2));
            view.makeMove(sq(2, 7), sq(1, 9));
            assertFalse(view.checkEnd());
            view.makeMove(sq(2, 2), sq(1, 0));
        }
        assertTrue(view.checkEnd());
        assertFalse(ChessBoardView.gameEnded);
    }

    @Test
    public void perpetualCheckLosesForTheCheckingSide() {
        Board b = board("4k4/R8/9/9/9/9/9/9/9/3K5 w");
        // Each white move gives check, first along row 0 and then along row 1, while the general
        // steps down and back; findRepetition(3) & 3 must read 3 only at i == 7, when the start
        // position comes back for the third time, and that result then scores below -9800.
        int[][] cycle = {{0, 1, 0, 0}, {4, 0, 4, 1}, {0, 0, 0, 1}, {4, 1, 4, 0}};
        for (int i = 0; i < 8; i++) {
            int[] m = cycle[i % 4];
            assertTrue(b.applyMove(Board.move(sq(m[0], m[1]), sq(m[2], m[3]))));
            assertEquals(i == 7 ? 3 : 0, b.findRepetition(3) & 3);
        }
        assertTrue(b.evaluate(b.findRepetition(3)) < -9800);
    }

    @Test
    public void hundredQuietHalfMovesDrawButACaptureRestartsTheCount() throws Exception {
        ChessBoardView view = new ChessBoardView();
        // From a count of 99, the capture from (7, 7) to (7, 0) resets halfMoves to 0; from 99
        // again, the quiet move (0, 0) to (0, 1) makes checkEnd report a draw with gameEnded left
        // false.
        boardOf(view).halfMoves = 99;
        view.makeMove(sq(7, 7), sq(7, 0));
        assertEquals(0, boardOf(view).halfMoves);
        assertFalse(view.checkEnd());
        boardOf(view).halfMoves = 99;
        view.makeMove(sq(0, 0), sq(0, 1));
        assertTrue(view.checkEnd());
        assertFalse(ChessBoardView.gameEnded);
    }

    @Test
    public void firstTurnStartsChessAndServerMovesReachTheBoard() throws Exception {
        // With owner id 1, the local player, setTurn(2) puts the room in phase 2 and flips the
        // view; message 84 then carries player id 2 and the from and to squares as bytes, and the
        // board must hold 12 on the target with turn 1.
        MessageBox room = seatTwo(1);
        room.setTurn(2);
        assertEquals(2, MessageBox.phase);
        assertTrue(ChessBoardView.flipped);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(2);
        out.writeByte(sq(1, 9));
        out.writeByte(sq(2, 7));
        new RoomMoveHandler().handlePacket(new Message((byte) 84, bytes.toByteArray()));
        Board b = boardOf(room.boardView);
        assertEquals(12, b.squares[sq(2, 7)]);
        assertEquals(1, b.turn);
    }

    @Test
    public void anOwnerLeavingMidGameHandsTheTableOnAndEndsTheGame() {
        // The other player owns the table, so the local command reads Ready; after that owner
        // leaves mid-game, the phase drops to 0 and the local command reads Start.
        MessageBox room = seatTwo(2);
        assertEquals("Ready", room.centerCommand.label);
        room.setTurn(1);
        room.removePlayer(2);
        MessageBox.markLeft(1);
        assertEquals(0, MessageBox.phase);
        assertEquals("Start", room.centerCommand.label);
        assertTrue(MessageBox.isAllowed((byte) 1, (byte) 3));
        assertFalse(MessageBox.isAllowed((byte) 1, (byte) 4));
    }

    @Test
    public void aFullTableIsNotJoined() throws Exception {
        // Every seat of this table is taken, so running the popup's first row must leave
        // MessageBox.busy false.
        TableInfo table = new TableInfo();
        table.players = 2;
        table.seats = 2;
        table.title = "100Coin";
        Vector tables = new Vector();
        tables.addElement(table);
        TableList list = TableList.getInstance();
        list.selected = 1;
        list.setItems(tables);
        list.refresh();
        PopupMenu.getInstance().selectedIndex = 0;
        list.execute();
        assertFalse(MessageBox.busy);
    }
}
