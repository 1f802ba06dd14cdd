/*
 * Base HTTP callback that looks for data.tongdun_info on every successful reply. When that value
 * is non-empty, it starts a background thread that waits 500 ms and then passes the value to
 * ActionNames.track. Subclasses that override onSuccess must call super.onSuccess to keep this
 * step. onError does nothing.
 */
package answer.core;

import android.text.TextUtils;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.BaseApplication;

import org.json.JSONObject;

public abstract class TongdunCallBack<T> extends SimpleCallBack<T> {

    @Override
    public void onSuccess(T response) {
        try {
            // Parses response.toString(), so T must render as the JSON text. A missing data object
            // throws and is only logged.
            JSONObject responseJson = new JSONObject(response.toString());
            JSONObject dataJsonObj = responseJson.getJSONObject("data");
            if (dataJsonObj != null) {
                final String tongdunInfo = dataJsonObj.optString("tongdun_info");
                Logger.log("dev_tom", "tongdun_info=" + tongdunInfo);
                if (!TextUtils.isEmpty(tongdunInfo)){
                    ThreadUtil.newThread("initFMAgent", new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            ActionNames.track(BaseApplication.getContext().getApplicationContext(), tongdunInfo);
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            Logger.log("dev_tom", "BaseSimpleCallBack error:" + e.getMessage());
        }
    }

    @Override
    public void onError(ApiException e) {

    }
}
