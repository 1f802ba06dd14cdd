/*
 * Holds the app's signed-in account as one lazily created instance plus many static fields, and
 * keeps it in step with the server. On construction it reads the yid, user name, user id and
 * tourist flag from local preferences, and saveAccount writes them back; setYid also mirrors the
 * yid into an HTTP cookie. Each login flow posts a request and stores the returned identity. On
 * code 1 it calls onLoginSuccess, which requests config and then refreshes user info.
 * updateUserInfo fills the profile, balance, badge and flag fields from one response, persists the
 * identity and notifies listeners. Listener changes and notifications are all posted to the main
 * thread, so they run there in posting order.
 */
package answer.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.appbox.retrofithttp.CookieUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.box.BaseApplication;
import com.torraria.video.home.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息管理
 */
public class UserAccountManager {

    private static final String TAG = UserAccountManager.class.getSimpleName();

    /**
     * Created by the first getInstance call. The constructor's reads from storage happen at that
     * moment.
     */
    private static UserAccountManager instance = null;

    public static int touristsPopGoldUnused = 0;
    /**
     * isUserLogin treats yid_not_init, yid_read_failed, yid_logout and the empty string as signed
     * out. The constructor replaces this initial value with the stored yid, or with
     * yid_read_failed when none is stored.
     */
    private static String yid = "yid_not_init";
    private static String userName = "";
    private static String userId = "";
    private static String createTime = "";
    private static double cashBalanceStatic = 0;//现金余额
    private static String alipayAccount = "";
    private static String realName = "";
    private static String wechatOpenId = "";
    private static boolean hasPassword = true;
    private static String userType = "";
    private static String extraInfo = "";
    private static double normalBalance = 0;
    public static int level = 0;
    public static Double levelAdvance = 0d;
    /**
     * This default of 30000 holds only until updateUserInfo succeeds. A response without
     * tourists_pop_gold sets it to 0 rather than keeping the default.
     */
    public static int touristsPopGold = 30000;
    /**
     * Kept in milliseconds. updateUserInfo multiplies the server's tourists_pop_time by 1000, so
     * 300 becomes 300000; a missing key gives 0.
     */
    public static int touristsPopTime = 300000;
    /**
     * Guards only the creation of the single instance in getInstance.
     */
    private static final byte[] lock = new byte[0];//同步锁
    public int dailyWaitCount;
    private static boolean initialized = true;
    /**
     * Bound to the main looper. Every change to the listener list and every notification goes
     * through it.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());
    public int taskWaitCount;
    public int cgWaitCount;
    public int canLuck;
    public String extractCashType;
    public String unionId;
    public String touristHeadImage;
    public String touristNickname;
    public double touristCashBalance;
    public long touristGoldCoinBalance;
    public String phoneNumber;
    public int imageVerifyShow;
    public int userExceptionShow;
    public boolean riskStatus;
    public String qq = "";//用户qq
    public String wechatUnionId;
    public int smallWaitCount;
    public int myPageWaitCount;
    public String wechatNickname;
    private boolean notificationShown = false;
    private String bindId = "";
    private String nickName;//用户显示的名称
    private String shareWebUrl = "";
    private int hidFlag;
    private String answerGender;
    private String age;
    private String birthDay;
    private String idCard;
    private double extractCashUpperLimit;
    public String cashExchangeInfo = "";    //现金兑换金币描述
    public String extractTips = "";
    public boolean cashExchange = false;
    /**
     * These two defaults also serve as the fallbacks when updateUserInfo's response lacks
     * gold_coin_rate or cash_exchange_coin.
     */
    public long goldCoinRate = 100000;//兑换比例
    public long cashExchangeCoin = 500000;//兑现金币数量
    public String noviceExtractStatus;
    private String tributeBucket = "";
    private String avatarImage = "";//头像
    public String readTimePlan = "-1";
    private String gender;
    public boolean feedRecommend = true;
    public boolean smallVideoRecommend = true;//小视频推荐入口
    public String barMsg = "";
    public String barButton = "";
    //用户是否是游客的标识
    private boolean isTourist = false;
    public int tipsDeltaTime;
    public boolean loginComplete = false;//登录成功后置为true
    public boolean infoReady = false;//表示用户信息已经获取
    /**
     * Set true when updateUserInfo sends its request. Cleared on a network error, or once any
     * response arrives, before parsing.
     */
    private boolean updatingUserInfo = false;
    /**
     * Set by autoLogin once a response has yielded its code and message, even a failure code, and
     * by touristsLogin before its request is sent. checkAutoLogin then skips auto-login.
     */
    public boolean hasExecutedAutoLogin = false;
    //自动登录的回调
    private AutoLoginCallback autoLoginCallback;
    /**
     * Lets only one autoLogin request run at a time. It is cleared on error, and on success before
     * the response is parsed.
     */
    private AtomicBoolean autoLoginRunning = new AtomicBoolean(false);
    /**
     * Mutated only inside main-thread posts and also under its own monitor, which
     * notifyAccountChanged holds while iterating.
     */
    private final List<AccountListener> accountListeners = new ArrayList<>();
    private Context appContext = null;
    private long goldCoinBalance = 0;
    private long diamondBalance = 0;
    private long cashTicket = 0;
    private long vipCashTicket = 0;
    /**
     * Replaced on each successful updateUserInfo. It becomes null when the response lacks
     * continuous_info, because optJSONArray returns null for a missing key.
     */
    private static JSONArray continuousInfo;

    private UserAccountManager() {
        this.appContext = BaseApplication.getContext();
        //从本地存储读取账号信息
        yid = SpUtils.getString("file_user_account_data", "key_user_account_yid", "yid_read_failed");
        userName = SpUtils.getString("file_user_account_data", "key_user_account_uname", "");
        userId = SpUtils.getString("file_user_account_data", "key_user_account_uid", "");
        isTourist = SpUtils.getBoolean("file_user_account_data", "key_user_account_is_tourists", false);
        // The cookie is added even when the stored yid was missing and the value is
        // yid_read_failed.
        CookieUtils.addCookie("yid", getYid());

    }

    public String getShareWebUrl() {
        return shareWebUrl;
    }

    /**
     * The null check is repeated inside the lock, so two threads that both see null still create
     * only one instance.
     */
    public static UserAccountManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserAccountManager();
                }
            }
        }
        return instance;
    }

    public void setUserType(String type) {
        userType = type;
    }

    /**
     * Writes to storage first, then to the static fields. It does not touch the cookie; callers
     * that change the yid call setYid first.
     */
    public void saveAccount(String newYid, String newUserName, String newUserId) {
        SpUtils.putString("file_user_account_data", "key_user_account_yid", newYid);
        SpUtils.putString("file_user_account_data", "key_user_account_uname", newUserName);
        SpUtils.putString("file_user_account_data", "key_user_account_uid", newUserId);
        yid = newYid;
        userId = newUserId;
        userName = newUserName;
    }

    /**
     * Removes only the three stored keys. The in-memory fields and the stored tourist flag are
     * left as they are; resetAccount clears the in-memory side.
     */
    public void clearAccount() {
        SpUtils.remove("file_user_account_data", "key_user_account_yid");
        SpUtils.remove("file_user_account_data", "key_user_account_uname");
        SpUtils.remove("file_user_account_data", "key_user_account_uid");
    }

    /**
     * Starts auto-login with no callback and -1 for source and scene, at most until one attempt
     * has set hasExecutedAutoLogin. Exceptions are printed, not rethrown.
     */
    public void checkAutoLogin() {
        try {
            Logger.log("hasExcuAutoLoginMethod" + hasExecutedAutoLogin);
            if (!hasExecutedAutoLogin) {
                autoLogin(null, -1, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getAndSet returns the previous flag. A second call while a request is in flight returns at
     * once, and its callback is not stored.
     */
    public void autoLogin(AutoLoginCallback callback, int source, int scene) {
        if (autoLoginRunning.getAndSet(true)) {
            return;
        }
        autoLoginRunning.set(true);
        // Kept in a field because touristsLogin also reports to whichever callback the last
        // autoLogin stored.
        this.autoLoginCallback = callback;
        RetrofitHttpManager.post("https://api.service.example/login/auto_submit").execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // Cleared before the callback runs, so the callback can start a new autoLogin.
                UserAccountManager.this.autoLoginRunning.set(false);
                Logger.d(UserAccountManager.TAG, "autoLogin onError e=" + e.getMessage());
                // A network error reaches the callback as code -1 with the generic unknown-error
                // string.
                if (UserAccountManager.this.autoLoginCallback != null && UserAccountManager.this.appContext != null) {
                    UserAccountManager.this.autoLoginCallback.onFailed(-1,
                            UserAccountManager.this.appContext.getString(com.lannevel.box.R.string.error_unknown));
                }
            }

            public void handleSuccess(String result) {
                super.onSuccess(result);
                UserAccountManager.this.autoLoginRunning.set(false);
                try {
                    Logger.d(UserAccountManager.TAG, "autoLogin onSuccess");
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    String message = object.getString("message");
                    // Set before the code is checked. After a refusal from the server,
                    // checkAutoLogin will not try again.
                    UserAccountManager.this.hasExecutedAutoLogin = true;
                    if (code == 1) {
                        String newYid = object.getJSONObject("data").getString("yid");
                        UserAccountManager.userName = object.getJSONObject("data").getString("user_name");
                        UserAccountManager.userId = object.getJSONObject("data").getString("user_id");
                        // A missing is_tourist key reads as false.
                        UserAccountManager.this.isTourist = object.optJSONObject("data").optBoolean("is_tourist");
                        // Storage is rewritten only when the yid changes. When it is unchanged,
                        // the refreshUserInfo started by onLoginSuccess saves the name and id
                        // later.
                        if (!TextUtils.equals(UserAccountManager.yid, newYid)) {
                            UserAccountManager.this.setYid(newYid);
                            UserAccountManager.this.saveAccount(newYid, UserAccountManager.userName, UserAccountManager.userId);
                        }
                        UserAccountManager.this.onLoginSuccess();
                        if (UserAccountManager.this.autoLoginCallback != null) {
                            UserAccountManager.this.autoLoginCallback.onSuccess(message);
                        }
                    } else {
                        if (UserAccountManager.this.autoLoginCallback != null) {
                            UserAccountManager.this.autoLoginCallback.onFailed(code, message);
                        }
                        Logger.d("autoLogin failed", message);
                        // Any code other than 1 wipes the in-memory account, the cookie and the
                        // stored keys. For example, code 0 leaves the user signed out locally.
                        UserAccountManager.this.resetAccount(true, source, scene);
                    }
                } catch (Exception e) {}
            }
        });
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public int getHidFlag() {
        return hidFlag;
    }

    /**
     * Compares against each sentinel before the emptiness test. For example, yid_read_failed gives
     * false, the empty string gives false, and any other non-empty value gives true.
     */
    public boolean isUserLogin() {
        Logger.d("isUserLogin", "yid>>>" + !StringUtils.isEmpty(yid));
        if (!TextUtils.equals("yid_not_init", yid) && !TextUtils.equals("yid_read_failed", yid)
                && !TextUtils.equals("yid_logout", yid)) {
            return !StringUtils.isEmpty(yid);
        }
        return false;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isTourist() {
        return isTourist;
    }

    /**
     * The config requests and the user info refresh are all started without waiting for each
     * other.
     */
    private void onLoginSuccess() {
        loginComplete = true;
        AppConfig.requestConfig();
        AppConfig.requestBehaviorsConfig(null);
        refreshUserInfo();
    }

    /**
     * Runs the same update without a callback, so its outcome is seen only through listeners.
     */
    public void refreshUserInfo() {
        updateUserInfo((UserInfoCallback) null);
    }

    /**
     * Sends the current yid. Only a response with code 1 changes any field, and the callback
     * receives true only in that case, after listeners are notified. A network error gives false.
     * Other codes and parse errors give no callback.
     */
    public void updateUserInfo(UserInfoCallback callback) {
        updatingUserInfo = true;
        HashMap map = new HashMap<>();
        map.put("yid", getInstance().yid);
        Logger.d(TAG, "updateUserInfo");
        RetrofitHttpManager.post("https://api.service.example/behaviors/info").params(map)
                .execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Logger.d(UserAccountManager.TAG, "smsLogin onError e=" + e.getMessage());
                UserAccountManager.this.updatingUserInfo = false;
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            public void handleSuccess(String result) {
                super.onSuccess(result);
                Logger.d(UserAccountManager.TAG, "updateUserInfo onSuccess result=" + result);
                UserAccountManager.this.updatingUserInfo = false;
                try {
                    JSONObject object = new JSONObject(result);
                    // Every field below is touched only when the server returns code 1.
                    if (object.getInt("code") == 1) {
                        JSONObject data = object.getJSONObject("data");
                        UserAccountManager.this.shareWebUrl = data.optString("share_web_url");
                        UserAccountManager.this.cashExchangeInfo = data.optString("cash_exchange_info", "");
                        UserAccountManager.this.extractTips = data.optString("extract_tips", "");
                        UserAccountManager.this.bindId = data.optString("bind_id");
                        UserAccountManager.this.tipsDeltaTime = data.optInt("tips_delta_time", 0);
                        UserAccountManager.this.cashExchange = data.optBoolean("cash_exchange", false);
                        UserAccountManager.this.goldCoinRate = data.optLong("gold_coin_rate", 100000L);
                        UserAccountManager.this.cashExchangeCoin = data.optLong("cash_exchange_coin", 500000L);
                        // getJSONObject and getString throw when user_info or _id is missing. The
                        // rest of the update then ends in the catch, and fields assigned before
                        // that point keep their new values.
                        JSONObject userInfo = data.getJSONObject("user_info");
                        UserAccountManager.userId = userInfo.getString("_id");
                        UserAccountManager.this.hidFlag = data.optInt("hid_flag");
                        UserAccountManager.userName = userInfo.optString("user_name", "");
                        UserAccountManager.this.unionId = userInfo.optString("unionid", "");
                        UserAccountManager.this.tributeBucket = userInfo.optString("tribute_bucket", "");
                        // optDouble yields NaN, not 0, when the balance key is missing.
                        UserAccountManager.cashBalanceStatic = userInfo.optDouble("cash_balance");
                        UserAccountManager.normalBalance = userInfo.optDouble("normal_balance");
                        // A missing red_notify_info is replaced by an empty object, so all five
                        // wait counts become 0.
                        JSONObject redNotifyInfo = data.optJSONObject("red_notify_info") != null ? data.optJSONObject("red_notify_info") : new JSONObject();
                        UserAccountManager.this.cgWaitCount = redNotifyInfo.optInt("cg_wait_count");
                        UserAccountManager.this.dailyWaitCount = redNotifyInfo.optInt("daily_wait_count");
                        UserAccountManager.this.myPageWaitCount = redNotifyInfo.optInt("my_page_wait_count");
                        UserAccountManager.this.smallWaitCount = redNotifyInfo.optInt("small_wait_count");
                        UserAccountManager.this.taskWaitCount = redNotifyInfo.optInt("task_wait_count");
                        UserAccountManager.this.canLuck = data.optInt("can_luck");
                        // Set before the remaining fields are read. A later exception leaves it
                        // true with those fields not yet refreshed.
                        UserAccountManager.this.infoReady = true;
                        UserAccountManager.alipayAccount = userInfo.optString("alipay_account", "");
                        UserAccountManager.wechatOpenId = userInfo.optString("wechat_open_id", "");
                        UserAccountManager.this.idCard = userInfo.optString("id_card", "");
                        UserAccountManager.realName = userInfo.optString("real_name", "");
                        // Missing has_password and risk_status keys both default to true.
                        UserAccountManager.hasPassword = userInfo.optBoolean("has_password", true);
                        UserAccountManager.this.goldCoinBalance = userInfo.optLong("gold_coin_balance");
                        UserAccountManager.this.diamondBalance = userInfo.optLong("diamond_balance");
                        UserAccountManager.this.vipCashTicket = userInfo.optLong("vip_cash_ticket");
                        UserAccountManager.this.cashTicket = userInfo.optLong("cash_ticket");
                        UserAccountManager.this.qq = userInfo.optString("qq");
                        UserAccountManager.this.nickName = userInfo.optString("nick_name");
                        UserAccountManager.this.avatarImage = userInfo.optString("avatar_image");
                        UserAccountManager.this.riskStatus = userInfo.optBoolean("risk_status", true);
                        UserAccountManager.this.wechatNickname = userInfo.optString("wechat_nickname");
                        UserAccountManager.createTime = userInfo.optString("create_time");
                        UserAccountManager.extraInfo = userInfo.optString("extra_info");
                        String wechatHeadImage = userInfo.optString("wechat_headimgurl");
                        UserAccountManager.level = userInfo.optInt("level", 0);
                        UserAccountManager.levelAdvance = data.optDouble("level_advance", 0.0);
                        //昵称为空时使用微信昵称
                        if (StringUtils.isEmpty(UserAccountManager.this.nickName)) {
                            // Becomes null, not an empty string, when both nick_name and
                            // wechat_nickname are empty.
                            UserAccountManager.this.nickName = StringUtils.isNotEmpty(UserAccountManager.this.wechatNickname)
                                    ? UserAccountManager.this.wechatNickname : null;
                        }
                        //头像为空时使用微信头像
                        if (StringUtils.isEmpty(UserAccountManager.this.avatarImage)) {
                            // Likewise null when both avatar_image and wechat_headimgurl are
                            // empty.
                            UserAccountManager.this.avatarImage = !StringUtils.isNotEmpty(wechatHeadImage) ? null : wechatHeadImage;
                        }
                        // Read from is_tourists here, whereas autoLogin reads is_tourist.
                        UserAccountManager.this.isTourist = userInfo.optBoolean("is_tourists", false);
                        UserAccountManager.this.gender = userInfo.optString("gender");
                        UserAccountManager.this.birthDay = userInfo.optString("birth_day");
                        UserAccountManager.this.readTimePlan = userInfo.optString("readTimePlan");
                        UserAccountManager.this.extractCashUpperLimit = userInfo.optDouble("extract_cash_upper_limit");
                        UserAccountManager.this.extractCashType = data.optString("extract_cash_type");
                        UserAccountManager.this.noviceExtractStatus = userInfo.optString("novice_extract_status");
                        UserAccountManager.this.imageVerifyShow = data.optInt("image_verify_show");
                        UserAccountManager.this.userExceptionShow = data.optInt("user_exception_show");
                        UserAccountManager.touristsPopGold = data.optInt("tourists_pop_gold", 0);
                        UserAccountManager.touristsPopTime = data.optInt("tourists_pop_time", 0) * 1000;
                        // Both recommend flags are on only for the value 1, and a missing key
                        // counts as 1. For example, 0 or 2 turns them off.
                        UserAccountManager.this.smallVideoRecommend = data.optInt("small_video_recommend", 1) == 1;
                        UserAccountManager.this.feedRecommend = data.optInt("feed_recommend", 1) == 1;
                        UserAccountManager.this.barMsg = data.optString("bar_msg");
                        UserAccountManager.this.barButton = data.optString("bar_button");
                        UserAccountManager.this.age = data.optString("age");
                        UserAccountManager.this.answerGender = data.optString("answer_gender", "");
                        // Runs after userId, answerGender, createTime, age and extraInfo hold this
                        // response's values, because the ad user info is built from them.
                        UserAccountManager.this.setAdUserInfo();
                        Logger.d("updateUserInfo:--",
                                "nick_name=" + UserAccountManager.this.nickName + ";birth_day=" + UserAccountManager.this.birthDay
                                + ";gender=" + UserAccountManager.this.gender
                                + ";avatar_image=" + UserAccountManager.this.avatarImage);
                        // Persists the current yid together with the refreshed name and id.
                        UserAccountManager.this.saveAccount(UserAccountManager.yid, UserAccountManager.userName, UserAccountManager.userId);
                        SpUtils.putBoolean("file_user_account_data", "key_user_account_is_tourists", UserAccountManager.this.isTourist);
                        UserAccountManager.this.setUserType(userInfo.optString("type", ""));
                        // Reports changed info but not a changed login state.
                        UserAccountManager.this.notifyAccountChanged(false, true, true);
                        if (callback != null) {
                            callback.onResult(true);
                        }
                        // Assigned after the callback, so a callback that reads getContinuousInfo
                        // still sees the previous array.
                        UserAccountManager.continuousInfo = data.optJSONArray("continuous_info");
                        UserAccountManager.this.showNotification();
                    }
                } catch (Exception e) {
                    Logger.d(UserAccountManager.TAG, "updateUserInfo Exception" + e);
                    Logger.logException(e);
                }
            }
        });
    }

    /**
     * Sends user id, answer gender, create time and age as JSON to the ad SDK, only if
     * HomeActivity.isAdInit is set. Otherwise nothing is sent until the next successful update.
     * Exceptions are ignored.
     */
    private void setAdUserInfo() {
        try {
            Logger.d("kevin", "gender=" + gender);
            JSONObject object = new JSONObject();
            object.put("user_id", userId);
            object.put("gender", answerGender);
            object.put("create_time", createTime);
            object.put("age", age);
            if (HomeActivity.isAdInit) {
                AdxManager.get().setUserInfo(BaseApplication.getContext(), object.toString(), extraInfo);
            }
        } catch (Exception e) {}
    }

    /**
     * Clears the in-memory identity, balances and profile fields and the tourist flag. The stored
     * keys are cleared only when clearLocal is true. Listeners get a state change only.
     */
    private void resetAccount(boolean clearLocal, int source, int scene) {
        // setYid adds a cookie holding the empty yid; removeCookie below then drops it.
        setYid("");
        userName = "";
        userId = "";
        cashBalanceStatic = 0.0;
        normalBalance = 0.0;
        goldCoinBalance = 0L;
        avatarImage = "";
        alipayAccount = "";
        wechatOpenId = "";
        realName = "";
        hasPassword = true;
        extractCashType = "";
        qq = "";
        isTourist = false;
        setUserType("");
        CookieUtils.removeCookie("yid");
        if (clearLocal) {
            clearAccount();
        }
        notifyAccountChanged(true, false, true);
    }

    /**
     * Passes -1 for source and scene.
     */
    public void logout(boolean clearLocal) {
        resetAccount(clearLocal, -1, -1);
    }

    public int getLevel() {
        return level;
    }

    public double getCashBalance() {
        return cashBalanceStatic;
    }

    public String getWechatOpenId() {
        return wechatOpenId;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getYid() {
        Logger.d(TAG, "getYID");
        return yid;
    }

    /**
     * The cookie is refreshed on every call, so requests sent afterwards carry the new yid.
     */
    public void setYid(String newYid) {
        yid = newYid;
        CookieUtils.addCookie("yid", getYid());
        Logger.d(TAG, "setYID");
    }

    public long getGoldCoinBalance() {
        return goldCoinBalance;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public String getGender() {
        return gender;
    }

    public String getNickName() {
        Logger.d("updateUserInfo--4", nickName);
        return nickName;
    }

    public JSONArray getContinuousInfo() {
        return continuousInfo;
    }

    /**
     * The add is posted to the main thread and a null listener is ignored. Adding and then
     * notifying from the same thread registers the listener first, since both posts run in order.
     */
    public void addAccountListener(AccountListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    synchronized (UserAccountManager.this.accountListeners) {
                        UserAccountManager.this.accountListeners.add(listener);
                    }
                }
            }
        });
    }

    public void removeAccountListener(AccountListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    synchronized (UserAccountManager.this.accountListeners) {
                        UserAccountManager.this.accountListeners.remove(listener);
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread under the list's monitor. A listener that calls
     * removeAccountListener from its callback only posts the removal, so the list is not changed
     * during the loop. The force argument is not read.
     */
    public void notifyAccountChanged(boolean stateChanged, boolean infoChanged, boolean force) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (UserAccountManager.this.accountListeners) {
                    for (AccountListener listener : UserAccountManager.this.accountListeners) {
                        if (listener != null) {
                            if (stateChanged) {
                                listener.accountStateChange();
                            }
                            if (infoChanged) {
                                listener.updateAccountInfo();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Reports every parsed response code to the tracker. On code 1 it adopts the returned yid,
     * user id, nickname and avatar, stores the nickname as the user name, shows a toast, notifies
     * a state change and runs onLoginSuccess. Other codes show the server message unless the code
     * is -6666 or the message is empty.
     */
    public void loginWithWeChat(String wechatCode) {
        HashMap map = new HashMap<>();
        map.put("wechat_code", wechatCode);
        RetrofitHttpManager.post("https://api.service.example/login/wechat_submit").params(map)
                .execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // A network error is reported as code -1 with the exception message, and no toast
                // is shown.
                HashMap<String, String> map = new HashMap<>();
                map.put("code", "-1");
                map.put("msg", e.getMessage());
                BoxTrackerReporter.reportEvent("wechat_login", map);
                Logger.d(UserAccountManager.TAG, "loginWithWeChat onError e=" + e.getMessage());
            }

            public void handleSuccess(String result) {
                super.onSuccess(result);
                Logger.d(UserAccountManager.TAG, "loginWithWeChat onSuccess");
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    HashMap map = new HashMap<>();
                    map.put("code", "" + code);
                    BoxTrackerReporter.reportEvent("wechat_login", map);
                    String message = object.optString("message");
                    if (code == 1) {
                        JSONObject data = object.optJSONObject("data");
                        String newYid = data.getString("yid");
                        UserAccountManager.this.setYid(newYid);
                        UserAccountManager.userId = data.getString("user_id");
                        UserAccountManager.this.nickName = data.getString("nickname");
                        UserAccountManager.this.avatarImage = data.getString("headimgurl");
                        // The nickname is saved under the user-name key, so a restart loads it as
                        // userName.
                        UserAccountManager.this.saveAccount(newYid, UserAccountManager.this.nickName, UserAccountManager.userId);
                        Toast.makeText(BaseApplication.getContext(), "登录成功", Toast.LENGTH_SHORT).show();
                        UserAccountManager.this.notifyAccountChanged(true, false, true);
                        UserAccountManager.this.onLoginSuccess();
                        data.optString("novice_cash");
                    } else if (code != -6666 && !TextUtils.isEmpty(message)) {
                        Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Marks auto-login as done before sending, so checkAutoLogin will not start an auto-login
     * while this request runs. Results go to the callback stored by the last autoLogin, if any.
     */
    public void touristsLogin() {
        hasExecutedAutoLogin = true;
        RetrofitHttpManager.post("https://api.service.example/login/tourists_submit").execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Logger.d(UserAccountManager.TAG, "touristsLogin onError e=" + e.getMessage());
            }

            public void handleSuccess(String result) {
                super.onSuccess(result);
                try {
                    Logger.d(UserAccountManager.TAG, "touristsLogin onSuccess");
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    String message = object.getString("message");
                    if (code == 1) {
                        String newYid = object.getJSONObject("data").getString("yid");
                        UserAccountManager.userName = object.getJSONObject("data").getString("user_name");
                        UserAccountManager.userId = object.getJSONObject("data").getString("user_id");
                        // Set to true regardless of what the response says.
                        UserAccountManager.this.isTourist = true;
                        if (!TextUtils.equals(UserAccountManager.yid, newYid)) {
                            UserAccountManager.this.setYid(newYid);
                            UserAccountManager.this.saveAccount(newYid, UserAccountManager.userName, UserAccountManager.userId);
                        }
                        UserAccountManager.this.onLoginSuccess();
                        // Unlike autoLogin, this path notifies listeners of a state change
                        // directly.
                        UserAccountManager.this.notifyAccountChanged(true, false, true);
                        if (UserAccountManager.this.autoLoginCallback != null) {
                            UserAccountManager.this.autoLoginCallback.onSuccess(message);
                        }
                    } else {
                        if (UserAccountManager.this.autoLoginCallback != null) {
                            UserAccountManager.this.autoLoginCallback.onFailed(code, message);
                        }
                        Logger.d("touristsLogin failed", message);
                    }
                } catch (Exception e) {
                    Logger.d("touristsLogin failed", e.getMessage());
                }
            }
        });
    }

    /**
     * Binds the current tourist to an account through the given code. Code 1 behaves like
     * loginWithWeChat. Code 8888 switches the identity to data.user and copies the tourist's
     * temporary balances and profile into the tourist fields, without running onLoginSuccess or
     * notifying listeners.
     */
    public void loginWithWechatByTourists(String wechatCode) {
        HashMap map = new HashMap<>();
        map.put("wechat_code", wechatCode);
        RetrofitHttpManager.post("https://api.service.example/login/tourists_bind_wechat").params(map)
                .execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                HashMap<String, String> map = new HashMap<>();
                map.put("code", "-1");
                map.put("msg", e.getMessage());
                BoxTrackerReporter.reportEvent("tourists_bind_wechat", map);
                Logger.d(UserAccountManager.TAG, "loginWithWechatByTourists onError e=" + e.getMessage());
                // Unlike loginWithWeChat, a network error here also shows the generic error toast.
                Toast.makeText(BaseApplication.getContext(),
                        UserAccountManager.this.appContext.getString(com.lannevel.box.R.string.error_unknown),
                        Toast.LENGTH_LONG).show();
            }

            public void handleSuccess(String result) {
                super.onSuccess(result);
                Logger.d(UserAccountManager.TAG, "loginWithWechatByTourists onSuccess");
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    HashMap map = new HashMap<>();
                    map.put("code", "" + code);
                    BoxTrackerReporter.reportEvent("tourists_bind_wechat", map);
                    String message = object.optString("message");
                    if (code == 1) {
                        JSONObject data = object.optJSONObject("data");
                        String newYid = data.getString("yid");
                        UserAccountManager.this.setYid(newYid);
                        UserAccountManager.userId = data.getString("user_id");
                        UserAccountManager.this.nickName = data.optString("nickname");
                        UserAccountManager.this.avatarImage = data.optString("headimgurl");
                        data.optString("bind_phone");
                        UserAccountManager.this.saveAccount(newYid, UserAccountManager.this.nickName, UserAccountManager.userId);
                        data.optString("answer_desc");
                        data.optString("answer_url");
                        Toast.makeText(BaseApplication.getContext(), "登录成功", Toast.LENGTH_SHORT).show();
                        UserAccountManager.this.onLoginSuccess();
                        data.optString("novice_cash");
                    } else if (code == 8888) {
                        Logger.d("loginWithWechatByTourists", "code ");
                        JSONObject data = object.optJSONObject("data");
                        JSONObject user = data.optJSONObject("user");
                        String userYid = user.optString("yid");
                        UserAccountManager.this.setYid(userYid);
                        UserAccountManager.userId = user.optString("_id");
                        UserAccountManager.this.nickName = user.optString("nick_name");
                        UserAccountManager.this.avatarImage = user.optString("headimgurl");
                        user.optString("bind_phone");
                        //游客账号的临时数据
                        JSONObject userTmp = data.optJSONObject("user_tmp");
                        if (userTmp != null) {
                            UserAccountManager.this.touristCashBalance = userTmp.optDouble("cash_balance");
                            UserAccountManager.normalBalance = userTmp.optDouble("normal_balance");
                            UserAccountManager.this.touristGoldCoinBalance = userTmp.optLong("gold_coin_balance");
                            UserAccountManager.this.touristHeadImage = userTmp.optString("headimgurl");
                            String wechatHeadImage = userTmp.optString("wechat_headimgurl");
                            // The tourist head image falls back to wechat_headimgurl, and becomes
                            // null when both are empty.
                            if (StringUtils.isEmpty(UserAccountManager.this.touristHeadImage)) {
                                UserAccountManager.this.touristHeadImage = !StringUtils.isNotEmpty(wechatHeadImage) ? null : wechatHeadImage;
                            }
                            UserAccountManager.this.touristNickname = userTmp.optString("nick_name");
                            UserAccountManager.this.wechatNickname = userTmp.optString("wechat_nickname");
                            // The tourist nickname falls back through nick_name, then
                            // wechat_nickname, then phone_number. For example, with the first two
                            // empty and phone_number set, the phone number is used.
                            if (StringUtils.isEmpty(UserAccountManager.this.touristNickname)) {
                                UserAccountManager.this.touristNickname = StringUtils.isNotEmpty(UserAccountManager.this.wechatNickname)
                                        ? UserAccountManager.this.wechatNickname : null;
                            }
                            UserAccountManager.this.phoneNumber = userTmp.optString("phone_number");
                            if (StringUtils.isEmpty(UserAccountManager.this.touristNickname)) {
                                UserAccountManager.this.touristNickname = UserAccountManager.this.phoneNumber;
                            }
                            UserAccountManager.this.wechatUnionId = userTmp.optString("wechat_unionid");
                        }
                        // Persists the switched-to yid and id, with the nickname as the user name.
                        UserAccountManager.this.saveAccount(userYid, UserAccountManager.this.nickName, UserAccountManager.userId);
                        TextUtils.isEmpty(UserAccountManager.getInstance().touristNickname);
                    } else if (code != -6666 && !TextUtils.isEmpty(message)) {
                        Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Logger.d("WxLogin OnFailed2", e.getMessage());
                }
            }
        });
    }

    /**
     * Shows or updates the bar notification only when an activity is tracked, notifications are
     * enabled, AppConfig.notificationStatus is nonzero, barMsg is non-empty and
     * AppConfig.notificationHidden is not 1. The first display is reported to the tracker and
     * later calls only update it.
     */
    private void showNotification() {
        Activity activity = ActivityTracker.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        Logger.d(TAG, NotificationManagerCompat.from(activity).areNotificationsEnabled() + " showNotification   " + AppConfig.notificationStatus);
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled() && AppConfig.notificationStatus != 0) {
            Logger.d(TAG, getInstance().barMsg + " showNotification   " + getInstance().barButton);
            if (TextUtils.isEmpty(getInstance().barMsg)) {
                return;
            }
            if (AppConfig.notificationHidden == 1) {
                return;
            }
            if (notificationShown) {
                NotificationHelper.update(getInstance().barMsg, getInstance().barButton);
            } else {
                notificationShown = true;
                BoxTrackerReporter.reportEvent("u_show_notification", null);
                NotificationHelper.show(activity, getInstance().barMsg, getInstance().barButton);
            }
        }
    }

    /**
     * Both methods are called on the main thread, from notifyAccountChanged.
     */
    public interface AccountListener {
        void accountStateChange();

        void updateAccountInfo();
    }

    /**
     * Network errors from autoLogin arrive as code -1; other codes come from the server response.
     */
    public interface AutoLoginCallback {
        void onFailed(int code, String message);

        void onSuccess(String message);
    }

    /**
     * Called with true after a successful update and with false after a network error.
     */
    public interface UserInfoCallback {
        void onResult(boolean success);
    }

}
