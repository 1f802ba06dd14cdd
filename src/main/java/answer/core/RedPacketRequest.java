/*
 * Requests small-withdrawal dialog data from the tasks endpoint in two steps. requestAdDialog
 * sends if_video 0 with a given index and remembers that index. On code 1, when a callback was
 * given, it passes desc, ad_gold and button text to it and refreshes user info.
 * requestAdDialogVideo then sends if_video 1 with the remembered index and, on code 1, refreshes
 * user info. Both replies pass through TongdunCallBack first, and errors or other codes produce no
 * callback.
 */
package answer.core;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;

import org.json.JSONObject;

/**
 * 赚红包各种类型请求
 */
public class RedPacketRequest {

    private static String logTag = "RedRequestUtil";

    /**
     * 广告弹窗数据回调
     */
    public interface AdDialogCallback {
        void onAdDialogData(String desc, int dialogGold, String dtnText);
    }
    /**
     * Shared between the two requests, so requestAdDialogVideo uses the index of the latest
     * requestAdDialog call, or 0 if none has run.
     */
    private static int currentIndex = 0;
    /**
     * 获取小额提现弹窗数据
     */
    public static void requestAdDialog(int index, final AdDialogCallback callback) {
        // Stored before the request is sent, so the index is kept even if this request fails.
        currentIndex = index;
        RetrofitHttpManager.post("http://api.example/tasks/small_extract")
                .params("if_video", "0")
                .params("index", index + "")
                .execute(new TongdunCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // Errors are only logged; the callback is not called.
                        Logger.log(logTag, "getAdDialogData  error>>>>e " + e.getMessage());
                    }

                    public void handleResponse(String response) {
                        super.onSuccess(response);
                        Logger.log(logTag, "getAdDialogData success>>>>result " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt and getJSONObject throw for a missing code or data, and the
                            // empty catch then drops the reply without calling back.
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // With a null callback, nothing is read and user info is not
                                // refreshed either.
                                if (null != callback) {
                                    String desc = data.optString("desc", "");
                                    // ad_gold falls back to 0, and desc and button fall back to
                                    // empty text, when absent.
                                    int dialogGold = data.optInt("ad_gold", 0);
                                    String dtnText = data.optString("button", "");
                                    // The callback runs before the user-info refresh is started.
                                    callback.onAdDialogData(desc, dialogGold, dtnText);
                                    UserAccountManager.getInstance().refreshUserInfo();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * 获取小额提现观看视频领取弹窗数据
     *
     */
    public static void requestAdDialogVideo() {
        // Uses the same endpoint as requestAdDialog, but asks for the video variant of the stored
        // index.
        RetrofitHttpManager.post("http://api.example/tasks/small_extract")
                .params("if_video", "1")
                .params("index", currentIndex + "")
                .execute(new TongdunCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Failure is silent: nothing is logged and no refresh happens.
                        super.onError(e);
                    }

                    public void handleResponse(String response) {
                        super.onSuccess(response);
                        Logger.log(logTag, "getAdDialogVideoData>>>>result " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Only a code of 1 with a data object leads to refreshUserInfo.
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (null != data) {
                                    String desc = data.optString("desc", "");
                                    int dialogGold = data.optInt("ad_gold", 0);
                                    UserAccountManager.getInstance().refreshUserInfo();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

}
