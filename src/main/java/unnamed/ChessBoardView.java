/*
 * Lays out, paints and drives a 9-column by 10-row board, and turns key or pointer input into
 * moves on a Board. layout derives the cell size, sprites and frame geometry from the screen size,
 * and paint, paintFrame, paintMarker and paintPiece read them. A player move goes through tryMove.
 * It applies a legal move, copies the pre-move squares into boardSnapshot and queues from/to bytes
 * in pendingMove, which refresh sends. A move from elsewhere enters through makeMove. The shared
 * state field gates the flow: at 2, fire and tap moves are ignored and paint shows boardSnapshot,
 * and checkEnd sets 3 when play stops.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;

public final class ChessBoardView {
    /**
     * Live position; squares holds 256 entries, and Board.col and Board.row minus 3 give the
     * on-screen column and row.
     */
    private Board board;
    /**
     * Cursor column 0..8 and row 0..9 in screen order; Board.flip mirrors the resulting index when
     * the view is flipped.
     */
    private int cursorCol;
    private int cursorRow;
    /**
     * Board index of the chosen own piece; 0 means nothing is selected.
     */
    private int selected;
    /**
     * Move code from Board.move of the latest move; any value above 0 gets from/to markers in
     * paint.
     */
    private int lastMove;
    /**
     * Read by paint and handleInput: 2 freezes input and paints boardSnapshot, 3 is set by
     * checkEnd when play stops, and makeMove sets 1.
     */
    public volatile int state;
    /**
     * Pixel distance between grid points and between piece centres.
     */
    private int cellSize;
    private int screenWidth;
    private int areaHeight;
    /**
     * Top-left of the 9-by-10 cell area; a square's centre lies at origin + index * cellSize +
     * cellSize / 2.
     */
    private int originX;
    private int originY;
    private TileSet pieceSprites;
    private Image cursorImage;
    private Image highlightImage;
    /**
     * Counter cycling 0..5 that makes paintMarker kind 1 bob.
     */
    private short animFrame;
    /**
     * Copy of board.squares, taken before a player move in tryMove and by snapshotBoard; painted
     * during move animation and while state is 2.
     */
    private byte[] boardSnapshot;
    /**
     * Top-left of the sliding piece; -1 means the slide has not started yet.
     */
    private int animX;
    private int animY;
    /**
     * True from a move until its slide arrives; handleInput ignores all input meanwhile.
     */
    private boolean moving;
    /**
     * Set by tryMove to 2 for a plain move, 4 for a capture and 6 when inCheck reports true; -999
     * means nothing is pending. The 2/4/6 values outlive the slide, so the next paint freezes the
     * board.
     */
    private int moveResult;
    /**
     * When true, board indices are mirrored with Board.flip for drawing and for cursor mapping.
     */
    public static boolean flipped;
    /**
     * True makes paint slide the piece square by square; false draws it at its origin square.
     * makeMove sets it true.
     */
    public static boolean useAnimation;
    public static boolean gameEnded;
    /**
     * Extra downward pixel shift applied to every piece, marker and pointer hit box.
     */
    private int yOffset = 7;
    /**
     * Outer grid frame, computed in layout and used by paintFrame and the pointer hit test.
     */
    private int panelWidth;
    private int panelHeight;
    private int panelX;
    private int panelY;
    /**
     * Arm length of the brackets drawn by paintCorners.
     */
    private int cornerSize;
    /**
     * Pixels trimmed from the frame's width and height: 2 in the large layout, 0 otherwise.
     */
    private int borderInset = 0;
    /**
     * Two bytes, from and to, queued by tryMove for refresh to send; null when nothing is queued.
     */
    public byte[] pendingMove;

    public ChessBoardView() {
        this.pendingMove = null;
        this.moveResult = -999;
        this.moving = false;
        // These flags are static, so building a view resets them for all code that reads them.
        useAnimation = false;
        flipped = false;
        gameEnded = false;
        this.animY = -1;
        this.animX = -1;
        this.cursorCol = 0;
        this.cursorRow = 9;
        this.boardSnapshot = new byte[256];
        this.animFrame = 0;
        this.board = new Board();
        this.board = new Board();
        this.state = 0;
        // Play starts from the first stored position.
        this.board.loadPosition(Board.positions[0]);
        ResourceLoader.open("/img.av");
        // layout reopens the same resource afterwards for the size-dependent images.
        this.highlightImage = ResourceLoader.image("p");
        ResourceLoader.close();
        this.layout();
    }

    public final void layout() {
        ResourceLoader.open("/img.av");
        this.screenWidth = Game.screenWidth;
        // Besides the top bar, 30 pixels of height are left out of the board area.
        this.areaHeight = Game.screenHeight - Game.topBarHeight - 30;
        // Example: a width of 240 gives 26 and an areaHeight of 270 gives 27, so cellSize is 26.
        // With scale 1 that meets the threshold and picks set 1 with 22-pixel frames.
        this.cellSize = Math.min(this.screenWidth / 9, this.areaHeight / 10);
        // Choose the sprite set and frame size that fit the cell size
        int spriteSet;
        int spriteSize;
        if (this.cellSize >= 26 * Config.scale) {
            spriteSet = 1;
            this.cellSize = 26 * Config.scale;
            spriteSize = 22;
            this.cornerSize = 6;
            this.borderInset = 2;
        } else {
            this.cornerSize = 4;
            // Below 20 pixels the cell is forced to 13 and sprite set 3 is used. From 20 up to the
            // threshold, the computed size stays and set 1 is used.
            if (this.cellSize < 20) {
                spriteSet = 3;
                this.cellSize = 13;
                spriteSize = 12;
            } else {
                spriteSet = 1;
                spriteSize = 22;
            }
            this.borderInset = 0;
        }
        // At scale 2 this overrides the choice above with set 1 and 20-pixel frames, which become
        // 40 after scaling.
        if (Config.scale == 2) {
            spriteSize = 20;
            spriteSet = 1;
        }
        // Eight gaps span the nine vertical lines and nine gaps span the ten horizontal lines,
        // plus 8 pixels of border.
        this.panelWidth = (this.cellSize << 3) + 8;
        this.panelHeight = this.cellSize * 9 + 8;
        this.pieceSprites = TileSet.load("p" + spriteSet, spriteSize * Config.scale, spriteSize * Config.scale);
        this.cursorImage = ResourceLoader.image("s" + spriteSet);
        ResourceLoader.close();
        final int boardWidth = this.cellSize * 9;
        final int boardHeight = this.cellSize * 10;
        // Centred across the screen. Vertically it is centred in the area and then moved down 10;
        // for example, a width of 240 and a board of 234 give originX 3.
        this.originX = (this.screenWidth - boardWidth) / 2;
        this.originY = (this.areaHeight - boardHeight) / 2 + 10;
        // panelX + 3 equals originX + cellSize / 2, so the grid lines paintFrame draws at panelX +
        // 3 + k * cellSize pass through the piece centres.
        this.panelX = this.originX + this.cellSize / 2 - 3;
        this.panelY = this.originY + this.cellSize / 2 + 3;
    }

    public final void updateTurn() {
        // Freezes into state 2 through snapshotBoard when state is 0 and either turn is 0 with
        // flipped set, or turn is non-zero without it. checkEnd may instead set state 3.
        if (this.state == 0 && (this.board.turn == 0 ? ChessBoardView.flipped : !ChessBoardView.flipped)) {
            this.snapshotBoard();
        }
    }

    public final void paint(final Graphics graphics) {
        // While a move is in flight, the slide branch returns before markers and cursor are drawn;
        // once the piece arrives, the full board is painted in the same call.
        if (this.moving) {
            // Without animation, the pre-move snapshot is drawn with the moving piece still on its
            // origin square, and the method returns.
            if (!ChessBoardView.useAnimation) {
                final int from = Board.from(this.lastMove);
                final int fromView = ChessBoardView.flipped ? Board.flip(from) : from;
                final int pieceX = this.originX + (Board.col(fromView) - 3) * this.cellSize + this.cellSize / 2;
                final int pieceY = this.originY + (Board.row(fromView) - 3) * this.cellSize + this.cellSize / 2;
                for (int i = 0; i < 256; ++i) {
                    if (Board.onBoard(i)) {
                        // The origin square is skipped so the moving piece is not drawn twice.
                        if (i != from) {
                            final int piece = this.boardSnapshot[i];
                            if (piece > 0) {
                                // Piece codes of both sides map to sprite frames
                                if (piece > 8 && piece < 16) {
                                    // Codes 9..15 give frames 0..6 and codes from 17 give frames
                                    // from 7; for example, code 17 maps to frame 7.
                                    this.paintPiece(piece - 9, i, graphics);
                                }
                                if (piece > 16) {
                                    this.paintPiece(piece - 10, i, graphics);
                                }
                            }
                        }
                    }
                }
                int movingPiece = this.boardSnapshot[from];
                if (movingPiece > 0) {
                    if (movingPiece > 8 && movingPiece < 16) {
                        movingPiece -= 9;
                    }
                    if (movingPiece > 16) {
                        movingPiece -= 10;
                    }
                }
                // Drawn with the same one-pixel nudge that paintPiece uses for most cell sizes.
                this.pieceSprites.drawFrame(movingPiece, pieceX + 1, pieceY + 1 + this.yOffset, 0, 3, graphics);
                return;
            }
            final ChessBoardView chessBoardView = this;
            final Graphics graphics2 = graphics;
            final int from = Board.from(this.lastMove);
            final int to = Board.to(this.lastMove);
            final int fromView = ChessBoardView.flipped ? Board.flip(from) : from;
            final int startX = this.originX + (Board.col(fromView) - 3) * this.cellSize;
            final int startY = this.originY + (Board.row(fromView) - 3) * this.cellSize;
            final int toView = ChessBoardView.flipped ? Board.flip(to) : to;
            final int endX = this.originX + (Board.col(toView) - 3) * this.cellSize;
            final int endY = this.originY + (Board.row(toView) - 3) * this.cellSize;
            // A position of -1 starts a fresh slide at the origin cell.
            if (this.animX == -1) {
                this.animX = startX;
                this.animY = startY;
            }
            // The piece type decides the path; type 3 moves faster along its longer axis
            int piece = this.board.squares[to];
            if (piece > 8 && piece < 16) {
                piece -= 9;
            }
            if (piece > 16) {
                piece -= 17;
            }
            // A quarter cell per paint call. Example with cellSize 26 and step 6: a one-cell move
            // goes 6, 12, 18, 24, then clamps to 26, which takes five calls.
            final int step = this.cellSize / 4;
            switch (piece) {
                case 0:
                case 1:
                case 2:
                case 4:
                case 5:
                case 6: {
                    // Each axis moves on its own toward the target, and a move that would reach or
                    // pass the target is replaced by the target value.
                    if (startX < endX) {
                        if (this.animX + step < endX) {
                            this.animX += step;
                        }
                        else {
                            this.animX = endX;
                        }
                    }
                    else if (startX > endX) {
                        if (this.animX - step > endX) {
                            this.animX -= step;
                        }
                        else {
                            this.animX = endX;
                        }
                    }
                    if (startY < endY) {
                        if (this.animY + step < endY) {
                            this.animY += step;
                        }
                        else {
                            this.animY = endY;
                        }
                        break;
                    }
                    if (startY > endY) {
                        if (this.animY - step > endY) {
                            this.animY -= step;
                        }
                        else {
                            this.animY = endY;
                        }
                        break;
                    }
                    break;
                }
                case 3: {
                    // Type 3 covers its longer axis at twice the step, so a two-by-one move
                    // finishes both axes together. Example with cellSize 26: 52 pixels go 12, 24,
                    // 36, 48, 52, and 26 pixels go 6, 12, 18, 24, 26, both in five calls.
                    if (Math.abs(endX - startX) < Math.abs(endY - startY)) {
                        if (startX < endX) {
                            if (this.animX + step < endX) {
                                this.animX += step;
                            }
                            else {
                                this.animX = endX;
                            }
                        }
                        else if (startX > endX) {
                            if (this.animX - step > endX) {
                                this.animX -= step;
                            }
                            else {
                                this.animX = endX;
                            }
                        }
                        if (startY < endY) {
                            if (this.animY + step < endY) {
                                this.animY += step * 2;
                            }
                            else {
                                this.animY = endY;
                            }
                            break;
                        }
                        if (startY > endY) {
                            if (this.animY - step > endY) {
                                this.animY -= step * 2;
                            }
                            else {
                                this.animY = endY;
                            }
                            break;
                        }
                        break;
                    }
                    else {
                        if (startX < endX) {
                            if (this.animX + step < endX) {
                                this.animX += step * 2;
                            }
                            else {
                                this.animX = endX;
                            }
                        }
                        else if (startX > endX) {
                            if (this.animX - step > endX) {
                                this.animX -= step * 2;
                            }
                            else {
                                this.animX = endX;
                            }
                        }
                        if (startY < endY) {
                            if (this.animY + step < endY) {
                                this.animY += step;
                            }
                            else {
                                this.animY = endY;
                            }
                            break;
                        }
                        if (startY > endY) {
                            if (this.animY - step > endY) {
                                this.animY -= step;
                            }
                            else {
                                this.animY = endY;
                            }
                            break;
                        }
                        break;
                    }
                }
            }
            // Background pieces come from the pre-move snapshot, with the origin square left out.
            for (int j = 0; j < 256; ++j) {
                if (Board.onBoard(j)) {
                    if (j != from) {
                        final int snapshotPiece = chessBoardView.boardSnapshot[j];
                        if (snapshotPiece > 0) {
                            if (snapshotPiece > 8 && snapshotPiece < 16) {
                                chessBoardView.paintPiece(snapshotPiece - 9, j, graphics2);
                            }
                            if (snapshotPiece > 16) {
                                chessBoardView.paintPiece(snapshotPiece - 10, j, graphics2);
                            }
                        }
                    }
                }
            }
            int movingPiece = chessBoardView.boardSnapshot[from];
            if (movingPiece > 0) {
                if (movingPiece > 8 && movingPiece < 16) {
                    movingPiece -= 9;
                }
                if (movingPiece > 16) {
                    movingPiece -= 10;
                }
            }
            chessBoardView.pieceSprites.drawFrame(movingPiece, chessBoardView.animX + 1, chessBoardView.animY + 1 + chessBoardView.yOffset, 0, graphics2);
            // cursorImage is drawn over the sliding piece at the same offset; anchor 0 places it
            // by its top-left corner.
            graphics2.drawImage(chessBoardView.cursorImage, chessBoardView.animX + 1, chessBoardView.animY + 1 + chessBoardView.yOffset, 0);
            boolean arrived = false;
            // On arrival the slide is reset. moveResult values 2, 4 and 6 are kept, so the
            // following paint call takes the branch below and freezes the board.
            if (chessBoardView.animX == endX && chessBoardView.animY == endY) {
                if (chessBoardView.moveResult != 2 && chessBoardView.moveResult != 4 && chessBoardView.moveResult != 6) {
                    chessBoardView.moveResult = -999;
                }
                chessBoardView.animX = -1;
                chessBoardView.animY = -1;
                chessBoardView.moving = false;
                arrived = true;
            }
            if (!arrived) {
                return;
            }
        }
        else if (this.moveResult == 2 || this.moveResult == 4 || this.moveResult == 6) {
            this.snapshotBoard();
            this.moveResult = -999;
        }
        this.updateTurn();
        for (int k = 0; k < 256; ++k) {
            if (Board.onBoard(k)) {
                // State 2 paints the frozen snapshot; every other state paints the live board.
                final int piece = (this.state != 2) ? this.board.squares[k] : this.boardSnapshot[k];
                if (piece > 0) {
                    if (piece > 8 && piece < 16) {
                        this.paintPiece(piece - 9, k, graphics);
                    }
                    if (piece > 16) {
                        this.paintPiece(piece - 10, k, graphics);
                    }
                }
            }
        }
        int markedFrom = 0;
        int markedTo = 0;
        // The last move takes precedence over a selection. Its origin gets a filled square (kind
        // 3) and its target gets an outline (kind 2).
        if (this.lastMove > 0) {
            markedFrom = Board.from(this.lastMove);
            markedTo = Board.to(this.lastMove);
            this.paintMarker(graphics, (short)3, markedFrom);
            this.paintMarker(graphics, (short)2, markedTo);
        }
        else if (this.selected > 0) {
            this.paintMarker(graphics, (short)2, this.selected);
        }
        // Same cursor-to-index mapping as in tryMove.
        int cursorSquare = Board.index(this.cursorCol + 3, this.cursorRow + 3);
        if (ChessBoardView.flipped) {
            cursorSquare = Board.flip(cursorSquare);
        }
        // On a marked square the cursor uses the plain highlight. Elsewhere, bit 8 of the piece
        // code chooses the bobbing kind 1 or the plain kind 0, reversed when flipped. Example, not
        // flipped: code 9 gives kind 1, and an empty square (0) gives kind 0.
        if (cursorSquare != markedFrom && cursorSquare != markedTo && cursorSquare != this.selected) {
            if (ChessBoardView.flipped) {
                if ((this.board.squares[cursorSquare] & 0x8) != 0x0) {
                    this.paintMarker(graphics, (short)0, cursorSquare);
                }
                else {
                    this.paintMarker(graphics, (short)1, cursorSquare);
                }
            }
            else if ((this.board.squares[cursorSquare] & 0x8) == 0x0) {
                this.paintMarker(graphics, (short)0, cursorSquare);
            }
            else {
                this.paintMarker(graphics, (short)1, cursorSquare);
            }
        }
        else {
            this.paintMarker(graphics, (short)0, cursorSquare);
        }
    }

    public final void paintFrame(final Graphics graphics) {
        // The current translation is cancelled so the frame is drawn in absolute screen
        // coordinates.
        final int translateX = graphics.getTranslateX();
        final int translateY = graphics.getTranslateY();
        graphics.translate(-translateX, -translateY);
        // Pass i = 1 draws in the first colour shifted one pixel right and down, then pass 0 draws
        // in the second colour on top. The pass index also picks the lower half (1) or upper half
        // (0) for the marks from the clip onward, so each of those is drawn once.
        for (int i = 1; i >= 0; --i) {
            int shrink = 0;
            if (i == 0) {
                graphics.setColor(6629892);
                shrink = 1;
            }
            else {
                graphics.setColor(13399567);
            }
            graphics.drawRect(this.panelX + i, this.panelY + i, this.panelWidth - this.borderInset, this.panelHeight - this.borderInset);
            // The inner rectangle shrinks one more pixel on the second pass.
            graphics.drawRect(this.panelX + 1 + i, this.panelY + 1 + i, this.panelWidth - 1 - this.borderInset - shrink, this.panelHeight - 1 - this.borderInset - shrink);
            // The gap between rows 4 and 5 gets vertical lines only at the left and right edges.
            graphics.fillRect(this.panelX + 3 + i, this.panelY + 3 + 4 * this.cellSize, 1, this.cellSize);
            graphics.fillRect(this.panelX + 3 + i + 8 * this.cellSize, this.panelY + 3 + 4 * this.cellSize, 1, this.cellSize);
            for (int j = 0; j < 2; ++j) {
                for (int k = 0; k < 9; ++k) {
                    // Nine vertical lines, each four cells long, per half: upper for j = 0, lower
                    // for j = 1.
                    graphics.fillRect(this.panelX + 3 + i + k * this.cellSize, this.panelY + 3 + i + j * 5 * this.cellSize, 1, this.cellSize << 2);
                }
                for (int l = 0; l < 5; ++l) {
                    // Five horizontal lines per half, ten rows in all.
                    graphics.fillRect(this.panelX + 3 + i, this.panelY + 3 + i + l * this.cellSize + j * 5 * this.cellSize, this.panelWidth - 5 - this.borderInset, 1);
                }
            }
            // Clipping inside the frame hides the outward halves of the brackets on the edge
            // columns.
            graphics.setClip(this.panelX + 3, 0, this.panelWidth - 6, this.panelHeight);
            for (int slot = 0; slot < 5; ++slot) {
                // Brackets at columns 0, 2, 4, 6 and 8 on row 3 (pass 0) or row 6 (pass 1).
                this.paintCorners(graphics, this.panelX + 3 + (slot << 1) * this.cellSize, this.panelY + 3 + this.cellSize * 3 + i * 3 * this.cellSize);
            }
            graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            // A 3-by-3 dot at column 4, row 1 or row 8, where the two diagonals below cross.
            graphics.fillRect(this.panelX + 2 + 4 * this.cellSize, this.panelY + 2 + this.cellSize + i * 7 * this.cellSize, 3, 3);
            // The diagonals cross columns 3 to 5 over rows 0 to 2 (pass 0) or rows 7 to 9 (pass
            // 1).
            graphics.drawLine(this.panelX + 3 + 3 * this.cellSize, this.panelY + 3 + i * 7 * this.cellSize, this.panelX + 3 + 5 * this.cellSize, this.panelY + 3 + 2 * this.cellSize + i * 7 * this.cellSize);
            graphics.drawLine(this.panelX + 3 + 3 * this.cellSize, this.panelY + 3 + 2 * this.cellSize + i * 7 * this.cellSize, this.panelX + 3 + 5 * this.cellSize, this.panelY + 3 + i * 7 * this.cellSize);
            // Brackets at columns 1 and 7 on row 2 (pass 0) or row 7 (pass 1).
            this.paintCorners(graphics, this.panelX + 3 + this.cellSize, this.panelY + 3 + (this.cellSize << 1) + i * 5 * this.cellSize);
            this.paintCorners(graphics, this.panelX + 3 + this.cellSize + 6 * this.cellSize, this.panelY + 3 + (this.cellSize << 1) + i * 5 * this.cellSize);
        }
    }

    private void paintCorners(final Graphics graphics, final int x, final int y) {
        // Draws four L-shaped brackets around the point (x, y), with arms cornerSize long starting
        // 2 pixels from the point, in the frame's two colours offset by one pixel.
        for (int i = 1; i >= 0; --i) {
            if (i == 0) {
                graphics.setColor(6629892);
            }
            else {
                graphics.setColor(13399567);
            }
            for (int j = 0; j < 2; ++j) {
                for (int k = 0; k < 2; ++k) {
                    graphics.fillRect(x - 1 - this.cornerSize + j * (this.cornerSize + 3) + i, y - 2 + (k << 2) + i, this.cornerSize, 1);
                    graphics.fillRect(x - 2 + (j << 2) + i, y - 1 - this.cornerSize + k * (this.cornerSize + 3) + i, 1, this.cornerSize);
                }
            }
        }
    }

    private void tryMove() {
        final ChessBoardView chessBoardView = this;
        int index = Board.index(this.cursorCol + 3, this.cursorRow + 3);
        if (ChessBoardView.flipped) {
            index = Board.flip(index);
        }
        // Own piece under the cursor: select it instead of moving
        if ((chessBoardView.board.squares[index] & Board.sideMask(chessBoardView.board.turn)) != 0x0) {
            // Clearing lastMove lets paint show the selection marker instead of the last-move
            // markers.
            this.lastMove = 0;
            this.selected = index;
            return;
        }
        // The move is queued before its legality is known and cleared at the end if it fails.
        // Squares above 127 wrap negative in a byte, which makeMove undoes.
        this.pendingMove = new byte[2];
        this.pendingMove[0] = (byte)this.selected;
        this.pendingMove[1] = (byte)index;
        // With nothing selected, the attempt falls through to the failure message.
        if (this.selected > 0) {
            final int move = Board.move(this.selected, index);
            if (chessBoardView.board.isLegal(move)) {
                // The target is read before applyMove overwrites it, to know whether this move
                // captures.
                final int captured = chessBoardView.board.squares[Board.to(move)];
                // The pre-move copy is what the slide in paint draws behind the moving piece.
                System.arraycopy(chessBoardView.board.squares, 0, chessBoardView.boardSnapshot, 0, 256);
                if (chessBoardView.board.applyMove(move)) {
                    if (captured > 0) {
                        chessBoardView.board.resetHalfMoves();
                    }
                    chessBoardView.moving = true;
                    // Check takes precedence over capture when choosing moveResult.
                    chessBoardView.moveResult = (chessBoardView.board.inCheck() ? 6 : ((captured > 0) ? 4 : 2));
                    if (chessBoardView.moveResult == 6) {
                        MessageBox.show("checkmate", 65, -1);
                    }
                    chessBoardView.selected = 0;
                    chessBoardView.lastMove = move;
                    return;
                }
                MessageBox.show("Cannot move", 65, -1);
            }
        }
        MessageBox.show("Cannot move", 65, -1);
        this.pendingMove = null;
    }

    private void snapshotBoard() {
        if (this.checkEnd()) {
            return;
        }
        this.state = 2;
        System.arraycopy(this.board.squares, 0, this.boardSnapshot, 0, 256);
    }

    public final void makeMove(int from, int to) {
        final ChessBoardView chessBoardView = this;
        // Bytes sent as negative numbers are restored here; for example, square 200 arrives as -56
        // and becomes 200.
        if (from < 0) {
            from += 256;
        }
        if (to < 0) {
            to += 256;
        }
        final int move = Board.move(from, to);
        // The target is read before applyMove overwrites it, to know whether this move captures.
        final int captured = chessBoardView.board.squares[Board.to(move)];
        chessBoardView.board.applyMove(move);
        if (captured > 0) {
            chessBoardView.board.resetHalfMoves();
        }
        if (chessBoardView.board.inCheck()) {
            MessageBox.show("checkmate", 65, -1);
        }
        chessBoardView.lastMove = move;
        // State 1 re-enables fire and tap moves in handleInput and makes paint show the live board
        // again.
        chessBoardView.state = 1;
        if (chessBoardView.state == 3) {
            chessBoardView.animY = 0;
        }
        // boardSnapshot is not refreshed here, so the slide is drawn over the copy last taken by
        // snapshotBoard or tryMove.
        chessBoardView.moving = true;
        ChessBoardView.useAnimation = true;
    }

    // Sends the move the player has just made, if any
    public final void refresh() {
        if (this.pendingMove != null) {
            PacketSender.getInstance().sendBytes(true, this.pendingMove);
            // Clearing the queue means each queued move is sent once.
            this.pendingMove = null;
        }
    }

    public final void handleInput() {
        // No input is taken while a piece is sliding.
        if (this.moving) {
            return;
        }
        int dx = 0;
        int dy = 0;
        // Fire is handled before the movement keys, so it acts on the cursor square left by the
        // previous call.
        if (this.state != 2 && Game.keys[5]) {
            this.tryMove();
        }
        if (Game.keys[2]) {
            dy = -1;
        }
        // When opposite keys are both down, the later check wins: down over up, right over left.
        if (Game.keys[8]) {
            dy = 1;
        }
        if (Game.keys[4]) {
            dx = -1;
        }
        if (Game.keys[6]) {
            dx = 1;
        }
        // Both axes wrap; for example, column 0 moving left becomes (0 - 1 + 9) % 9 = 8, and row 9
        // moving down becomes 0.
        this.cursorCol = (this.cursorCol + dx + 9) % 9;
        this.cursorRow = (this.cursorRow + dy + 10) % 10;
        if (Game.pointerPressed) {
            int marginX;
            int marginY;
            // The hit box is widened by a larger margin on screens wider than 200 pixels.
            if (Game.screenWidth > 200) {
                marginX = 8;
                marginY = 8;
            }
            else {
                marginX = 4;
                marginY = 4;
            }
            if (Game.isPointerIn(this.originX - this.cellSize / 2, this.originY + marginY + this.yOffset - this.cellSize / 2, this.panelWidth + marginX + this.cellSize, this.panelHeight + 10 + this.cellSize)) {
                // A tap sets the cursor directly by dividing the pixel offset by cellSize, with no
                // wrap applied.
                final int col = (Game.pointerX - this.originX) / this.cellSize;
                final int row = (Game.pointerY - this.originY) / this.cellSize;
                this.cursorCol = col;
                this.cursorRow = row;
                if (this.state != 2) {
                    this.tryMove();
                    MessageBox.gameScreen.boardView.refresh();
                }
            }
        }
    }

    private void paintMarker(final Graphics graphics, final short kind, final int square) {
        // Kinds: 0 is the plain highlight image, 1 the bobbing one, 2 a double outline and 3 a
        // filled half-cell square.
        final int viewSquare = ChessBoardView.flipped ? Board.flip(square) : square;
        final int x = this.originX + (Board.col(viewSquare) - 3) * this.cellSize;
        final int y = this.originY + (Board.row(viewSquare) - 3) * this.cellSize;
        switch (kind) {
            case 1: {
                // The counter advances once per call, so the image sits 3 pixels lower on three of
                // every six paint calls. Anchor 20 is TOP | LEFT.
                this.animFrame = (short)((this.animFrame + 1) % 6);
                if (this.animFrame < 3) {
                    graphics.drawImage(this.highlightImage, x + this.cellSize / 2 - 3, y + this.cellSize / 2 + this.yOffset, 20);
                    break;
                }
                graphics.drawImage(this.highlightImage, x + this.cellSize / 2 - 3, y + this.cellSize / 2 + 3 + this.yOffset, 20);
                break;
            }
            case 2: {
                graphics.setColor(14811136);
                graphics.drawRect(x, y + this.yOffset, this.cellSize, this.cellSize);
                graphics.drawRect(x + 1, y + 1 + this.yOffset, this.cellSize - 2, this.cellSize - 2);
                break;
            }
            case 3: {
                graphics.setColor(6629892);
                graphics.fillRect(x + this.cellSize / 4, y + this.cellSize / 4 + this.yOffset, this.cellSize / 2, this.cellSize / 2);
                break;
            }
            case 0: {
                graphics.drawImage(this.highlightImage, x + this.cellSize / 2 - 3, y + this.cellSize / 2 + this.yOffset, 20);
                break;
            }
        }
    }

    private void paintPiece(final int frameIndex, final int square, final Graphics graphics) {
        final int viewSquare = ChessBoardView.flipped ? Board.flip(square) : square;
        // Piece centre; at cellSize 18 the one-pixel nudge applied in other layouts is skipped.
        final int x = this.originX + (Board.col(viewSquare) - 3) * this.cellSize + this.cellSize / 2;
        final int y = this.originY + (Board.row(viewSquare) - 3) * this.cellSize + this.cellSize / 2;
        if (this.cellSize == 18) {
            this.pieceSprites.drawFrame(frameIndex, x, y + this.yOffset, 0, 3, graphics);
            return;
        }
        this.pieceSprites.drawFrame(frameIndex, x + 1, y + 1 + this.yOffset, 0, 3, graphics);
    }

    public final boolean checkEnd() {
        final ChessBoardView chessBoardView = this;
        // Checks run in order: a finished board sets gameEnded; a repetition found by
        // findRepetition(3) sets it only when evaluate gives below -9800; exactly 100 half-moves
        // leave it unset. Each of these sets state 3 and returns true, and false leaves state
        // unchanged.
        if (chessBoardView.board.isFinished()) {
            ChessBoardView.gameEnded = true;
            chessBoardView.state = 3;
            return true;
        }
        final int repetition;
        if ((repetition = chessBoardView.board.findRepetition(3)) > 0) {
            if (chessBoardView.board.evaluate(repetition) < -9800) {
                ChessBoardView.gameEnded = true;
            }
            chessBoardView.state = 3;
            return true;
        }
        if (chessBoardView.board.halfMoves == 100) {
            chessBoardView.state = 3;
            return true;
        }
        return false;
    }
}
