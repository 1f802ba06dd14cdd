/*
 * Rejects a tap that comes within one second of the last accepted tap.
 */
package answer.core;

/** A tap debounce with its own state (taps pass it before the submit that Throttle guards). */
public class FastClickGuard {

    private static final long INTERVAL = 1000;
    private static long lastClick;

    /**
     * The static state is shared by every caller. A rejected tap does not move lastClick, so taps
     * at t, t+400 and t+1100 ms return false, true, false.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (lastClick > 0 && now - lastClick < INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
