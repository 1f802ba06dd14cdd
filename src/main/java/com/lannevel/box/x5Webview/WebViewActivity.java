/*
 * Hosts web pages in a WebView, driven by the "url" extra and by parameters read from the URL
 * query or, when the URL contains "#", through UrlParser. startWebViewActivity launches it.
 * onCreate reads the intent extras into fields, picks a layout from hide_navigation, builds and
 * configures the WebView, then loads the page at once or after delayTime ms. A WebBridge, when
 * present, controls history navigation, JavaScript lifecycle callbacks, user-info refresh and the
 * file uploads returned through onActivityResult. As a PageHost it supplies tracking parameters
 * and manages a local broadcast receiver that tells the page about user-info changes.
 */
package com.lannevel.box.x5Webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.adx.sdk.ad.AdxHelper;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.torraria.video.home.HomeActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;

import core.PageHost;
import core.PermissionHelper;
import answer.core.PopupBuilder;
import answer.core.Logger;
import answer.core.StringUtils;
import core.UrlParser;
import core.WebBridge;

public class WebViewActivity extends AppBoxBaseActivity implements PageHost {
    /**
     * Every use is null-checked, and its flags decide whether back steps through web history and
     * whether page callbacks run.
     */
    protected WebBridge webBridge;

    public final static String key_title_color_black = "key_title_color_black";
    private ProgressBar progressBar = null;
    /**
     * Filled by readIntentParams from the "url" extra. When it is null or empty, onCreate loads a
     * fixed placeholder string and skips all parameter handling.
     */
    protected String url = null;
    protected WebView webView;
    private ViewGroup webViewParent;
    /**
     * Starts as "0" and is overwritten by the back_page parameter after loading, which leaves it
     * null when that parameter is absent; TextUtils.equals accepts null.
     */
    private String backPage = "0";
    private String fromPage = "";
    private String extraParams;
    private String localClickFrom = "";
    private View popupView;
    /**
     * When non-empty, share links become this prefix followed by the URL-encoded page URL.
     */
    private String urlPrefix;
    private String title = "";
    private TextView titleView;
    private final Handler handler = new Handler();
    private static String screenDirectionKey = "screenDirection";
    private Bitmap shareBitmap;
    public boolean hideTitle = false;
    public boolean showBack = false;
    private String updateAccount = "0";
    /**
     * Milliseconds to wait before the first load; 0 or less loads at once.
     */
    private int delayTime = 0;
    private boolean titleBlack = false;
    private String pendingText = "";

    public static void startWebViewActivity(Context context, String url) {
        startWebViewActivity(context, url, null);
    }

    /**
     * screenDirection is extracted only for the log. It comes from UrlParser when the URL has "#"
     * and from the query string otherwise, and any parse failure is swallowed. The configurer runs
     * after the url extra is set, so it can add extras or flags before the start.
     */
    public static void startWebViewActivity(Context context, String url, IntentConfigurer configurer) {
        Logger.log("WebViewTag", "url=" + url);
        String screenDirection = "";
        try {
            Uri uri = Uri.parse(url);
            if (url.contains("#")) {
                HashMap<String, String> params = UrlParser.parse(url);
                screenDirection = params.get(screenDirectionKey);
            } else {
                screenDirection = uri.getQueryParameter(screenDirectionKey);
            }
        } catch (Exception e) {

        }
        Logger.log("WebViewTag", "screenOri=" + screenDirection);
        Intent intent = new Intent(context, WebViewActivity.class);

        intent.putExtra("url", url);
        if (configurer != null) {
            configurer.configure(intent);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that url, title and titleBlack are set before the layout
        // and title setup below.
        readIntentParams(getIntent());
        Logger.log("WebViewTag", "from==" + this.fromPage);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is the API level as a string, and level 11 is the first that
            // supports the hardware acceleration window flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }

        // Stays null when url is null. hasUrlParam then fails inside its try and returns false, so
        // no parameter is read from it.
        Uri contentUri = null;
        try {
            contentUri = Uri.parse(url);
        } catch (Exception e) {
        }

        String hideNavigationValue = "0";

        // hide_navigation=1 selects the top layout variant. With a fragment, the fragment itself
        // is parsed as a URI to read its query, so "page#/x?hide_navigation=1" yields "1".
        if (hasUrlParam(contentUri, "hide_navigation")) {
            if (url.contains("#")) {
                Uri fragmentUri = Uri.parse(contentUri.getEncodedFragment());
                if (fragmentUri != null) {
                    hideNavigationValue = fragmentUri.getQueryParameter("hide_navigation");
                }
            } else {
                hideNavigationValue = contentUri.getQueryParameter("hide_navigation");
            }
        }
        if ("1".equals(hideNavigationValue)) {
            setContentView(R.layout.layout_x5_webview_activity_top);
        } else {
            setContentView(R.layout.layout_x5_webview_activity);
        }

        // The WebView is created in code and added to web_view_parent, filling it in both
        // directions.
        webView = new WebView(this, null);
        webView.setDrawingCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        delayTime = getIntent().getIntExtra("delayTime", 0);

        // 将WebView添加到视图
        webViewParent = (ViewGroup) findViewById(R.id.web_view_parent);
        webViewParent.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progressbar_color));

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        final ImageView back = (ImageView) findViewById(R.id.back);
        // This local is the title bar container, while this.titleView is the title TextView, so
        // the text colour uses the qualified field.
        final View titleView = findViewById(R.id.title_toot);
        if (Objects.equals("com.together.answer", "com.draw.guess")) {
            PopupBuilder.with(this)
                    .setColor(R.color.setting_title_bg)
                    .setDarkText(true)
                    .setFitsSystem(true)
                    .init();
        } else {
            if (titleBlack) {
                titleView.setBackgroundColor(getResources().getColor(R.color.setting_title_bg));
                this.titleView.setTextColor(getResources().getColor(R.color.title_text));
                back.setImageResource(R.drawable.personal_back);

                PopupBuilder.with(this)
                        .init();
            } else {
                PopupBuilder.with(this)
                        .setTranslucent(true, 0.2f)
                        .init();
            }
        }
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With back_page=1 this button steps back through web history first and hides
                    // the toolbar popup. Otherwise history is used only when the bridge enables
                    // it, and the activity finishes when there is nothing to go back to.
                    if (TextUtils.equals("1", backPage) && webView != null && webView.canGoBack()) {
                        webView.goBack();
                        hideToolbarPopup();
                    } else {
                        if (webBridge != null && webBridge.historyEnabled) {
                            if (webView != null && webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }
                }
            });
        }


        // JavaScript, DOM storage, file access and geolocation are turned on. The app cache,
        // database and geolocation stores live in private app directories, since getDir is called
        // with mode 0.
        final WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting
                .setGeolocationDatabasePath(this.getDir("geolocation", 0)
                        .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Everything below runs only when a URL exists, so with no URL the title bar and btn_back
        // keep their layout defaults.
        if (TextUtils.isEmpty(url)) {
            webView.loadUrl("------");
        } else {
            if (delayTime > 0) {
                // The load is deferred through message 0 on messageHandler, which loads url when
                // the message arrives.
                messageHandler.sendEmptyMessageDelayed(0, delayTime);
            } else {
                webView.loadUrl(url);
            }
            try {
                // The same fragment-or-query choice as elsewhere. hide_title=1 hides the title
                // bar, and hide_title=2 shows btn_back and hides the title bar. Any other value
                // leaves both flags false, and a missing back_page or update_account becomes null.
                if (url.contains("#")) {
                    HashMap<String, String> paramsMap = UrlParser.parse(url);
                    backPage = paramsMap.get("back_page");
                    updateAccount = paramsMap.get("update_account");
                    hideTitle = "1".equals(paramsMap.get("hide_title"));
                    showBack = "2".equals(paramsMap.get("hide_title"));

                } else {
                    backPage = contentUri.getQueryParameter("back_page");
                    updateAccount = contentUri.getQueryParameter("update_account");
                    hideTitle = "1".equals(contentUri.getQueryParameter("hide_title"));
                    showBack = "2".equals(contentUri.getQueryParameter("hide_title"));
                }
            } catch (Exception e) {

            }

            if (hideTitle) {
                findViewById(R.id.title_bar).setVisibility(View.GONE);
            }
            ImageView mBtnBack = (ImageView) findViewById(R.id.btn_back);
            // The same back rules as handleBack, except the activity finishes instead of falling
            // back to default back handling.
            mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webBridge != null) {
                        if (webBridge.historyEnabled) {
                            if (webView != null && webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            });
            if (!showBack) {
                mBtnBack.setVisibility(View.GONE);
            } else {
                mBtnBack.setVisibility(View.VISIBLE);
                findViewById(R.id.title_bar).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds the activity. The delayed load uses whatever
     * url holds when it fires, so an onNewIntent in between changes the page that loads.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                webView.loadUrl(url);
            }
        }
    };


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.log("sendfile", resultCode + "  " + requestCode);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 100: {
                if (webBridge != null) {
                    if (webBridge.cameraPath != null) {

                        if (webBridge.uploading || webBridge.cameraPath == null) {
                            return;
                        }
                        File file = new File(webBridge.cameraPath);
                        webBridge.uploadFile(file);
                    } else {
                        Toast.makeText(WebViewActivity.this, "没有获取到图片，请重试！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 102: {
                if (data == null) {
                    return;
                }
                if (webBridge != null) {
                    webBridge.imagePath = data.getStringExtra("path");
                    if (StringUtils.isNotEmpty(webBridge.imagePath)) {
                        File file = new File(webBridge.imagePath);
                        webBridge.uploadFile(file);
                    }
                }
                break;
            }
        }

    }


    /**
     * Called from onCreate and onNewIntent. url and extraParams come from the argument, but the
     * remaining extras are read through getIntent(), which is why onNewIntent calls setIntent
     * first.
     */
    private void readIntentParams(Intent intent) {
        if (intent == null) {
            return;
        }

        url = intent.getStringExtra("url");
        Uri contentUri = null;
        try {
            contentUri = Uri.parse(url);
        } catch (Exception e) {
        }
        // extra_params holds a JSON object string that getExtraParams later expands into
        // individual tracking parameters.
        if (hasUrlParam(contentUri, "extra_params")) {
            if (url.contains("#")) {
                HashMap<String, String> paramsMap = UrlParser.parse(url);
                extraParams = paramsMap.get("extra_params");
            } else {
                extraParams = contentUri.getQueryParameter("extra_params");
            }
        }

        // fromPage feeds local_click_from in getExtraParams, while localClickFrom feeds
        // putExtraInfo.
        fromPage = getIntent().getStringExtra("from");
        localClickFrom = getIntent().getStringExtra("local_click_from");
        urlPrefix = getIntent().getStringExtra("url_prefix");

        title = getIntent().getStringExtra("title");
        // A title containing the words for privacy or user marks an agreement page. The current
        // time is stored as agreement_time, the ad config is reloaded if ads were already
        // initialised, and the agreement endpoint is posted.
        if (StringUtils.isNotEmpty(title) && (title.contains("隐私") || title.contains("用户"))) {
            SharedPreferencesHelper.getInstance(this).putLong("agreement_time", System.currentTimeMillis());
            if (HomeActivity.isAdInit) {
                AdxHelper.loadAdConfig(null);
            }
            requestAgreement();
        }
        titleBlack = getIntent().getBooleanExtra(key_title_color_black, false);
    }

    /**
     * The post runs asynchronously. A success result is cast to String and passed on, and errors
     * are dropped.
     */
    private void requestAgreement() {
        RetrofitHttpManager.post("http://api.example/agreement_force")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object t) {

                        String result = (String) t;
                        handleAgreement(result);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }

    private void handleAgreement(String result) {

    }

    /**
     * Returns true only when the parameter has a non-empty value. It checks the url field, not the
     * Uri argument, to choose between UrlParser and the query, and any exception, such as from a
     * null url or Uri, yields false. For "page?a=1&b=" it returns true for a and false for b.
     */
    private boolean hasUrlParam(Uri contentUri, String paramName) {
        //获取url中指定参数的值
        try {
            String result = "";
            if (url.contains("#")) {
                HashMap<String, String> paramsMap = UrlParser.parse(url);
                result = paramsMap.get(paramName);
            } else {
                result = contentUri.getQueryParameter(paramName);
            }
            Logger.log("WebViewTag---urlContainerParam", "result----" + result);
            if (!TextUtils.isEmpty(result)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Back steps through web history only when the bridge enables it. Otherwise, or when there is
     * no history left, the default handling closes the activity.
     */
    protected void handleBack() {
        if (webBridge != null && webBridge.historyEnabled) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent must come first because readIntentParams reads most extras through
        // getIntent(). The new url loads at once, with no delay applied.
        setIntent(intent);
        readIntentParams(intent);
        hideToolbarPopup();
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super. Pending messages on both handlers are then
        // removed, so a delayed load no longer fires afterwards.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        if (shareBitmap != null) {
            shareBitmap.isRecycled();
        }

        // Balances registerUserInfoListener, so the local broadcast manager drops its reference to
        // this activity's receiver.
        unRegisterUserInfoListener();
    }


    @Override
    public HashMap<String, String> getExtraParams() {

        HashMap<String, String> params = new HashMap<>();
        params.put("target_url", url);
        params.put("local_click_from", fromPage);
        Logger.log("WebViewTag", "getParams  extra_params=" + extraParams);
        if (!TextUtils.isEmpty(extraParams)) {
            try {
                JSONObject jsonObject = new JSONObject(extraParams);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    Logger.log("WebViewTag", "key=" + key + "  value=" + value);

                    params.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * With a urlPrefix P, the share link is P followed by the URL-encoded page URL, so "a/b?c=1"
     * gives P + "a%2Fb%3Fc%3D1". The share image is then fetched in the background.
     */
    public void showShareBtn(String url, String title, String content, final String shareImageUrl) {
        //点击弹起分享
        Logger.log("WebViewTag---X5Web", "吊起android方法");
        String newUrl = url;
        if (StringUtils.isEmpty(urlPrefix)) {
            newUrl = url;
            handleShare(newUrl, title, content, shareImageUrl);
        } else {
            newUrl = urlPrefix + URLEncoder.encode(url);
            handleShare(newUrl, title, content, shareImageUrl);
        }
        Logger.log("WebViewTag---showShareBtn newUrl", newUrl);

        loadShareImage(shareImageUrl);
    }

    private void handleShare(final String finalNewUrl, final String title, final String content, final String shareImageUrl) {

    }

    /**
     * Downloads and decodes on a new thread and stores the result in shareBitmap. An empty URL
     * does nothing, and network or decode errors are only printed. decodeStream returns null for
     * data it cannot decode, and that null is stored.
     */
    private void loadShareImage(final String shareImageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    if (!TextUtils.isEmpty(shareImageUrl)) {


                        URL url = new URL(shareImageUrl);
                        conn = (HttpURLConnection) url.openConnection();
                        InputStream is = conn.getInputStream();
                        Bitmap bm = BitmapFactory.decodeStream(is);
                        shareBitmap = bm;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void hideToolbarPopup() {

        if (popupView == null || popupView.getVisibility() != View.VISIBLE) {
            return;
        }
        popupView.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // window.onResume() and window.onPause() reach the page only when the bridge has JS
        // callbacks enabled.
        if (webBridge != null && webBridge.jsEnabled) {
            runJs("window.onResume()");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (webBridge != null && webBridge.jsEnabled) {
            runJs("window.onPause()");
        }
    }


    /**
     * The snippet is wrapped by WebBridge.wrapJs. On KitKat and later it runs through
     * evaluateJavascript, whose result is only logged. Older versions hand the wrapped string to
     * loadUrl instead, and nothing runs when the WebView is null.
     */
    private void runJs(String js) {

        Logger.log("WebViewTag", "webviewLoadJs js=" + js);
        if (webView != null) {
            final String finialJs = WebBridge.wrapJs(js);
            Logger.log("WebViewTag", "webviewLoadJs tryJs js=" + js);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(finialJs, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object responseJson) {
                        Logger.log("WebViewTag", "webviewLoadJs responseJson =" + responseJson);


                    }
                });
            } else {
                webView.loadUrl(finialJs);
            }
        }
    }


    @Override
    public void setTitleImageVisible(boolean isVisible) {
        ImageView backIcon = (ImageView) findViewById(R.id.btn_back);
        if (backIcon != null) {
            if (isVisible) {
                backIcon.setVisibility(View.VISIBLE);
            } else {
                backIcon.setVisibility(View.GONE);
            }
        }
    }

    private UserInfoReceiver userInfoReceiver;

    /**
     * An inner, non-static class so it can reach webBridge and runJs. It forwards the refresh
     * action to the page only when the bridge enables user-info callbacks.
     */
    class UserInfoReceiver extends BroadcastReceiver {
        private UserInfoReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.isEqual("action_refresh_user_info_state", intent.getAction())) {
                if (webBridge != null && webBridge.userInfoEnabled) {
                    runJs("window.userInfoChange()");
                }
            }
        }
    }

    @Override
    public void registerUserInfoListener() {
        if (userInfoReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_refresh_user_info_state");
            userInfoReceiver = new UserInfoReceiver();
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(userInfoReceiver, intentFilter);
        }
    }

    @Override
    public void unRegisterUserInfoListener() {
        if (userInfoReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(userInfoReceiver);
            userInfoReceiver = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the default handling, the results are passed to PermissionHelper together with
        // this activity.
        PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void putExtraInfo(boolean fromPopUp, HashMap<String, String> content) {

        if (content != null && !TextUtils.isEmpty(localClickFrom)) {
            content.put("local_click_from", localClickFrom + "," + getPageName());
        }
        return;

    }


    @Override
    public String getPageName() {
        return "p_webview";
    }

    /**
     * Lets callers of startWebViewActivity adjust the intent, for example its flags or extras,
     * before it is started.
     */
    public interface IntentConfigurer {
        void configure(Intent intent);
    }
}
