/*
 * Answers connectivity questions from ConnectivityManager's active network. A missing service or
 * no active network counts as disconnected.
 */
package answer.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannevel.box.BaseApplication;

public class NetworkUtils {

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) { // a pager's first page is asked before its fragment is attached
            context = BaseApplication.getContext();
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        // Wi-Fi counts only when the active network is both connected and of TYPE_WIFI, so an
        // active mobile connection returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
