/*
 * Holds app-wide settings as static fields and refreshes them from two server endpoints.
 * requestConfig posts to the config endpoint and, when the reply's code is 1, copies values from
 * data and data.config_data into the fields, then stores the splash-ad switch through SpUtils,
 * where isAdEnabled reads it back. requestBehaviorsConfig fills a second group of fields from the
 * behaviors endpoint and hands the new share-video URL to an optional callback. Until a reply
 * succeeds, every field keeps its initial value. Observers can be added and removed in a list
 * guarded by its own lock.
 */
package answer.core;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig {

    private static final String logTag = AppConfig.class.getSimpleName();

    public static String emptyText = "";

    /**
     * Replaced by bgm_flag from requestConfig, falling back to "d" when the key is absent.
     */
    public static String bgmFlag = "d";

    public static String extraConfig;

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static String appVersion = "1.0";

    public static boolean extraFlag;

    public static String updateStatus = "no_need";

    // 闪屏广告开关
    private static boolean reviewingSplashAd = true;

    // 沉浸式状态栏开关
    public static int statusBarFlag = 0;

    // 用户协议
    public static String userAgreementUrl = "http://static-a.example/h5/online/index.html#/useragreement";
    // 用户隐私
    public static String userPrivacyUrl = "http://static-a.example/h5/online/index.html#/privacypolicy";

    // 结束文案
    public static String endText = "";
    // 玩法说明
    public static String howToPlayUrl = "http://files.example/music_h5/dev/index.html#/play.html?package_name=com.together.answer";
    // 注销
    public static String userCancelUrl = "http://files.example/music_h5/is_log_out.html?package_name=com.together.answer";

    public static int pollInterval = 500;

    /**
     * Read from data.first_task rather than config_data, and set to 5 when the key is absent.
     */
    public static int firstTask = 5;
    public static String guideNewsImg = "";
    //是否审核
    public static int reviewing = 1;
    // 渠道配置标识（"1" 关闭红包）
    public static String configChannel = "d";
    // 通知栏开关
    public static int notificationStatus = 1;
    public static int notificationHidden = 0;
    // 奖励提示标识
    public static int rewardToastFlag = 0;
    // 减少选项规则
    public static String reduceOptionsRule = "d";
    //分享视频地址
    public static String shareVideoUrl = "http://static-b.example/video_app/share_video/index.html?package_name=com.together.answer";
    //ui 类型
    public static String uiFlag = "d";
    //次留触发
    public static String continuousFlag = "d";
    //新手引导优化
    public static String guideOptimizeFlag = "s1";
    // 5星好评开关
    public static String starsFlag  ="d";
    // 5星好评停留时长
    public static int starsSeconds;
    // 滚动信息开关
    public static int scrollMsgFlag = 0;
    //等级开关
    public static String levelFlag = "d";
    // 等级提现开关
    public static String levelExtractFlag = "d";
    // 天降奖励开关
    public static int dayInFlag = 0;

    /**
     * Set from config_data.ui_ab_flag; a reply without the key resets it to false.
     */
    public static  boolean uiAbFlag=false;

    //答题配置
    public static JSONArray answerConf=null;
    //主控首页地址
    public static String mainIndexUrl="http://files.example/music_h5/test/index.html#/main_index?version_name=";

    //邀请好友地址
    public static String inviterFriendUrl ="";

    /**
     * Overwritten by help_center_url. optString turns a missing key into an empty string, so the
     * built-in URL only lasts until the first successful config reply.
     */
    public static  String helpCenterUrl ="http://static-c.example/h5/test/index.html#/help_center?sdhzinfo=%7B%22downloadTag%22%3A+-1%2C+%22schemeSupport%22%3A+true%7D&back_page=1&version_name=1.0.5.5&platform=android&yid=16335361_8991272797&uid=&timestamp=89382&package_name=com.funny.emoji&channel_name=360";

    /**
     * 配置监听
     */
    private static final List<ConfigObserver> configObservers = new ArrayList<>();

    /**
     * Returns at once, and the reply is handled later in the callback. A failed request leaves
     * every field as it was, because onError only reaches TongdunCallBack's empty handler.
     */
    public static void requestConfig() {
        RetrofitHttpManager.post("http://api.example/config")
                .execute(new TongdunCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    public void handleResponse(String response) {
                        // Runs TongdunCallBack's check of data.tongdun_info before the config is
                        // applied. Calling super from here is how that check is still reached,
                        // since onSuccess is overridden.
                        super.onSuccess(response);
                        try {
                            Logger.log(logTag, "requestConfig=" + response);
                            JSONObject resonseJson = new JSONObject(response);
                            // optInt gives 0 for a missing code, and only a code of 1 changes any
                            // field.
                            int code = resonseJson.optInt("code");
                            JSONObject dataJsonObj = resonseJson.optJSONObject("data");
                            // config_data is looked up before code is checked. If data is absent,
                            // this lookup throws and the catch below drops the whole reply.
                            JSONObject configDataJsonObj = dataJsonObj.optJSONObject("config_data");
                            if (code == 1) {
                                // first_task and guide_news_img come from data itself, so they are
                                // stored even when config_data is missing and the next line throws
                                // into the catch.
                                AppConfig.firstTask = dataJsonObj.optInt("first_task", 5);
                                AppConfig.guideNewsImg = dataJsonObj.optString("guide_news_img");
                                // optString without a fallback yields an empty string for a
                                // missing key, so these URLs are replaced with empty text rather
                                // than kept.
                                AppConfig.userAgreementUrl = configDataJsonObj.optString("user_agreement");
                                AppConfig.userPrivacyUrl = configDataJsonObj.optString("user_privacy_url");
                                AppConfig.howToPlayUrl = configDataJsonObj.optString("how_to_play");
                                AppConfig.userCancelUrl = configDataJsonObj.optString("user_cancel_url");
                                // Falls back to 0 although the field starts at 1, so a reply
                                // without the key sets reviewing to 0.
                                AppConfig.reviewing = configDataJsonObj.optInt("reviewing",0);
                                AppConfig.reduceOptionsRule = configDataJsonObj.optString("reduce_options_rule");
                                AppConfig.bgmFlag = configDataJsonObj.optString("bgm_flag", "d");
                                AppConfig.reviewingSplashAd = configDataJsonObj.optBoolean("reviewing_splash_ad", true);
                                AppConfig.uiFlag = configDataJsonObj.optString("ui_flag", "d");
                                AppConfig.continuousFlag = configDataJsonObj.optString("continuous_flag");
                                AppConfig.guideOptimizeFlag = configDataJsonObj.optString("guide_optimize_flag");
                                // Becomes null when answer_conf is missing or is not an array.
                                AppConfig.answerConf = configDataJsonObj.optJSONArray("answer_conf");
                                AppConfig.starsFlag = configDataJsonObj.optString("stars_flag", "d");
                                // stars_seconds defaults to 24 when absent.
                                AppConfig.starsSeconds = configDataJsonObj.optInt("stars_seconds", 24);
                                AppConfig.uiAbFlag=configDataJsonObj.optBoolean("ui_ab_flag", false);
                                AppConfig.helpCenterUrl=configDataJsonObj.optString("help_center_url");
                                // config_channel defaults to "d" when absent, matching the field's
                                // initial value.
                                AppConfig.configChannel = configDataJsonObj.optString("config_channel", "d");
                                // Stores the splash-ad switch under the same file name and key
                                // that isAdEnabled reads, so the two must be changed together.
                                SpUtils.putBoolean("file_user_data", "key_ad_status", reviewingSplashAd);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Counts requestBehaviorsConfig calls. Each request remembers its number, and only the one
     * matching the latest count applies its reply.
     */
    private static int behaviorsConfigRequests;

    /**
     * The callback may be null. It runs only on code 1, after shareVideoUrl is stored but before
     * statusBarFlag is updated, so it still sees the old statusBarFlag. An answer that arrives
     * after a later request was sent (the one sent again at sign-in) is dropped, so it can't
     * overwrite the newer config.
     */
    public static void requestBehaviorsConfig(final ShareUrlCallback callback) {
        // Example: two calls in a row take numbers 1 and 2. If reply 1 arrives after the second
        // call, 1 != 2 and it is ignored, while reply 2 is applied.
        final int request = ++behaviorsConfigRequests;
        RetrofitHttpManager.post("http://api.example/behaviors/config")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (request == behaviorsConfigRequests) {
                            handleResponse(response);
                        }
                    }

                    // Failures are ignored: the fields keep their values and the callback is not
                    // called.
                    @Override
                    public void onError(ApiException e) {
                    }

                    public void handleResponse(String response) {
                        Logger.log("dev_kim", "/behaviors/config " + response);
                        try {
                            JSONObject resonseJson = new JSONObject(response);
                            int code = resonseJson.optInt("code");
                            JSONObject dataJsonObj = resonseJson.optJSONObject("data");
                            if (code == 1) {
                                // Every field here uses optString or optInt with no fallback or a
                                // fallback of 0, so a missing key gives an empty string or 0
                                // rather than keeping the old value.
                                AppConfig.endText = dataJsonObj.optString("end_text");
                                AppConfig.shareVideoUrl = dataJsonObj.optString("share_video_url");
                                AppConfig.rewardToastFlag = dataJsonObj.optInt("reward_toast_flag");
                                AppConfig.scrollMsgFlag = dataJsonObj.optInt("scroll_msg_flag",0);
                                AppConfig.dayInFlag = dataJsonObj.optInt("day_in_flag",0);
                                AppConfig.levelFlag = dataJsonObj.optString("level_flag");
                                AppConfig.levelExtractFlag = dataJsonObj.optString("level_extract_flag");
                                AppConfig.inviterFriendUrl = dataJsonObj.optString("inviter_friend_url");
                                if (callback != null) {
                                    callback.onShareUrl(AppConfig.shareVideoUrl);
                                }
                                AppConfig.statusBarFlag = dataJsonObj.optInt("status_bar_flag");
                            }
                        } catch (Exception e) {

                        }
                    }

                });
    }


    /**
     * Adding and removing both lock the list itself, so calls from different threads don't
     * interleave.
     */
    public static void addObserver(ConfigObserver observer) {
        synchronized (configObservers) {
            configObservers.add(observer);
        }
    }

    /**
     * ArrayList.remove drops the first entry equal to the observer; an observer that was never
     * added is ignored.
     */
    public static void removeObserver(ConfigObserver observer) {
        synchronized (configObservers) {
            configObservers.remove(observer);
        }
    }

    /**
     * Receives share_video_url from a successful behaviors reply, which is empty text when the key
     * is missing.
     */
    public interface ShareUrlCallback {
        public void onShareUrl(String shareUrl);
    }

    /**
     * Reads the switch saved by requestConfig; when nothing has been stored yet, it returns true.
     */
    public static boolean isAdEnabled() {
        return SpUtils.getBoolean("file_user_data", "key_ad_status", true);
    }
}
