package core;

import android.net.Uri;
import android.webkit.WebView;

import java.io.File;

import org.json.JSONObject;

/**
 * The page-side switches of a web screen (history back, JS lifecycle calls, user info changes) and
 * the picture the page asked for, handed back to the page.
 */
public class WebBridge {
    public boolean historyEnabled;
    public boolean jsEnabled;
    public boolean userInfoEnabled;
    public boolean uploading;
    public String cameraPath;
    public String imagePath;
    private final WebView webView;

    public WebBridge(WebView webView) {
        this.webView = webView;
    }

    public static String wrapJs(String js) {
        return "javascript:try{" + js + "}catch(e){}";
    }

    public void uploadFile(File file) {
        uploading = true;
        webView.evaluateJavascript(wrapJs("window.onFileSelected(" + JSONObject.quote(Uri.fromFile(file).toString()) + ")"), null);
        uploading = false;
    }
}
