package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/*
 * The farm production countdown shown above item 1029: the item being produced (0 = none) and
 * the seconds left, counted down once a second. labelX/labelY hold where the label was drawn.
 */
public final class Timers extends TimerTask {
    public static int activeId;
    public static int remainingSeconds;
    public static int labelX;
    public static int labelY;
    private static Timer timer;

    public static void start(int itemId, int seconds) {
        activeId = itemId;
        remainingSeconds = seconds;
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new Timers(), 1000, 1000);
        }
    }

    public final void run() {
        if (remainingSeconds > 0) {
            remainingSeconds--;
        }
    }
}
