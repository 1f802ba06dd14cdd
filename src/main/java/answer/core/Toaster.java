/*
 * Shows a toast in one call, and does nothing when the context is null.
 */
package answer.core;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    public static void show(Context context, CharSequence msg, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }
}
