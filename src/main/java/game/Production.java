package game;

import java.util.Timer;
import java.util.TimerTask;

/*
 * The farm production countdown shown above house item 1029: the item being produced (0 = none)
 * and the seconds left, counted down once a second. timerX/timerY hold where the label was drawn.
 */
public final class Production extends TimerTask {
    public static int itemId;
    public static int secondsLeft;
    public static int timerX;
    public static int timerY;
    private static Timer timer;

    public static void start(int id, int seconds) {
        itemId = id;
        secondsLeft = seconds;
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new Production(), 1000, 1000);
        }
    }

    public final void run() {
        if (secondsLeft > 0) {
            secondsLeft--;
        }
    }
}
