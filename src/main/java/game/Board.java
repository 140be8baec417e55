package game;

/*
 * Chinese chess rules for BoardView. Squares are 16x16 with the 9x10 board at columns 3-11 and rows
 * 3-12 (square = row * 16 + col). Piece code = side bit (8 side 0, 16 side 1) + type: 1 general,
 * 2 advisor, 3 elephant, 4 horse, 5 chariot, 6 cannon, 7 soldier. Side 0 starts at the bottom and
 * moves first. A move is from + to * 256.
 */
public final class Board {
    // Start positions in FEN: rows from the top, uppercase = side 0, "w"/"b" to move
    public static final String[] layouts = {"rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w"};

    public byte[] squares = new byte[256];
    public int side;
    // Half-moves since the last capture
    public int moveCounter;
    // Position keys and "this move gave check" of the last 128 plies
    private final long[] keys = new long[128];
    private final boolean[] checks = new boolean[128];
    private int ply;

    public static int fromSquare(int move) {
        return move & 255;
    }

    public static int toSquare(int move) {
        return move >> 8;
    }

    public static int move(int from, int to) {
        return from + (to << 8);
    }

    public static int flip(int sq) {
        return 254 - sq;
    }

    public static int column(int sq) {
        return sq & 15;
    }

    public static int row(int sq) {
        return sq >> 4;
    }

    public static int square(int col, int row) {
        return (row << 4) + col;
    }

    public static boolean inBoard(int sq) {
        return sq >= 0 && sq < 256 && column(sq) >= 3 && column(sq) <= 11 && row(sq) >= 3 && row(sq) <= 12;
    }

    public static int sideMask(int side) {
        return 8 << side;
    }

    public final void load(String fen) {
        for (int i = 0; i < 256; i++) {
            this.squares[i] = 0;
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
                char lower = Character.toLowerCase(c);
                this.squares[square(col++, row)] = (byte) ("kabnrcp".indexOf(lower) + 1 + (c == lower ? 16 : 8));
            }
        }
        this.side = i + 1 < fen.length() && fen.charAt(i + 1) == 'b' ? 1 : 0;
        this.moveCounter = 0;
        this.ply = 0;
        this.keys[0] = key();
        this.checks[0] = isCheckmate();
    }

    // Whether the piece of the side to move may go there by its own rule (king safety aside)
    public final boolean isLegal(int move) {
        int from = fromSquare(move);
        return inBoard(from) && (this.squares[from] & sideMask(this.side)) != 0 && reaches(from, toSquare(move));
    }

    // Plays the move; one that leaves the mover's general attacked or facing the other is taken back
    public final boolean makeMove(int move) {
        int from = fromSquare(move);
        int to = toSquare(move);
        byte captured = this.squares[to];
        this.squares[to] = this.squares[from];
        this.squares[from] = 0;
        if (attacked(general(this.side), 1 - this.side) || generalsFace()) {
            this.squares[from] = this.squares[to];
            this.squares[to] = captured;
            return false;
        }
        this.side = 1 - this.side;
        this.moveCounter++;
        this.ply++;
        this.keys[this.ply & 127] = key();
        this.checks[this.ply & 127] = isCheckmate();
        return true;
    }

    public final void onCapture() {
        this.moveCounter = 0;
    }

    // Whether the side to move has its general attacked
    public final boolean isCheckmate() {
        return attacked(general(this.side), 1 - this.side);
    }

    // Whether the side to move has no move left (mate or stalemate, both lost for it)
    public final boolean hasNoMoves() {
        int mask = sideMask(this.side);
        for (int from = 51; from < 204; from++) {
            if ((this.squares[from] & mask) == 0) {
                continue;
            }
            for (int to = 51; to < 204; to++) {
                if (inBoard(to) && reaches(from, to)) {
                    byte captured = this.squares[to];
                    this.squares[to] = this.squares[from];
                    this.squares[from] = 0;
                    boolean safe = !attacked(general(this.side), 1 - this.side) && !generalsFace();
                    this.squares[from] = this.squares[to];
                    this.squares[to] = captured;
                    if (safe) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /*
     * Whether the position occurred times times since the last capture: 0 if not, else 1, plus 2 if
     * every move of the side to move in that cycle gave check, plus 4 if every move of the other did.
     */
    public final int search(int times) {
        int count = 1;
        int p = this.ply - 2;
        for (; p >= 0 && this.ply - p <= this.moveCounter && this.ply - p < 128 && count < times; p -= 2) {
            if (this.keys[p & 127] == this.keys[this.ply & 127]) {
                count++;
            }
        }
        if (count < times) {
            return 0;
        }
        boolean moverChecks = true;
        boolean otherChecks = true;
        for (int q = this.ply; q > p + 2; q--) {
            if (!this.checks[q & 127]) {
                if (((this.ply - q) & 1) == 0) {
                    otherChecks = false;
                } else {
                    moverChecks = false;
                }
            }
        }
        return 1 | (moverChecks ? 2 : 0) | (otherChecks ? 4 : 0);
    }

    // Score of a repetition for the side to move: the side that kept checking loses, else a draw
    public final int evaluate(int repetition) {
        return (repetition & 6) == 2 ? -10000 : (repetition & 6) == 4 ? 10000 : 0;
    }

    private boolean reaches(int from, int to) {
        int piece = this.squares[from];
        int side = (piece & 8) != 0 ? 0 : 1;
        if (!inBoard(to) || from == to || (this.squares[to] & sideMask(side)) != 0) {
            return false;
        }
        int dc = column(to) - column(from);
        int dr = row(to) - row(from);
        int adc = Math.abs(dc);
        int adr = Math.abs(dr);
        switch (piece & 7) {
            case 1:
                return adc + adr == 1 && inPalace(to, side);
            case 2:
                return adc == 1 && adr == 1 && inPalace(to, side);
            case 3:
                return adc == 2 && adr == 2 && this.squares[(from + to) >> 1] == 0 && ownHalf(to, side);
            case 4:
                if (adc == 1 && adr == 2) {
                    return this.squares[from + (dr > 0 ? 16 : -16)] == 0;
                }
                return adc == 2 && adr == 1 && this.squares[from + (dc > 0 ? 1 : -1)] == 0;
            case 5:
            case 6:
                if (dc != 0 && dr != 0) {
                    return false;
                }
                return between(from, to) == ((piece & 7) == 5 || this.squares[to] == 0 ? 0 : 1);
            case 7:
                return (dc == 0 && dr == (side == 0 ? -1 : 1)) || (adc == 1 && dr == 0 && !ownHalf(from, side));
        }
        return false;
    }

    // Pieces strictly between two squares of one row or column
    private int between(int from, int to) {
        int step = column(from) == column(to) ? (to > from ? 16 : -16) : (to > from ? 1 : -1);
        int n = 0;
        for (int sq = from + step; sq != to; sq += step) {
            if (this.squares[sq] != 0) {
                n++;
            }
        }
        return n;
    }

    private static boolean inPalace(int sq, int side) {
        return column(sq) >= 6 && column(sq) <= 8 && (side == 0 ? row(sq) >= 10 : row(sq) <= 5);
    }

    private static boolean ownHalf(int sq, int side) {
        return side == 0 ? row(sq) >= 8 : row(sq) <= 7;
    }

    private int general(int side) {
        int code = sideMask(side) + 1;
        for (int sq = 51; sq < 204; sq++) {
            if (this.squares[sq] == code) {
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
        for (int from = 51; from < 204; from++) {
            if ((this.squares[from] & sideMask(by)) != 0 && reaches(from, sq)) {
                return true;
            }
        }
        return false;
    }

    private boolean generalsFace() {
        int a = general(0);
        int b = general(1);
        return a >= 0 && b >= 0 && column(a) == column(b) && between(b, a) == 0;
    }

    private long key() {
        long k = this.side;
        for (int sq = 51; sq < 204; sq++) {
            k = k * 1000003L + this.squares[sq];
        }
        return k;
    }
}
