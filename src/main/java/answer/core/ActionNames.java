/*
 * Defines string keys for tracked actions, with ACTION_NONE as the empty key, and a track hook
 * whose body does nothing with its arguments.
 */
package answer.core;

import android.content.Context;

public class ActionNames {
    public static String ACTION_ACTIVATE = "activate";
    public static String ACTION_LOGIN = "login";
    public static String ACTION_BIND = "bind";

    public static String ACTION_NONE = "";

    public static void track(Context context, String action) {
    }
}
