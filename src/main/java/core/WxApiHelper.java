/*
 * Creates one WeChat IWXAPI from the application context and registers it under APP_ID in the
 * constructor, so getApi always returns an instance that has already been registered.
 */
package core;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat API registered under the app's WeChat id.
 */
public class WxApiHelper {

    public static final String APP_ID = "wx_app_id";

    private final IWXAPI api;

    public WxApiHelper(Context context) {
        // The application context keeps the API from holding a short-lived activity; true asks the
        // SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public IWXAPI getApi() {
        return api;
    }
}
