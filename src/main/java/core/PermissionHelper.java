/*
 * Reads the result of a runtime permission request and, when a refused permission can no longer be
 * requested, sends the user to the app's settings page.
 */
package core;

import android.app.Activity;
import android.content.pm.PackageManager;

import answer.core.Logger;
import answer.core.PermissionSettings;

public class PermissionHelper {

    /** A permission refused for good ("don't ask again") can only be granted in the app's settings: open them. */
    public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Bounding the loop by both arrays keeps arrays of different lengths from throwing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Logger.log("PermissionHelper", "denied " + permissions[i] + " for " + requestCode);
                // After a denial, false means the system will not show the request again; the
                // first such permission opens settings, and the return stops the loop, so settings
                // open at most once per result.
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    PermissionSettings.open(activity);
                    return;
                }
            }
        }
    }
}
