package com.lannevel.box.home.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.x5Webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import answer.core.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void theAgreementRowOpensTheAgreementPageInTheWebView() {
        AppConfig.userAgreementUrl = "http://h5.example/agreement.html";
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.recyclerview);
        View agreement = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("用户协议".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.text)).getText())) {
                agreement = rows.getChildAt(i);
            }
        }
        agreement.performClick();

        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals("http://h5.example/agreement.html", shadowOf((WebView) ((ViewGroup) web.findViewById(R.id.web_view_parent)).getChildAt(0)).getLastLoadedUrl());
    }
}
