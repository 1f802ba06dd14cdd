/*
 * Reports whether an Activity can no longer host UI: it is null, it is finishing, or, on API 17
 * and up where isDestroyed exists, it is destroyed.
 */
package answer.core;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {
    public static boolean isActivityGone(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed()) {
            return true;
        }
        return false;
    }
}
