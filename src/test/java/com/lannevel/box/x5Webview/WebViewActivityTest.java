/*
 * Opens WebViewActivity through its static start helper from a plain host activity. It checks the
 * title passed as an extra, the URL the web view loaded, and whether the title bar shows. The
 * hidden case carries its flag after the # of the URL.
 */
package com.lannevel.box.x5Webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannevel.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void opensTheUrlWithItsTitleAndHidesTheTitleBarWhenTheUrlSaysSo() {
        WebViewActivity shown = open("http://h5.example/help?back_page=1");
        assertEquals("帮助中心", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.title_bar).getVisibility());
        assertEquals("http://h5.example/help?back_page=1", shadowOf(shown.webView).getLastLoadedUrl());

        // hide_title=1 appears only after the #, and the bar is still hidden, so the flag is
        // honoured in that part of the URL too.
        WebViewActivity hidden = open("http://h5.example/index.html#/help?hide_title=1");
        assertEquals(View.GONE, hidden.findViewById(R.id.title_bar).getVisibility());
    }

    /**
     * The helper only starts an intent, which Robolectric records, so the activity is built from
     * that intent afterwards. The configurer is where the test adds the title extra.
     */
    private static WebViewActivity open(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.startWebViewActivity(host, url, new WebViewActivity.IntentConfigurer() {
            @Override
            public void configure(Intent intent) {
                intent.putExtra("title", "帮助中心");
            }
        });
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
    }
}
