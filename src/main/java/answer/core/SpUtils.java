/*
 * Reads and writes single values in private SharedPreferences files named by the caller. The file
 * is looked up through BaseApplication's context on every call, so these methods work only after
 * its onCreate has run.
 */
package answer.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.box.BaseApplication;

public class SpUtils {

    private static SharedPreferences sp(String file) {
        return BaseApplication.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String file, String key, String def) {
        return sp(file).getString(key, def);
    }

    public static void putString(String file, String key, String value) {
        // apply() writes to disk in the background. A read right after still sees the new value,
        // because the in-memory copy is updated at once.
        sp(file).edit().putString(key, value).apply();
    }

    public static int getInt(String file, String key, int def) {
        return sp(file).getInt(key, def);
    }

    public static void putInt(String file, String key, int value) {
        sp(file).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        return sp(file).getBoolean(key, def);
    }

    public static void putBoolean(String file, String key, boolean value) {
        sp(file).edit().putBoolean(key, value).apply();
    }

    public static void remove(String file, String key) {
        sp(file).edit().remove(key).apply();
    }
}
