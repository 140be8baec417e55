package unnamed;

/**
 * Chinese chess (xiangqi) rules for ChessBoardView. Squares are 16x16 = 256 with the 9x10 board at
 * columns 3-11 and rows 3-12; square = row * 16 + col. Piece code = side bit (0x8 side 0, 0x10 side 1)
 * + type: 1 general, 2 advisor, 3 elephant, 4 horse, 5 chariot, 6 cannon, 7 soldier. Side 0 starts
 * at the bottom (rows 10-12) and moves first. A move is from + to * 256.
 */
public final class Board {

    /** Positions in FEN: rows from the top, uppercase = side 0, digits = empty squares, "w"/"b" to move. */
    public static final String[] positions = {"rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w"};

    private static final String LETTERS = "kabnrcp";

    public byte[] squares = new byte[256];
    public int turn;
    public int halfMoves;
    // Position keys and "this move gave check" of the last 128 plies, indexed by ply & 127
    private final long[] keys = new long[128];
    private final boolean[] checks = new boolean[128];
    private int ply;

    public static int from(int move) {
        return move & 255;
    }

    public static int to(int move) {
        return move >> 8;
    }

    public static int move(int from, int to) {
        return from + (to << 8);
    }

    public static int flip(int sq) {
        return 254 - sq;
    }

    public static int col(int sq) {
        return sq & 15;
    }

    public static int row(int sq) {
        return sq >> 4;
    }

    public static int index(int col, int row) {
        return (row << 4) + col;
    }

    public static boolean onBoard(int sq) {
        return sq >= 0 && sq < 256 && col(sq) >= 3 && col(sq) <= 11 && row(sq) >= 3 && row(sq) <= 12;
    }

    public static int sideMask(int side) {
        return 8 << side;
    }

    public final void loadPosition(String fen) {
        for (int i = 0; i < 256; i++) {
            squares[i] = 0;
        }
        int col = 3;
        int row = 3;
        int i = 0;
        for (; i < fen.length() && fen.charAt(i) != ' '; i++) {
            char c = fen.charAt(i);
            if (c == '/') {
                row++;
                col = 3;
            } else if (c >= '1' && c <= '9') {
                col += c - '0';
            } else {
                int type = LETTERS.indexOf(Character.toLowerCase(c)) + 1;
                squares[index(col++, row)] = (byte) (type + (c == Character.toLowerCase(c) ? 16 : 8));
            }
        }
        turn = i + 1 < fen.length() && fen.charAt(i + 1) == 'b' ? 1 : 0;
        halfMoves = 0;
        ply = 0;
        keys[0] = key();
        checks[0] = inCheck();
    }

    /** Whether the piece of the side to move on from() may go to to() by its own rule (king safety aside). */
    public final boolean isLegal(int move) {
        int from = from(move);
        return onBoard(from) && (squares[from] & sideMask(turn)) != 0 && reaches(from, to(move));
    }

    /** Plays the move; a move that leaves the mover's general attacked or facing the other general is taken back. */
    public final boolean applyMove(int move) {
        int from = from(move);
        int to = to(move);
        byte captured = squares[to];
        squares[to] = squares[from];
        squares[from] = 0;
        if (attacked(general(turn), 1 - turn) || generalsFace()) {
            squares[from] = squares[to];
            squares[to] = captured;
            return false;
        }
        turn = 1 - turn;
        halfMoves++;
        ply++;
        keys[ply & 127] = key();
        checks[ply & 127] = inCheck();
        return true;
    }

    public final void resetHalfMoves() {
        halfMoves = 0;
    }

    /** Whether the side to move has its general attacked. */
    public final boolean inCheck() {
        return attacked(general(turn), 1 - turn);
    }

    /** Whether the side to move has no move left: checkmate or stalemate, both lost for it. */
    public final boolean isFinished() {
        int mask = sideMask(turn);
        for (int from = 51; from < 204; from++) {
            if ((squares[from] & mask) == 0) {
                continue;
            }
            for (int to = 51; to < 204; to++) {
                if (onBoard(to) && reaches(from, to)) {
                    byte captured = squares[to];
                    squares[to] = squares[from];
                    squares[from] = 0;
                    boolean safe = !attacked(general(turn), 1 - turn) && !generalsFace();
                    squares[from] = squares[to];
                    squares[to] = captured;
                    if (safe) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Looks back over the plies since the last capture for the current position occurring times
     * times in all. Returns 0 if it does not; else 1, plus 2 if every move of the side to move in that
     * cycle gave check, plus 4 if every move of the other side did.
     */
    public final int findRepetition(int times) {
        int count = 1;
        int p = ply - 2;
        for (; p >= 0 && ply - p <= halfMoves && ply - p < 128 && count < times; p -= 2) {
            if (keys[p & 127] == keys[ply & 127]) {
                count++;
            }
        }
        if (count < times) {
            return 0;
        }
        boolean toMoveChecks = true;
        boolean otherChecks = true;
        for (int q = ply; q > p + 2; q--) {
            if (!checks[q & 127]) {
                if (((ply - q) & 1) == 0) {
                    otherChecks = false;
                } else {
                    toMoveChecks = false;
                }
            }
        }
        return 1 | (toMoveChecks ? 2 : 0) | (otherChecks ? 4 : 0);
    }

    /** Score of a repetition for the side to move: the side that kept checking loses, else a draw. */
    public final int evaluate(int repetition) {
        if ((repetition & 6) == 2) {
            return -10000;
        }
        if ((repetition & 6) == 4) {
            return 10000;
        }
        return 0;
    }

    // Whether the piece on from may go to to by its movement rule, ignoring whose turn it is
    private boolean reaches(int from, int to) {
        int piece = squares[from];
        int side = (piece & 8) != 0 ? 0 : 1;
        if (!onBoard(to) || from == to || (squares[to] & sideMask(side)) != 0) {
            return false;
        }
        int dc = col(to) - col(from);
        int dr = row(to) - row(from);
        int adc = Math.abs(dc);
        int adr = Math.abs(dr);
        switch (piece & 7) {
            case 1:
                return adc + adr == 1 && inPalace(to, side);
            case 2:
                return adc == 1 && adr == 1 && inPalace(to, side);
            case 3:
                return adc == 2 && adr == 2 && squares[(from + to) >> 1] == 0 && ownHalf(to, side);
            case 4:
                if (adc == 1 && adr == 2) {
                    return squares[from + (dr > 0 ? 16 : -16)] == 0;
                }
                return adc == 2 && adr == 1 && squares[from + (dc > 0 ? 1 : -1)] == 0;
            case 5:
            case 6:
                if (dc != 0 && dr != 0) {
                    return false;
                }
                int between = between(from, to);
                if ((piece & 7) == 5 || squares[to] == 0) {
                    return between == 0;
                }
                return between == 1;
            case 7:
                int forward = side == 0 ? -1 : 1;
                return (dc == 0 && dr == forward) || (adc == 1 && dr == 0 && !ownHalf(from, side));
        }
        return false;
    }

    // Number of pieces strictly between two squares of one row or column
    private int between(int from, int to) {
        int step = col(from) == col(to) ? (to > from ? 16 : -16) : (to > from ? 1 : -1);
        int n = 0;
        for (int sq = from + step; sq != to; sq += step) {
            if (squares[sq] != 0) {
                n++;
            }
        }
        return n;
    }

    private static boolean inPalace(int sq, int side) {
        return col(sq) >= 6 && col(sq) <= 8 && (side == 0 ? row(sq) >= 10 : row(sq) <= 5);
    }

    private static boolean ownHalf(int sq, int side) {
        return side == 0 ? row(sq) >= 8 : row(sq) <= 7;
    }

    private int general(int side) {
        int code = sideMask(side) + 1;
        for (int sq = 51; sq < 204; sq++) {
            if (squares[sq] == code) {
                return sq;
            }
        }
        return -1;
    }

    // Whether square sq is attacked by a piece of side by
    private boolean attacked(int sq, int by) {
        if (sq < 0) {
            return true;
        }
        int mask = sideMask(by);
        for (int from = 51; from < 204; from++) {
            if ((squares[from] & mask) != 0 && reaches(from, sq)) {
                return true;
            }
        }
        return false;
    }

    // The two generals on one column with nothing between them
    private boolean generalsFace() {
        int a = general(0);
        int b = general(1);
        return a >= 0 && b >= 0 && col(a) == col(b) && between(b, a) == 0;
    }

    private long key() {
        long k = turn;
        for (int sq = 51; sq < 204; sq++) {
            k = k * 1000003L + squares[sq];
        }
        return k;
    }
}
