package unnamed;

/*
 * Integer helpers of the world: random numbers (from an RC4 key stream seeded with the clock),
 * distances, and sine and cosine of degrees as fixed point with 10 fraction bits.
 */
public final class MathUtil {

    private static Rc4Cipher random;

    // 0 to n - 1; 0 when n is not positive.
    public static int random(int n) {
        if (n <= 0) {
            return 0;
        }
        if (random == null) {
            long seed = System.currentTimeMillis();
            byte[] key = new byte[8];
            for (int i = 0; i < 8; i++) {
                key[i] = (byte) (seed >> (i << 3));
            }
            random = new Rc4Cipher(key);
        }
        return (random.nextInt() & 0x7fffffff) % n;
    }

    // One of the two values, each half the time.
    public static int randomBetween(int a, int b) {
        return random(2) == 0 ? a : b;
    }

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    // The angle in 0 to 359 degrees.
    public static int normalizeAngle(int angle) {
        angle %= 360;
        return angle < 0 ? angle + 360 : angle;
    }

    public static int cos(int angle) {
        return (int) Math.floor(Math.cos(Math.toRadians(angle)) * 1024 + 0.5);
    }

    public static int sin(int angle) {
        return (int) Math.floor(Math.sin(Math.toRadians(angle)) * 1024 + 0.5);
    }
}
