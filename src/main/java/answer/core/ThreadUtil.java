/*
 * Returns a named thread that is not started; the caller must call start().
 */
package answer.core;

public class ThreadUtil {

    public static Thread newThread(String name, Runnable runnable) {
        return new Thread(runnable, name);
    }
}
