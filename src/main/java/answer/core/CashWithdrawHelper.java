/*
 * Posts a withdrawal request carrying the account's yid and WeChat open id, then acts on the
 * callback. A network failure shows a toast, and a rejected code shows the server's message. An
 * accepted code refreshes the user info and shows the success dialog built from the response data.
 */
package answer.core;

import android.app.Activity;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.torraria.video.home.me.withdraw.WithdrawSuccessEntity;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Small withdrawals (1 yuan or less), sent straight from the page without the withdraw form.
 */
public class CashWithdrawHelper {

    public static void withdraw(final Activity activity, double amount, String txType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", txType);
        params.put("yid", UserAccountManager.getInstance().getYid());
        // The amount is sent as Java's double text, so 0.3 becomes "0.3" and 1 becomes "1.0".
        params.put("amount", amount + "");
        params.put("wechat_open_id", UserAccountManager.getInstance().getWechatOpenId());
        RetrofitHttpManager.post("https://api.withdraw.example/behaviors/extract_cash")
                .params(params)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Toaster.show(BaseApplication.getContext(), "请检查网络是否异常", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            int code = json.optInt("code");
                            // Only codes 1 and -9999 continue. Any other code, including a missing
                            // one that optInt reads as 0, ends with the server's message.
                            if (code != 1 && code != -9999) {
                                Toaster.show(BaseApplication.getContext(), json.optString("message"), Toast.LENGTH_LONG);
                                return;
                            }
                            // User info is refreshed even when no success dialog follows.
                            UserAccountManager.getInstance().refreshUserInfo();
                            JSONObject data = json.optJSONObject("data");
                            // The dialog needs a live activity, so a missing data object or a
                            // finishing activity skips it.
                            if (data != null && !activity.isFinishing()) {
                                WithdrawSuccessEntity entity = new Gson().fromJson(data.toString(), WithdrawSuccessEntity.class);
                                AnswerDialogHelper.showWithdrawSuccessDialog(activity, entity, entity.getCash_num(), null);
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a failed mapping is only logged, and the user sees
                            // no message.
                            Logger.log(e);
                        }
                    }
                });
    }
}
