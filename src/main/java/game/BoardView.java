/*
 * Draws and runs the interactive view of a Board: a 9-column, 10-row grid mapped onto the board's
 * 256-entry square array with an offset of 3 on each axis, plus cursor, selection and last-move
 * markers. handleInput moves the cursor and calls select, which plays a local move, copies the
 * pre-move position into snapshot and queues a two-byte move that refresh sends. applyRemoteMove
 * plays an incoming move instead. paint advances any move animation, calls update, which may reach
 * endTurn and checkGameOver, then draws pieces and markers, while paintFrame draws the grid lines
 * separately. layout, run from the constructor, sets every size and origin the drawing uses.
 */
package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardView {
    /**
     * Game position and rules; init replaces it.
     */
    private Board board;
    /**
     * Cursor column 0–8 and row 0–9 in screen orientation; Board.square adds 3 to each, and flip
     * is applied afterwards.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Square of the piece picked for moving; 0 when nothing is picked.
     */
    private int selected;
    /**
     * Last move played, encoded by Board.move; 0 means none, which also hides the origin and
     * target markers.
     */
    private int lastMove;
    /**
     * 0 at start, 1 after applyRemoteMove, 2 after endTurn, 3 once checkGameOver ends the game; in
     * state 2 select is blocked and paint draws snapshot instead of the live board.
     */
    public volatile int state;
    /**
     * Pixel size of one grid cell, chosen in layout.
     */
    private int cellSize;
    private int areaWidth;
    private int areaHeight;
    /**
     * Top-left of the cell grid; drawing places a square (column - 3) and (row - 3) cells from
     * here.
     */
    private int boardX;
    private int boardY;
    private SpriteSheet pieces;
    private Image overlay;
    private Image cursorImage;
    /**
     * Counts 0–5 for the bobbing cursor and advances only when that cursor style is drawn.
     */
    private short blinkTick;
    /**
     * Copy of board.squares, taken before a local move so the animation shows the old position,
     * and in endTurn so the frozen position can be drawn during state 2.
     */
    private byte[] snapshot;
    /**
     * Pixel position of the sliding piece; -1 means the slide has not started.
     */
    private int animX;
    private int animY;
    private boolean animating;
    /**
     * Outcome of the last local move: 2 plain, 4 capture, 6 checkmate, -999 none. A 2, 4 or 6
     * survives the animation so a later paint can call endTurn.
     */
    private int pendingResult;
    /**
     * When set, every square is mapped through Board.flip before drawing, showing the board from
     * the other side.
     */
    public static boolean flipped = false;
    /**
     * Selects the sliding animation in paint; set by applyRemoteMove, and nothing in this class
     * clears it except the constructor.
     */
    public static boolean remoteMove;
    public static boolean lost;
    /**
     * Vertical shift in pixels applied to everything drawn on the board.
     */
    private int offsetY = 7;
    private int frameWidth;
    private int frameHeight;
    private int frameX;
    private int frameY;
    /**
     * Length in pixels of each corner-mark bar: 6 on large layouts, 4 otherwise.
     */
    private int markLength;
    /**
     * Pixels removed from the outer frame rectangles; 2 on large layouts, 0 otherwise.
     */
    private int frameInset = 0;
    /**
     * Two-byte [from, to] of the local move waiting for refresh to send; null when there is none.
     */
    public byte[] pendingMove = null;

    /**
     * Resets the static flags and places the cursor at column 0, row 9, then init builds the board
     * and runs layout.
     */
    public BoardView() {
        this.pendingResult = -999;
        this.animating = false;
        remoteMove = false;
        flipped = false;
        lost = false;
        this.animY = -1;
        this.animX = -1;
        this.cursorX = 0;
        this.cursorY = 9;
        this.snapshot = new byte[256];
        this.blinkTick = 0;
        this.board = new Board();
        init();
    }

    /**
     * Loads starting layout 0, then reads the cursor image between ResourceLoader.open and close,
     * before layout reopens the same archive.
     */
    private void init() {
        this.board = new Board();
        this.state = 0;
        this.board.load(Board.layouts[0]);
        ResourceLoader.open("/img.av");
        this.cursorImage = ResourceLoader.loadImage("p");
        ResourceLoader.close();
        layout();
    }

    /**
     * Fits the grid into the screen minus the soft keys and 30 px, picks the piece sprite set and
     * centres the board. Example at scale 1 on a 240x320 screen with 30 px soft keys: area
     * 240x260, cellSize min(26, 26) = 26, so set 1 with 22 px pieces; frame 216x242; boardX (240 -
     * 234) / 2 = 3, boardY 0 + 10 = 10; frameX 3 + 13 - 3 = 13, frameY 10 + 13 + 3 = 26.
     */
    public final void layout() {
        ResourceLoader.open("/img.av");
        this.areaWidth = GameCanvas.screenWidth;
        this.areaHeight = GameCanvas.screenHeight - GameCanvas.softKeyHeight - 30;
        // Both 9 columns across and 10 rows down must fit.
        this.cellSize = Math.min(this.areaWidth / 9, this.areaHeight / 10);
        int pieceSet;
        int pieceSize;
        // Large cells are capped at 26 px times the scale.
        if (this.cellSize >= 26 * Config.scale) {
            pieceSet = 1;
            this.cellSize = 26 * Config.scale;
            pieceSize = 22;
            this.markLength = 6;
            this.frameInset = 2;
        } else {
            this.markLength = 4;
            // Cells under 20 px are forced to 13 px with the 12 px sprite set; sizes from 20 up to
            // the cap keep their value and use set 1.
            if (this.cellSize < 20) {
                pieceSet = 3;
                this.cellSize = 13;
                pieceSize = 12;
            } else {
                pieceSet = 1;
                pieceSize = 22;
            }
            this.frameInset = 0;
        }
        // Scale 2 overrides the choice with set 1 at 20 px.
        if (Config.scale == 2) {
            pieceSize = 20;
            pieceSet = 1;
        }
        // The frame spans the 8 gaps between 9 columns and the 9 gaps between 10 rows, plus 8 px
        // of border.
        this.frameWidth = (this.cellSize << 3) + 8;
        this.frameHeight = this.cellSize * 9 + 8;
        // Sprite frames come from "p" plus the set number and are sized pieceSize times the scale;
        // the overlay image uses "s" plus the same number.
        this.pieces = SpriteSheet.load(new StringBuffer("p").append(pieceSet).toString(), pieceSize * Config.scale, pieceSize * Config.scale);
        this.overlay = ResourceLoader.loadImage(new StringBuffer("s").append(pieceSet).toString());
        ResourceLoader.close();
        int boardWidth = this.cellSize * 9;
        int boardHeight = this.cellSize * 10;
        this.boardX = (this.areaWidth - boardWidth) / 2;
        // The board is centred in the area and pushed 10 px down.
        this.boardY = (this.areaHeight - boardHeight) / 2 + 10;
        // The frame starts at the centre of the first cell, nudged 3 px left and 3 px down.
        this.frameX = this.boardX + this.cellSize / 2 - 3;
        this.frameY = this.boardY + this.cellSize / 2 + 3;
    }

    /**
     * Acts only in state 0. Once the side to move no longer matches the orientation (side 0 with
     * flipped set, or any other side without it), the turn is handed over through endTurn.
     */
    public final void update() {
        if (this.state == 0) {
            if (this.board.side == 0) {
                if (flipped) {
                    endTurn();
                    return;
                }
            } else if (!flipped) {
                endTurn();
                return;
            }
        }
    }

    /**
     * Draws one frame. While a move animates, it either draws the held position or advances the
     * slide and returns until the piece arrives. Otherwise it first ends the turn for a finished
     * local move, then calls update and draws all pieces, the move or selection markers and the
     * cursor.
     */
    public final void paint(Graphics g) {
        if (this.animating) {
            // Without remoteMove, the pieces are drawn from snapshot with the moved piece still on
            // its origin square, and the method returns with animating left set.
            if (!remoteMove) {
                int from = Board.fromSquare(this.lastMove);
                int shown = flipped ? Board.flip(from) : from;
                int x = this.boardX + (Board.column(shown) - 3) * this.cellSize + this.cellSize / 2;
                int y = this.boardY + (Board.row(shown) - 3) * this.cellSize + this.cellSize / 2;
                for (int square = 0; square < 256; square++) {
                    byte piece;
                    if (Board.inBoard(square) && square != from && (piece = this.snapshot[square]) > 0) {
                        // Values 9–15 map to frames 0–6 and values above 16 to frames 7 and up (17
                        // gives 7); 16 draws nothing.
                        if (piece > 8 && piece < 16) {
                            drawPiece(piece - 9, square, g);
                        }
                        if (piece > 16) {
                            drawPiece(piece - 10, square, g);
                        }
                    }
                }
                int frame;
                if ((frame = this.snapshot[from]) > 0) {
                    if (frame > 8 && frame < 16) {
                        frame -= 9;
                    }
                    if (frame > 16) {
                        frame -= 10;
                    }
                }
                this.pieces.drawFrameAt(frame, x + 1, y + 1 + this.offsetY, 0, 3, g);
                return;
            }
            int from = Board.fromSquare(this.lastMove);
            int to = Board.toSquare(this.lastMove);
            int fromShown = flipped ? Board.flip(from) : from;
            int fromX = this.boardX + (Board.column(fromShown) - 3) * this.cellSize;
            int fromY = this.boardY + (Board.row(fromShown) - 3) * this.cellSize;
            int toShown = flipped ? Board.flip(to) : to;
            int toX = this.boardX + (Board.column(toShown) - 3) * this.cellSize;
            int toY = this.boardY + (Board.row(toShown) - 3) * this.cellSize;
            // -1 marks a new slide, which starts at the top-left of the origin cell.
            if (this.animX == -1) {
                this.animX = fromX;
                this.animY = fromY;
            }
            byte kind;
            // Kind is read from the destination on the already-moved board; both ranges reduce to
            // 0–6 (9–15 minus 9, 17 and up minus 17).
            if ((kind = this.board.squares[to]) > 8 && kind < 16) {
                kind -= 9;
            }
            if (kind > 16) {
                kind -= 17;
            }
            // Each paint moves the piece a quarter cell per axis, clamping at the target; with 26
            // px cells that is 6 px, so a one-cell move lands on the fifth paint (6, 12, 18, 24,
            // then clamped to 26).
            int step = this.cellSize / 4;
            // Pieces of kind 3 move twice as fast along their longer axis
            switch (kind) {
                case 0:
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                    // The axes are stepped independently, so a diagonal move changes both
                    // coordinates on every paint.
                    if (fromX < toX) {
                        if (this.animX + step < toX) {
                            this.animX += step;
                        } else {
                            this.animX = toX;
                        }
                    } else if (fromX > toX) {
                        if (this.animX - step > toX) {
                            this.animX -= step;
                        } else {
                            this.animX = toX;
                        }
                    }
                    if (fromY < toY) {
                        if (this.animY + step < toY) {
                            this.animY += step;
                            break;
                        }
                        this.animY = toY;
                        break;
                    }
                    if (fromY > toY) {
                        if (this.animY - step > toY) {
                            this.animY -= step;
                            break;
                        }
                        this.animY = toY;
                    }
                    break;
                case 3:
                    // This branch applies when vertical is the longer axis; the part after it
                    // doubles the horizontal step instead.
                    if (Math.abs(toX - fromX) < Math.abs(toY - fromY)) {
                        if (fromX < toX) {
                            if (this.animX + step < toX) {
                                this.animX += step;
                            } else {
                                this.animX = toX;
                            }
                        } else if (fromX > toX) {
                            if (this.animX - step > toX) {
                                this.animX -= step;
                            } else {
                                this.animX = toX;
                            }
                        }
                        if (fromY < toY) {
                            if (this.animY + step < toY) {
                                this.animY += step * 2;
                                break;
                            }
                            this.animY = toY;
                            break;
                        }
                        if (fromY > toY) {
                            if (this.animY - step > toY) {
                                this.animY -= step * 2;
                                break;
                            }
                            this.animY = toY;
                        }
                        break;
                    }
                    if (fromX < toX) {
                        if (this.animX + step < toX) {
                            this.animX += step * 2;
                        } else {
                            this.animX = toX;
                        }
                    } else if (fromX > toX) {
                        if (this.animX - step > toX) {
                            this.animX -= step * 2;
                        } else {
                            this.animX = toX;
                        }
                    }
                    if (fromY < toY) {
                        if (this.animY + step < toY) {
                            this.animY += step;
                            break;
                        }
                        this.animY = toY;
                        break;
                    }
                    if (fromY > toY) {
                        if (this.animY - step > toY) {
                            this.animY -= step;
                            break;
                        }
                        this.animY = toY;
                    }
                    break;
                // Other kinds leave the piece where it is.
                default:
                    break;
            }
            // Stationary pieces come from snapshot, skipping the origin square so the moving piece
            // appears only at animX, animY.
            for (int square = 0; square < 256; square++) {
                byte piece;
                if (Board.inBoard(square) && square != from && (piece = this.snapshot[square]) > 0) {
                    if (piece > 8 && piece < 16) {
                        drawPiece(piece - 9, square, g);
                    }
                    if (piece > 16) {
                        drawPiece(piece - 10, square, g);
                    }
                }
            }
            int frame;
            if ((frame = this.snapshot[from]) > 0) {
                if (frame > 8 && frame < 16) {
                    frame -= 9;
                }
                if (frame > 16) {
                    frame -= 10;
                }
            }
            // The moving piece and the overlay image are drawn at the current slide position.
            this.pieces.drawFrame(frame, this.animX + 1, this.animY + 1 + this.offsetY, 0, g);
            g.drawImage(this.overlay, this.animX + 1, this.animY + 1 + this.offsetY, 0);
            boolean arrived;
            if (this.animX == toX && this.animY == toY) {
                // Plain, capture and checkmate results are kept for a later paint; any other value
                // is reset.
                if (this.pendingResult != 2 && this.pendingResult != 4 && this.pendingResult != 6) {
                    this.pendingResult = -999;
                }
                this.animX = -1;
                this.animY = -1;
                this.animating = false;
                arrived = true;
            } else {
                arrived = false;
            }
            // Until arrival, the frame shows only the slide; the full board is drawn on the paint
            // where the piece lands.
            if (!arrived) {
                return;
            }
        } else if (this.pendingResult == 2 || this.pendingResult == 4 || this.pendingResult == 6) {
            endTurn();
            this.pendingResult = -999;
        }
        update();
        for (int square = 0; square < 256; square++) {
            if (Board.inBoard(square)) {
                byte piece;
                // In state 2 the frozen copy from endTurn is drawn instead of the live board.
                if (this.state != 2) {
                    piece = this.board.squares[square];
                } else {
                    piece = this.snapshot[square];
                }
                if (piece > 0) {
                    if (piece > 8 && piece < 16) {
                        drawPiece(piece - 9, square, g);
                    }
                    if (piece > 16) {
                        drawPiece(piece - 10, square, g);
                    }
                }
            }
        }
        int from = 0;
        int to = 0;
        // The last move shows a filled square on its origin and an outline on its target;
        // otherwise a picked piece gets the outline.
        if (this.lastMove > 0) {
            from = Board.fromSquare(this.lastMove);
            to = Board.toSquare(this.lastMove);
            drawMarker(g, (short) 3, from);
            drawMarker(g, (short) 2, to);
        } else if (this.selected > 0) {
            drawMarker(g, (short) 2, this.selected);
        }
        int cursor = Board.square(this.cursorX + 3, this.cursorY + 3);
        if (flipped) {
            cursor = Board.flip(cursor);
        }
        // On a square without another marker, the cursor bobs over squares with bit 8 set when not
        // flipped and over squares without it when flipped, and stays still elsewhere.
        if (cursor != from && cursor != to && cursor != this.selected) {
            if (flipped) {
                if ((this.board.squares[cursor] & 8) != 0) {
                    drawMarker(g, (short) 0, cursor);
                    return;
                }
                drawMarker(g, (short) 1, cursor);
                return;
            }
            if ((this.board.squares[cursor] & 8) == 0) {
                drawMarker(g, (short) 0, cursor);
                return;
            }
            drawMarker(g, (short) 1, cursor);
            return;
        }
        // On a square that already has a marker, the cursor is drawn still.
        drawMarker(g, (short) 0, cursor);
    }

    /**
     * Draws the grid in two colour passes. Each pass draws the outer rectangles, the edge segments
     * between rows 4 and 5 at columns 0 and 8, the vertical and horizontal lines of both halves,
     * corner marks at columns 0, 2, 4, 6 and 8 (row 3 in pass 0, row 6 in pass 1), a dot with a
     * diagonal cross over columns 3–5 (rows 0–2 or 7–9), and corner marks at columns 1 and 7 (row
     * 2 or 7).
     */
    public final void paintFrame(Graphics g) {
        // Undoes any translation, so frame coordinates are absolute screen positions.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // Pass 1 draws the offset lines in the second color, pass 0 the main lines
        for (int pass = 1; pass >= 0; pass--) {
            int inner = 0;
            if (pass == 0) {
                g.setColor(6629892);
                inner = 1;
            } else {
                g.setColor(13399567);
            }
            g.drawRect(this.frameX + pass, this.frameY + pass, this.frameWidth - this.frameInset, this.frameHeight - this.frameInset);
            g.drawRect(this.frameX + 1 + pass, this.frameY + 1 + pass, this.frameWidth - 1 - this.frameInset - inner, this.frameHeight - 1 - this.frameInset - inner);
            g.fillRect(this.frameX + 3 + pass, this.frameY + 3 + 4 * this.cellSize, 1, this.cellSize);
            g.fillRect(this.frameX + 3 + pass + 8 * this.cellSize, this.frameY + 3 + 4 * this.cellSize, 1, this.cellSize);
            for (int half = 0; half < 2; half++) {
                for (int col = 0; col < 9; col++) {
                    g.fillRect(this.frameX + 3 + pass + col * this.cellSize, this.frameY + 3 + pass + half * 5 * this.cellSize, 1, this.cellSize << 2);
                }
                for (int row = 0; row < 5; row++) {
                    g.fillRect(this.frameX + 3 + pass, this.frameY + 3 + pass + row * this.cellSize + half * 5 * this.cellSize, this.frameWidth - 5 - this.frameInset, 1);
                }
            }
            // Clips horizontally to the grid, so the marks at columns 0 and 8 show only their
            // inner halves.
            g.setClip(this.frameX + 3, 0, this.frameWidth - 6, this.frameHeight);
            for (int col = 0; col < 5; col++) {
                drawCornerMarks(g, this.frameX + 3 + (col << 1) * this.cellSize, this.frameY + 3 + this.cellSize * 3 + pass * 3 * this.cellSize);
            }
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // drawCornerMarks leaves the colour at 6629892, so the rest of each pass draws in that
            // colour whichever pass it is.
            g.fillRect(this.frameX + 2 + 4 * this.cellSize, this.frameY + 2 + this.cellSize + pass * 7 * this.cellSize, 3, 3);
            g.drawLine(this.frameX + 3 + 3 * this.cellSize, this.frameY + 3 + pass * 7 * this.cellSize, this.frameX + 3 + 5 * this.cellSize, this.frameY + 3 + 2 * this.cellSize + pass * 7 * this.cellSize);
            g.drawLine(this.frameX + 3 + 3 * this.cellSize, this.frameY + 3 + 2 * this.cellSize + pass * 7 * this.cellSize, this.frameX + 3 + 5 * this.cellSize, this.frameY + 3 + pass * 7 * this.cellSize);
            drawCornerMarks(g, this.frameX + 3 + this.cellSize, this.frameY + 3 + (this.cellSize << 1) + pass * 5 * this.cellSize);
            drawCornerMarks(g, this.frameX + 3 + this.cellSize + 6 * this.cellSize, this.frameY + 3 + (this.cellSize << 1) + pass * 5 * this.cellSize);
        }
    }

    /**
     * Draws a pair of bars in each of the four quadrants around the intersection at (x, y): first
     * offset by 1 px in 13399567, then in 6629892. With markLength 6, the horizontal bars run from
     * x-7 to x-2 and from x+2 to x+7 at y-2 and y+2, and the vertical bars mirror them.
     */
    private void drawCornerMarks(Graphics g, int x, int y) {
        for (int pass = 1; pass >= 0; pass--) {
            if (pass == 0) {
                g.setColor(6629892);
            } else {
                g.setColor(13399567);
            }
            for (int sideX = 0; sideX < 2; sideX++) {
                for (int sideY = 0; sideY < 2; sideY++) {
                    g.fillRect(x - 1 - this.markLength + sideX * (this.markLength + 3) + pass, y - 2 + (sideY << 2) + pass, this.markLength, 1);
                    g.fillRect(x - 2 + (sideX << 2) + pass, y - 1 - this.markLength + sideY * (this.markLength + 3) + pass, 1, this.markLength);
                }
            }
        }
    }

    /**
     * Acts on the square under the cursor: an own piece becomes the selection, and any other
     * square tries to move the selected piece there. A played move stays in pendingMove for
     * refresh to send; a refused move or a missing selection shows "Cannot move" and drops
     * pendingMove.
     */
    private void select() {
        int cursor = Board.square(this.cursorX + 3, this.cursorY + 3);
        if (flipped) {
            cursor = Board.flip(cursor);
        }
        // Own piece under the cursor: select it
        if ((this.board.squares[cursor] & Board.sideMask(this.board.side)) != 0) {
            this.lastMove = 0;
            this.selected = cursor;
            return;
        }
        // Built before the legality check as [selected, cursor] cast to bytes, so squares above
        // 127 become negative.
        this.pendingMove = new byte[2];
        this.pendingMove[0] = (byte) this.selected;
        this.pendingMove[1] = (byte) cursor;
        if (this.selected > 0) {
            int move = Board.move(this.selected, cursor);
            boolean moved;
            if (this.board.isLegal(move)) {
                // The captured value is read before makeMove overwrites the target.
                byte captured = this.board.squares[Board.toSquare(move)];
                // The pre-move position is saved for the animation branch of paint.
                System.arraycopy(this.board.squares, 0, this.snapshot, 0, 256);
                if (this.board.makeMove(move)) {
                    if (captured > 0) {
                        this.board.onCapture();
                    }
                    this.animating = true;
                    // Checkmate takes priority over capture, so a capturing move that mates gives
                    // 6; paint calls endTurn on the first non-animating paint that finds 2, 4 or
                    // 6.
                    this.pendingResult = this.board.isCheckmate() ? 6 : captured > 0 ? 4 : 2;
                    if (this.pendingResult == 6) {
                        GameState.show("checkmate", 65, -1);
                    }
                    this.selected = 0;
                    this.lastMove = move;
                    moved = true;
                } else {
                    GameState.show("Cannot move", 65, -1);
                    moved = false;
                }
            } else {
                moved = false;
            }
            if (moved) {
                return;
            }
        }
        GameState.show("Cannot move", 65, -1);
        this.pendingMove = null;
    }

    /**
     * Draws marker style lCursor at a square: 0 is the still cursor image, 1 the bobbing cursor, 2
     * a double outline of the cell in 14811136, and 3 a filled half-cell square at the centre.
     */
    private void drawMarker(Graphics g, short lCursor, int index) {
        int shown = flipped ? Board.flip(index) : index;
        int x = this.boardX + (Board.column(shown) - 3) * this.cellSize;
        int y = this.boardY + (Board.row(shown) - 3) * this.cellSize;
        switch (lCursor) {
            case 0:
                // Anchor 20 is TOP|LEFT; the image sits 3 px left of the cell centre.
                g.drawImage(this.cursorImage, x + this.cellSize / 2 - 3, y + this.cellSize / 2 + this.offsetY, 20);
                return;
            case 1:
                // Ticks 0–2 draw at the base position and ticks 3–5 draw 3 px lower, giving a
                // six-paint bob.
                this.blinkTick = (short) ((this.blinkTick + 1) % 6);
                if (this.blinkTick < 3) {
                    g.drawImage(this.cursorImage, x + this.cellSize / 2 - 3, y + this.cellSize / 2 + this.offsetY, 20);
                    return;
                }
                g.drawImage(this.cursorImage, x + this.cellSize / 2 - 3, y + this.cellSize / 2 + 3 + this.offsetY, 20);
                return;
            case 2:
                g.setColor(14811136);
                g.drawRect(x, y + this.offsetY, this.cellSize, this.cellSize);
                g.drawRect(x + 1, y + 1 + this.offsetY, this.cellSize - 2, this.cellSize - 2);
                return;
            case 3:
                g.setColor(6629892);
                g.fillRect(x + this.cellSize / 4, y + this.cellSize / 4 + this.offsetY, this.cellSize / 2, this.cellSize / 2);
                break;
            default:
                break;
        }
    }

    /**
     * Draws sprite frame index centred in the square's cell, shifted 1 px right and down except
     * when cells are 18 px.
     */
    private void drawPiece(int index, int square, Graphics g) {
        int shown = flipped ? Board.flip(square) : square;
        int x = this.boardX + (Board.column(shown) - 3) * this.cellSize + this.cellSize / 2;
        int y = this.boardY + (Board.row(shown) - 3) * this.cellSize + this.cellSize / 2;
        if (this.cellSize == 18) {
            this.pieces.drawFrameAt(index, x, y + this.offsetY, 0, 3, g);
            return;
        }
        this.pieces.drawFrameAt(index, x + 1, y + 1 + this.offsetY, 0, 3, g);
    }

    /**
     * Ends the game in state 3 on three checks in order: no moves left (lost set); a positive
     * result from search(3) (lost set only if evaluate scores it below -9800); or moveCounter
     * exactly 100 (lost unchanged). Returns whether the game ended.
     */
    public final boolean checkGameOver() {
        if (this.board.hasNoMoves()) {
            lost = true;
            this.state = 3;
            return true;
        }
        int best;
        if ((best = this.board.search(3)) > 0) {
            if (this.board.evaluate(best) < -9800) {
                lost = true;
            }
            this.state = 3;
            return true;
        }
        if (this.board.moveCounter == 100) {
            this.state = 3;
            return true;
        }
        return false;
    }

    /**
     * If the game has not ended, enters state 2 and freezes a copy of the board, so paint shows it
     * and select is blocked.
     */
    private void endTurn() {
        if (checkGameOver()) {
            return;
        }
        this.state = 2;
        System.arraycopy(this.board.squares, 0, this.snapshot, 0, 256);
    }

    /**
     * Plays a move from outside: squares off the board or an illegal move are ignored silently.
     * Otherwise the move is made, a capture is reported, checkmate is announced, and the sliding
     * animation starts with state 1.
     */
    public final void applyRemoteMove(int from, int to) {
        // Squares arrive as signed bytes
        if (from < 0) {
            // For example, byte -85 comes back as square 171.
            from += 256;
        }
        if (to < 0) {
            to += 256;
        }
        int move = Board.move(from, to);
        if (!Board.inBoard(from) || !Board.inBoard(to) || !this.board.isLegal(move)) {
            return;
        }
        // Read before makeMove overwrites the target square.
        byte captured = this.board.squares[Board.toSquare(move)];
        if (!this.board.makeMove(move)) {
            return;
        }
        if (captured > 0) {
            this.board.onCapture();
        }
        if (this.board.isCheckmate()) {
            GameState.show("checkmate", 65, -1);
        }
        this.lastMove = move;
        this.state = 1;
        if (this.state == 3) {
            this.animY = 0;
        }
        this.animating = true;
        // remoteMove makes paint slide the piece; the stationary pieces come from snapshot as last
        // filled by select or endTurn.
        remoteMove = true;
    }

    // Sends the move the player has just made, if any
    public final void refresh() {
        if (this.pendingMove != null) {
            OutgoingPackets.getInstance().sendBytes(true, this.pendingMove);
            // Cleared so the same move is sent only once.
            this.pendingMove = null;
        }
    }

    /**
     * Ignored while a move animates. Keys 5, 2, 8, 4 and 6 select, move up, down, left and right;
     * a touch moves the cursor to the touched cell and selects at once.
     */
    public final void handleInput() {
        if (this.animating) {
            return;
        }
        int dx = 0;
        int dy = 0;
        // Selection is blocked in state 2, but the cursor still moves.
        if (this.state != 2 && GameCanvas.keys[5]) {
            select();
        }
        if (GameCanvas.keys[2]) {
            dy = -1;
        }
        // If opposite keys are both down, the later check wins: down over up and right over left.
        if (GameCanvas.keys[8]) {
            dy = 1;
        }
        if (GameCanvas.keys[4]) {
            dx = -1;
        }
        if (GameCanvas.keys[6]) {
            dx = 1;
        }
        // Wraps at the edges: from column 0, left gives (0 - 1 + 9) % 9 = 8.
        this.cursorX = (this.cursorX + dx + 9) % 9;
        this.cursorY = (this.cursorY + dy + 10) % 10;
        if (GameCanvas.touched) {
            int padX;
            int padY;
            // Screens wider than 200 px get 8 px of extra hit area, others 4 px.
            if (GameCanvas.screenWidth > 200) {
                padX = 8;
                padY = 8;
            } else {
                padX = 4;
                padY = 4;
            }
            // The hit area reaches half a cell beyond the board on each side, plus the padding.
            if (GameCanvas.isPointerIn(this.boardX - this.cellSize / 2, this.boardY + padY + this.offsetY - this.cellSize / 2, this.frameWidth + padX + this.cellSize, this.frameHeight + 10 + this.cellSize)) {
                // The cell index is the pixel offset divided by the cell size; for example, 60 px
                // right of boardX with 26 px cells gives column 2. select applies the flip
                // afterwards.
                this.cursorX = (GameCanvas.pointerX - this.boardX) / this.cellSize;
                this.cursorY = (GameCanvas.pointerY - this.boardY) / this.cellSize;
                if (this.state != 2) {
                    select();
                    // A touch sends the move immediately through the current screen's view; key
                    // selection does not call refresh here.
                    GameState.current.view.refresh();
                }
            }
        }
    }
}
