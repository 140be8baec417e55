package unnamed;

import java.io.InputStream;

/*
 * Opens a plain resource of the jar, e.g. "/normal/citiMap"; null if there is none.
 */
public final class ResourceOpener {

    public static InputStream open(String path) {
        return ResourceOpener.class.getResourceAsStream(path);
    }
}
