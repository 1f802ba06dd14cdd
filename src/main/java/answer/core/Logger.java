/*
 * Sends messages to Android's Log, under the tag "answer" when none is given. The many short names
 * all route to a few shared writers. Messages go out at debug level, i and info use info level,
 * and throwables go out at error level with the full stack trace.
 */
package answer.core;

import android.util.Log;

public class Logger {

    private static final String TAG = "answer";

    public static void log(String tag, Object msg) {
        // String.valueOf turns a null message into the text null instead of throwing.
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(Throwable t) {
        // getStackTraceString includes the cause chain, so a single entry carries the whole trace.
        Log.e(TAG, Log.getStackTraceString(t));
    }

    public static void d(String tag, Object msg) {
        log(tag, msg);
    }

    public static void debug(String tag, Object msg) {
        log(tag, msg);
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, Log.getStackTraceString(t));
    }

    public static void error(Throwable t) {
        log(t);
    }

    public static void e(String tag, Throwable t) {
        error(tag, t);
    }

    public static void e(Throwable t) {
        log(t);
    }

    public static void exception(Throwable t) {
        log(t);
    }

    public static void logException(Throwable t) {
        log(t);
    }

    public static void printException(Throwable t) {
        log(t);
    }

    public static void logWithTag(String tag, Object msg) {
        log(tag, msg);
    }
}
