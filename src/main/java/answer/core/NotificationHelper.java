/*
 * Keeps one ongoing notification under a fixed id. show stores the application context, creates
 * the low-importance channel on Android O and later, and then calls update to build and post the
 * notification. Later update calls replace it in place because the id stays the same; before any
 * show they do nothing.
 */
package answer.core;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/** The app's sticky notification bar: a message and a button; a tap opens the app. */
public class NotificationHelper {

    private static final String CHANNEL = "bar";
    private static final int ID = 1001;
    /**
     * Set by show. update needs it and returns silently while it is null.
     */
    private static Context appContext;

    public static void show(Activity activity, String msg, String button) {
        appContext = activity.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26 on. This one is named after the app's label and uses
            // low importance, so the bar appears without sound.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL,
                    appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        }
        update(msg, button);
    }

    public static void update(String msg, String button) {
        if (appContext == null) {
            return;
        }
        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        // Falls back to an empty intent when the package has no launch entry.
        if (launch == null) {
            launch = new Intent();
        }
        // UPDATE_CURRENT refreshes the single pending intent with request code 0 on each update.
        // IMMUTABLE keeps the intent from being altered when it is sent.
        PendingIntent open = PendingIntent.getActivity(appContext, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Ongoing keeps the notification from being swiped away. The action button opens the same
        // launch intent as a tap on the body.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentText(msg)
                .setContentIntent(open)
                .setOngoing(true)
                .addAction(0, button, open);
        NotificationManagerCompat.from(appContext).notify(ID, builder.build());
    }
}
