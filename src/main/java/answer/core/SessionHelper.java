/*
 * Keeps the elapsedRealtime of the latest startSession() call, a clock that keeps counting in deep
 * sleep, and logs it.
 */
package answer.core;

import android.os.SystemClock;

/** Marks the start of a visit to the cash page. */
public class SessionHelper {

    private static long sessionStart;

    public static void startSession() {
        sessionStart = SystemClock.elapsedRealtime();
        Logger.log("SessionHelper", "session start " + sessionStart);
    }
}
