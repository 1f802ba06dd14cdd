/*
 * Rate limiter with one shared slot. A call is throttled only when its key equals the last
 * accepted key and less than the interval has passed since then. Only accepted calls update the
 * slot. For example, with an interval of 1000 and key 5 at t=0, a second key-5 call at t=600 is
 * throttled, while key 7 at t=600 is accepted and takes over the slot.
 */
package answer.core;

public class Throttle {

    private static long interval = 1000;
    private static long lastTime = 0;
    private static int lastKey = -1;

    public static boolean shouldThrottle() {
        return isThrottled(-1, interval);
    }

    public static boolean shouldThrottle(int key) {
        return isThrottled(key, interval);
    }

    public static boolean isThrottled(int key, long interval) {
        long currentTime = System.currentTimeMillis();
        long lastTime = Throttle.lastTime;
        int lastKey = Throttle.lastKey;

        boolean throttled = lastKey == key && lastTime > 0 && currentTime - lastTime < interval;
        if (!throttled) {
            Throttle.lastTime = currentTime;
            Throttle.lastKey = key;
        }
        return throttled;
    }

}
