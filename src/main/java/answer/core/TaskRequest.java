/*
 * Wraps three reward-related POST calls, each parsing a JSON response whose code must equal 1 for
 * success. requestSmallExtract opens a small red packet, refreshes the user account, shows a
 * reward dialog on the tracked current activity, then notifies the caller. addAdReward credits an
 * ad reward and then shows either a next-chapter dialog or a toast, chosen by the dialog info of
 * the entity passed in. requestLuckyDraw reports the wheel position and next level, or a server
 * message. Parse errors are swallowed in all three, and the first two leave network errors
 * unhandled, so their callers get no callback on failure.
 */
package answer.core;

import android.content.Context;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.torraria.video.home.answer.entity.AnswerEntity;

import org.json.JSONObject;

public class TaskRequest {

    private static String TAG = "RedRequestUtil";
    private static int idx;

    public interface ExtractCallback {
        void onResult(String result);
    }

    /**
     * 抽取小红包
     */
    public static void requestSmallExtract(int index, final ExtractCallback callback) {
        idx = index;
        RetrofitHttpManager.post("http://api.example/tasks/small_extract")
                .params("if_video", "0")
                .params("index", index + "")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        Logger.log(TAG, "getAdDialogData>>>>result " + result);
                        try {
                            JSONObject data = new JSONObject(result);
                            int code = data.getInt("code");
                            // Only code 1 proceeds. Other codes, a missing data object or a Gson
                            // failure end silently without invoking the callback.
                            if (code == 1) {
                                // 处理成功
                                JSONObject data1 = data.getJSONObject("data");
                                // User info is refreshed before the dialog is shown. The callback
                                // runs last and receives the raw response text, not the parsed
                                // entity.
                                UserAccountManager.getInstance().refreshUserInfo();
                                AnswerEntity answerEntity = new Gson().fromJson(data1.toString(), AnswerEntity.class);
                                // The dialog goes to whatever activity ActivityTracker reports
                                // when the response arrives, which may not be the one that started
                                // the request.
                                AnswerDialogHelper.showTaskRewardDialog(ActivityTracker.getInstance().getActivity(), answerEntity, AnswerDialogHelper.redPackDialogTag);
                                if (callback != null) {
                                    callback.onResult(result);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    /**
     * 增加广告奖励
     */
    public static void addAdReward(final Context context, final AnswerEntity answerEntity, final AnswerDialogHelper.AnswerCallback callback) {
        // answerEntity and its ad reward info must be non-null, because all four request
        // parameters are read from them before the request is sent. The dialog info is read as
        // well once a success arrives.
        Logger.log(TAG, "addAdReward");
        RetrofitHttpManager.post("http://api.example/tasks/ad_reward")
                .params("ad_type", answerEntity.getAd_reward_info().getAd_type())
                .params("task_order_num", answerEntity.getAd_reward_info().getTask_order_num())
                .params("task_level", answerEntity.getAd_reward_info().getTask_level())
                .params("question_id", answerEntity.getAd_reward_info().getQuestion_id())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        Logger.log(TAG, "addAdReward result " + result);
                        try {
                            JSONObject data = new JSONObject(result);
                            // optInt yields 0 when code is missing, so such a response is treated
                            // as a failure without throwing.
                            int code = data.optInt("code");
                            if (code == 1) { // 处理成功
                                UserAccountManager.getInstance().refreshUserInfo();
                                Logger.log(TAG, "addAdReward>>>>answerEntity.getDialog_info().getIs_chapter()  " + answerEntity.getDialog_info().getIs_chapter());
                                // If data is absent, optJSONObject returns null and toString
                                // throws, which the catch swallows. In that case no dialog or
                                // toast appears, even though user info was already refreshed.
                                AnswerEntity rewardEntity = new Gson().fromJson(data.optJSONObject("data").toString(), AnswerEntity.class);
                                // The branch is chosen from the entity passed in, not from the
                                // response. An is_chapter of 1 shows the next-chapter dialog with
                                // the reward text from the response; any other value shows a toast
                                // built from the raw response.
                                if (1 == answerEntity.getDialog_info().getIs_chapter()) {
                                    String adReward = "";
                                    if (rewardEntity != null) {
                                        adReward = rewardEntity.getAd_reward();
                                    }
                                    AnswerDialogHelper.showNextChapterDialog(context, adReward, answerEntity, callback);
                                } else {
                                    AnswerDialogHelper.showAdVideoRewardToast(result);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    public interface LuckyDrawCallback {
        void onDrawResult(int index, int level, String txType, String reward);

        void onMessage(String message);
    }

    /**
     * 轮盘抽取奖励
     */
    public static void requestLuckyDraw(int level, final LuckyDrawCallback callback) {
        // The value logged here as an index is the wheel level sent as the level parameter.
        Logger.log(TAG, "getLuckyDrawData>>>>index  " + level);
        RetrofitHttpManager.post("http://api.example/reward/lucky_draw")
                .params("level", level + "")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Unlike the other two requests, network errors reach the caller through
                        // onMessage, with the text prefixed by onError.
                        Logger.log(TAG, "getLuckyDrawData>>>>onError e " + e);
                        if (callback != null) {
                            callback.onMessage("onError" + e);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        Logger.log(TAG, "getLuckyDrawData>>>>result>>>> " + result);
                        try {
                            JSONObject data = new JSONObject(result);
                            int code = data.getInt("code");
                            if (code == 1) {
                                // 处理成功
                                JSONObject data1 = data.getJSONObject("data");
                                // optInt defaults to 0, so a response lacking rotary_index or
                                // next_level reports 0 for it.
                                int rotaryIndex = data1.optInt("rotary_index");
                                int nextLevel = data1.optInt("next_level");
                                String txType = data1.optString("tx_type");
                                String reward = data1.optString("reward");
                                if (callback != null) {
                                    callback.onDrawResult(rotaryIndex, nextLevel, txType, reward);
                                }
                            } else {
                                if (callback != null) {
                                    // Any code other than 1 forwards the server's message; a
                                    // missing message gives an empty string.
                                    callback.onMessage(data.optString("message"));
                                }
                            }
                        } catch (Exception ignored) {

                        }
                    }
                });
    }

}
