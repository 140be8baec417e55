package game;

/**
 * The columns of the area's edges left out of the Arena: PlayerSprites roam from column
 * startColumn + 3 to TileMap.columns - endColumn - 2.
 */
public final class Arena {

    public static int startColumn;
    public static int endColumn;
}
