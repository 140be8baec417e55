package game;

/**
 * Holds the picture or item the player last chose to look at; logging out clears it.
 */
public final class ImageCache {

    private static ImageCache instance;
    public Object current;

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }
}
