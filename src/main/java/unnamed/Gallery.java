package unnamed;

/**
 * Holds the picture or item the player last chose to look at; logging out clears it.
 */
public final class Gallery {

    private static Gallery instance;
    public Object selection;

    public static Gallery getInstance() {
        if (instance == null) {
            instance = new Gallery();
        }
        return instance;
    }
}
