package game;

import java.io.InputStream;
import java.util.Random;

/*
 * Random numbers of the world, and the opener of a plain resource of the jar (e.g. "/normal/citiMap").
 */
public final class MathUtil {

    private static final Random random = new Random();

    // 0 to n - 1; 0 when n is not positive.
    public static int random(int n) {
        return n <= 0 ? 0 : random.nextInt(n);
    }

    // null if there is no such resource.
    public static InputStream openStream(String path) {
        return MathUtil.class.getResourceAsStream(path);
    }
}
