/*
 * Keeps one persisted flag in the file_user_data preferences. The guide is wanted while the flag
 * is unset, and jumpToMarket sets it and opens this app's page in the market.
 */
package answer.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lannevel.box.BaseApplication;

/**
 * The "rate us" guide: shown until the user has been sent to the app market once.
 */
public class JumpGuideUtils {

    private static final String FILE = "file_user_data";
    private static final String KEY_JUMPED = "key_market_jumped";

    public static boolean isShowGuideDialog() {
        return !SpUtils.getBoolean(FILE, KEY_JUMPED, false);
    }

    public static void jumpToMarket() {
        Context context = BaseApplication.getContext();
        // The flag is saved before the launch, so the guide is not offered again even when no
        // market app can take the intent.
        SpUtils.putBoolean(FILE, KEY_JUMPED, true);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            // NEW_TASK is needed because the intent is started from the application context rather
            // than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.log(e);
        }
    }
}
