/*
 * Opens a given page in WebViewActivity, with a title and a title-colour extra set on the launch
 * intent.
 */
package answer.core;

import android.content.Context;
import android.content.Intent;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.x5Webview.WebViewActivity;

/**
 * Opens the customer-service page in the app's web view.
 */
public class KefuHelper {

    public static final String KEFU_PAGE = "https://api.example/kefu/index.html";

    public static void openKefu(String url) {
        // Prefers the tracked current activity and falls back to the application context when
        // there is none.
        Context context = ActivityTracker.getInstance().getActivity();
        if (context == null) {
            context = BaseApplication.getContext();
        }
        WebViewActivity.startWebViewActivity(context, url, new WebViewActivity.IntentConfigurer() {
            @Override
            public void configure(Intent intent) {
                // Sets a fixed customer-service title and the key_title_color_black flag on the
                // intent before the activity starts.
                intent.putExtra("title", "联系客服");
                intent.putExtra("key_title_color_black", true);
            }
        });
    }
}
