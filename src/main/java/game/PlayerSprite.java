/*
 * Fighter placed at a random spot within the arena's column range; count is incremented once per
 * construction.
 */
package game;

public final class PlayerSprite extends Fighter {

    public static int count = 0;
    public static Point position;

    public PlayerSprite(int targetId, byte type, byte variant) {
        super(0, 0, targetId, type);
        ownerId = 0;
        state = 0;
        count++;
    }

    public final void reset() {
        destination = new Point();
        // When ownerId equals id, a new random home is always chosen. Otherwise the path is reset
        // and the current destination is kept, unless the current position is not walkable.
        if (ownerId == id) {
            int destX = (Arena.startColumn + 3) * 24 + randomOffset();
            destination.x = destX;
            homeX = destX;
            x = destX;
            // y is 72 plus four times a random step; x uses 24-pixel columns starting three past
            // Arena.startColumn.
            int destY = 72 + (MathUtil.random(24) << 2);
            destination.y = destY;
            homeY = destY;
            y = destY;
            return;
        }
        resetPath();
        if (!TileMap.isWalkable(x, y)) {
            int targetX = (Arena.startColumn + 3) * 24 + randomOffset();
            int targetY = 72 + (MathUtil.random(24) << 2);
            Point newPos = new Point(targetX, targetY);
            destination = newPos;
        }
        x = homeX = destination.x;
        y = homeY = destination.y;
    }

    private static int randomOffset() {
        // The spread is span columns times six 4-pixel steps: 30 columns with start 5 and end 5
        // give span 15 and random(90) << 2.
        int span = TileMap.columns - Arena.endColumn - Arena.startColumn - 5;
        return MathUtil.random(span * 6) << 2;
    }

    public final void moveTo(Point pos) {
        int offsetX = 48;
        int offsetY = 48;
        // The destination starts 48 units left of and above pos, then adds the same random spreads
        // used in reset.
        destination = new Point(pos.x - offsetX + randomOffset(), pos.y - offsetY + (MathUtil.random(24) << 2));
    }

    public final void refresh() {
        super.refresh();
    }
}
