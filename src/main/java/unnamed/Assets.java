package unnamed;

/*
 * Shared pictures: tiles is the icon sheet of the popup-menu rows ("ic" in /main.av, square
 * frames of 16 pixels times Config.scale).
 */
public final class Assets {
    public static final TileSet tiles;

    static {
        ResourceLoader.open("/main.av");
        tiles = TileSet.load("ic", 16 * Config.scale, 16 * Config.scale);
        ResourceLoader.close();
    }
}
