/*
 * Shows a title bar with the user's cash and gold-coin balances, level details, a dismissible tip
 * popup, a pulsing withdraw icon and a red-packet countdown. It reads all of these from the
 * UserAccountManager singleton, which it listens to so that account updates repaint it. The
 * constructor builds the views first, then fills amounts and status, then registers the listener.
 * A Handler on the UI thread drives timed work: message 1 ticks the red-packet countdown once a
 * second, 2 re-posts itself every five seconds, and 3 restores the tip popup after it was tapped
 * away. Clicks either show a login dialog, switch the home activity's page, or post to the server
 * and show a dialog built from the parsed JSON reply.
 */
package com.torraria.video.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.x5Webview.WebViewActivity;
import com.torraria.video.home.HomeActivity;
import com.torraria.video.home.answer.entity.LevelEnvelopesEntry;
import com.torraria.video.home.answer.entity.MakeMoneyEntry;
import com.torraria.video.lottery.LotteryActivity;
import com.lannevel.box.home.tinyredpacket.StrokeTextView;
import com.lannevel.box.home.tinyredpacket.TinyRedPackItemView;

import java.text.DecimalFormat;

import answer.core.ActivityTracker;
import answer.core.ActivityUtils;
import answer.core.AnswerDialogHelper;
import answer.core.AppConfig;
import answer.core.BoxTrackerReporter;
import answer.core.ImageLoader;
import answer.core.Logger;
import answer.core.StringUtils;
import answer.core.TipStyle;
import answer.core.TipTextFormatter;
import answer.core.Throttle;
import answer.core.TinyRedPackManager2;
import answer.core.TongdunCallBack;
import answer.core.UserAccountManager;

/**
 * Acts as its own click listener for the views that share the switch in onClick, and as an account
 * listener so that balance changes reach refreshAmounts and refreshStatusViews.
 */
public class TitleView extends RelativeLayout implements View.OnClickListener, UserAccountManager.AccountListener {

    private static final String TAG = "TitleView";
    public TextView coinText; //金币tv
    public TextView cashText; //现金tv
    private TextView progressTextView; //层级进度提醒tv

    private TextView levelTextView; //用户层级tv
    private ImageView avatarImage; //用户圆头像
    private RelativeLayout titleLevelLayout;
    private RelativeLayout levelLayout;
    private ImageView headImage;
    private TextView levelDescText;
    private RelativeLayout levelProgressLayout;
    private ImageView titleAvatar;
    private TextView levelNumText;
    private ProgressBar levelProgressBar;
    private RelativeLayout moneyLayout;
    private TextView moneyProgressText;
    private RelativeLayout levelUpLayout;
    private TextView levelUpProgressText;
    private RelativeLayout yaoyaoleContentLayout;

    private Animation blinkAnimation;
    private StrokeTextView countText;

    private StrokeTextView countNumText;
    private RelativeLayout redPacketLayout;
    private ImageView redPointImage;
    private ImageView redPointRedImage;
    private ImageView yaoyaoleImage;

    private TextView yaoyaoleRedPointText;
    private TextView yaoyaoleRedPointRedText;
    /**
     * Cached display strings built by refreshAmounts; both start as "0" until the first refresh.
     */
    private String moneyText = "0";
    private String coinCountText = "0";
    private int index = 1;
    /**
     * When false, updateAccountInfo skips refreshAmounts, so balances and the tip popup stay
     * frozen while the red dots and withdraw icon still refresh.
     */
    private boolean canUpdateCoin = true;
    /**
     * True from the moment the tip popup is tapped until message 3 restores it; while true,
     * refreshAmounts keeps the popup hidden even if tips exist.
     */
    private boolean popNotShowing = false;
    private RelativeLayout tipPopLayout;
    public TextView tipsText;
    private ImageView moneyIcon;
    private AnimatorSet moneyPulseAnimator;
    private AnimatorSet yaoyaolePulseAnimator;
    private HomeActivity homeActivity;

    private ObjectAnimator yaoyaoleScaleYAnimator;
    private ObjectAnimator yaoyaoleScaleXAnimator;
    private ObjectAnimator moneyScaleYAnimator;
    private ObjectAnimator moneyScaleXAnimator;
    /**
     * Read from index 0 of the titleStr styleable and defaults to false; it gates every level
     * layout and the tip popup.
     */
    private boolean hasStyleFlag = false;

    /**
     * Kept for starting activities and showing dialogs; it is the same context that was handed to
     * super.
     */
    private Context context;




    public TitleView(Context context) {
        this(context,null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context,attrs);
        // Without attributes, as when built from code through the one-argument constructor, the
        // flag stays false and the level layouts are left as inflated.
        hasStyleFlag = context.obtainStyledAttributes(attrs, R.styleable.titleStr).getBoolean(0,false);
        this.context = context;
        // initViews must run before the two refresh calls, because both dereference the views it
        // looks up.
        initViews();
        refreshAmounts();
        refreshStatusViews();
        // The matching removal is in onDetachedFromWindow.
        UserAccountManager.getInstance().addAccountListener(this);
        // A reviewing value of 1 hides the whole bar with GONE, so it takes no layout space; any
        // other value shows it.
        if (AppConfig.reviewing == 1){
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Inflates the layout into this view, caches child views, wires click handlers, picks which
     * level layout to show from the style flag and AppConfig.levelExtractFlag, and builds the
     * animations.
     */
    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.title_view,this);
        cashText = findViewById(R.id.cash_tv_et);
        coinText = findViewById(R.id.coin_tv_et);
        moneyIcon = findViewById(R.id.to_get_money);
        lineView = findViewById(R.id.line);
        rankViewLayout = findViewById(R.id.rank_view_content);
        howViewLayout = findViewById(R.id.how_view_content);
        yaoyaoleContentLayout = findViewById(R.id.yaoyaole_content);
        // homeActivity stays null when the bar is hosted elsewhere; the page-switch clicks in
        // onClick then do nothing after login.
        if (getContext() instanceof HomeActivity){
            homeActivity = (HomeActivity) getContext();
        }
        cashText.setOnClickListener(this);
        findViewById(R.id.txt_title_cash_tip).setOnClickListener(this);//title 线现金数字图标点击事件
        coinText.setOnClickListener(this);
        moneyIcon.setOnClickListener(this);
        titleLevelLayout = findViewById(R.id.title_lv);
        titleLevelLayout.setOnClickListener(this);
        avatarImage = findViewById(R.id.img_avatar);
        levelTextView = findViewById(R.id.tv_lv);
        levelLayout =  findViewById(R.id.lay_level);
        headImage = findViewById(R.id.img_head);
        levelDescText = findViewById(R.id.tv_level);
        progressTextView =  findViewById(R.id.tv_progress);
        levelProgressLayout  = findViewById(R.id.lay_level_pro);
        levelProgressLayout.setOnClickListener(this);
        //s2
        titleAvatar = findViewById(R.id.title_avatar);
        levelNumText = findViewById(R.id.level);
        levelProgressBar = findViewById(R.id.lv_progress);
        // These clicks call getLevelData directly, with no throttle or login check, unlike the
        // lay_level_up branch of onClick.
        levelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getLevelData();
            }
        });
        redPointImage = findViewById(R.id.red_point);
        redPointRedImage = findViewById(R.id.red_point_red);
        yaoyaoleRedPointText = findViewById(R.id.yaoyaole_red_point);
        yaoyaoleRedPointRedText = findViewById(R.id.yaoyaole_red_point_red);
        yaoyaoleImage = findViewById(R.id.yaoyaole);
        tipPopLayout = findViewById(R.id.title_tip_pop_view);
        tipsText = findViewById(R.id.tips_title_normal);
        tipPopLayout.setOnClickListener(this);
        yaoyaoleImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null){
                    context.startActivity(new Intent(context,LotteryActivity.class));
                }
            }
        });

        countText = findViewById(R.id.count_tv);
        countNumText = findViewById(R.id.count_tv_num);
        redPacketLayout = findViewById(R.id.red_view_content);
        // Throttled. It drops pending message 2, then, for a logged-in user, requests the red-pack
        // list anchored at the divider line and starts a countdown from the smallest need_time
        // among the packs the manager currently holds.
        redPacketLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Throttle.shouldThrottle())
                    return;
                messageHandler.removeMessages(2);
                if (UserAccountManager.getInstance().isUserLogin()) {
                    TinyRedPackManager2.getInstance().requestRedPackList(getContext(), lineView);
                    if (TinyRedPackManager2.getInstance().getRedPackCount() > 0){
                        // Starts from the first pack and keeps the minimum. With need times 30, 12
                        // and 45, the value goes 30, then 12, and stays 12, so the countdown
                        // starts at 12 seconds.
                        int commonTimeSection = TinyRedPackManager2.getInstance().getRedPacks().get(0).getNeed_time();
                        int nextCommonTimeSection;
                        // The bound is size minus one because each pass reads element i+1.
                        for (int i = 0 ; i < TinyRedPackManager2.getInstance().getRedPacks().size()-1;i++){
                            nextCommonTimeSection = TinyRedPackManager2.getInstance().getRedPacks().get(i+1).getNeed_time();

                            if (commonTimeSection > nextCommonTimeSection){
                                commonTimeSection = nextCommonTimeSection;
                            }
                        }
                        startRedPacketCountdown(commonTimeSection);
                        Logger.d(TAG,"shoutTime " + commonTimeSection);
                    }
                }else {
                    AnswerDialogHelper.showWxLoginDialog(context);
                }
            }
        });
        moneyLayout = findViewById(R.id.lay_money);
        moneyProgressText = findViewById(R.id.tv_money_progress);
        moneyLayout.setOnClickListener(this);
        levelUpLayout = findViewById(R.id.lay_level_up);
        levelUpProgressText = findViewById(R.id.tv_level_up_progress);
        levelUpLayout.setOnClickListener(this);
        // s1 shows the level-up and money layouts and hides the red-packet layout, which also
        // stops startRedPacketCountdown from doing anything. s2 shows avatar, level number and
        // progress bar. Any other flag value shows the compact level layout. With the style flag
        // off, the XML visibilities are kept.
        if (hasStyleFlag && AppConfig.levelExtractFlag.equals("s1")){
            levelUpLayout.setVisibility(VISIBLE);
            moneyLayout.setVisibility(VISIBLE);
            redPacketLayout.setVisibility(GONE);
        }else if (hasStyleFlag && AppConfig.levelExtractFlag.equals("s2")){
            levelProgressLayout.setVisibility(VISIBLE);
            ImageLoader.load(titleAvatar,UserAccountManager.getInstance().getAvatarImage(),R.drawable.avatar);
            levelNumText.setText("LV."+ UserAccountManager.getInstance().getLevel());
            // The bar runs from 0 to 100, and levelAdvance is truncated toward zero, so 57.9 shows
            // as 57. A null levelAdvance leaves the progress untouched.
            levelProgressBar.setMax(100);
            if (UserAccountManager.getInstance().levelAdvance != null){
                double progress = UserAccountManager.getInstance().levelAdvance;
                int intProgress = new Double(progress).intValue();
                levelProgressBar.setProgress(intProgress);
            }
        }else if (hasStyleFlag){
            titleLevelLayout.setVisibility(VISIBLE);
            levelTextView.setText("LV."+UserAccountManager.getInstance().getLevel());
            ImageLoader.load(avatarImage,UserAccountManager.getInstance().getAvatarImage(),R.drawable.avatar);
        }

        //金币动画
        moneyPulseAnimator = new AnimatorSet();
        moneyScaleXAnimator = ObjectAnimator.ofFloat(moneyIcon, "scaleX",
                1f, 1.15f, 1f);
        moneyScaleYAnimator = ObjectAnimator.ofFloat(moneyIcon, "scaleY",
                1f, 1.15f, 1f);
        moneyScaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        moneyScaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        moneyPulseAnimator.setDuration(500);
        moneyPulseAnimator.setInterpolator(new DecelerateInterpolator());
        moneyPulseAnimator.play(moneyScaleXAnimator).with(moneyScaleYAnimator);

        //幺幺乐动画
        yaoyaolePulseAnimator = new AnimatorSet();
        // The pivot is set in pixels at (50, 100), so the scaling is anchored there and not at the
        // view's centre. The pulse goes 1, 1.13, 0.9 over 600 ms and repeats.
        yaoyaoleImage.setPivotX(50f);
        yaoyaoleImage.setPivotY(100f);
        yaoyaoleScaleXAnimator = ObjectAnimator.ofFloat(yaoyaoleImage, "scaleX",
                1f, 1.13f, 0.9f);
        yaoyaoleScaleYAnimator = ObjectAnimator.ofFloat(yaoyaoleImage, "scaleY",
                1f, 1.13f, 0.9f);
        yaoyaoleScaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        yaoyaoleScaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        yaoyaolePulseAnimator.setDuration(600);
        yaoyaolePulseAnimator.setInterpolator(new DecelerateInterpolator());
        yaoyaolePulseAnimator.play(yaoyaoleScaleXAnimator).with(yaoyaoleScaleYAnimator);

        blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_red_top);
        // A repeat count of 5 means the animation plays six times in total once started.
        blinkAnimation.setRepeatCount(5);
        blinkAnimation.setInterpolator(new AccelerateInterpolator());
        // Reports the event, then opens the how-to-play page in a web view launched from the
        // tracker's current activity, with extras for the source, the title and a black title
        // colour.
        findViewById(R.id.how_view_content).setOnClickListener((new OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxTrackerReporter.reportEvent("b_enter_how_play", null);
                WebViewActivity.startWebViewActivity(ActivityTracker.getInstance().getActivity(),
                        AppConfig.howToPlayUrl, new WebViewActivity.IntentConfigurer() {
                            @Override
                            public void configure(Intent intent) {
                                intent.putExtra("from", "title_view");
                                intent.putExtra("title", "怎么玩");
                                intent.putExtra("key_title_color_black", true);
                            }
                        });
            }
        }));

    }

    /**
     * Rebuilds the cash and coin strings, refreshes the level views for the d and s2 flags, and
     * decides whether the tip popup shows. It is safe to call repeatedly, since each branch sets
     * the visibility it needs.
     */
    public void refreshAmounts() {
        // The test is strictly greater, so a balance of exactly 10000 prints in full as "10000元",
        // while 15000 becomes "1.50万元".
        if (UserAccountManager.getInstance().getCashBalance() > 10000) {

            moneyText = formatTenThousand((float) UserAccountManager.getInstance().getCashBalance()) + "元";
        } else {

            moneyText = UserAccountManager.getInstance().getCashBalance() + "元";
        }
        if (UserAccountManager.getInstance().getGoldCoinBalance() > 10000) {

            coinCountText = formatTenThousand( UserAccountManager.getInstance().getGoldCoinBalance());
        } else {

            coinCountText = String.valueOf( UserAccountManager.getInstance().getGoldCoinBalance());
        }
        coinText.setText(coinCountText);
        cashText.setText(moneyText);
        // The d flag falls into the last level branch of initViews, so only the compact level text
        // and avatar need updating here.
        if (AppConfig.levelExtractFlag.equals("d") && hasStyleFlag){
            levelTextView.setText("LV."+UserAccountManager.getInstance().getLevel());
            ImageLoader.load(avatarImage,UserAccountManager.getInstance().getAvatarImage(),R.drawable.avatar);
        }
        // Repeats the s2 setup from initViews and also hides the compact level layout, in case it
        // was visible before.
        if (AppConfig.levelExtractFlag.equals("s2") && hasStyleFlag){
            levelProgressLayout.setVisibility(VISIBLE);
            titleLevelLayout.setVisibility(GONE);
            ImageLoader.load(titleAvatar,UserAccountManager.getInstance().getAvatarImage(),R.drawable.avatar);
            levelNumText.setText("LV."+ UserAccountManager.getInstance().getLevel());
            levelProgressBar.setMax(100);
            if (UserAccountManager.getInstance().levelAdvance != null){
                double progress = UserAccountManager.getInstance().levelAdvance;
                int intProgress = new Double(progress).intValue();
                levelProgressBar.setProgress(intProgress);
            }

        }
        Logger.i(">>>>mainFragment " + hasStyleFlag + " >>" + StringUtils.isNotEmpty(UserAccountManager.getInstance().extractTips) + " isPopNotShowing " + popNotShowing);
        // The popup shows only when the style flag is set, extractTips is non-empty and the user
        // has not tapped it away.
        if (hasStyleFlag && StringUtils.isNotEmpty(UserAccountManager.getInstance().extractTips) && !popNotShowing) {

            tipPopLayout.setVisibility(VISIBLE);

            tipsText.setText(TipTextFormatter.format(UserAccountManager.getInstance().extractTips, new TipStyle()));
        } else {

            // Without the style flag the popup is GONE and takes no space; with it, INVISIBLE
            // keeps its space so the bar's layout does not jump.
            if (!hasStyleFlag) {
                tipPopLayout.setVisibility(GONE);
            } else {
                tipPopLayout.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Sets the red-dot state from smallWaitCount and the withdraw icon from canLuck. It only reads
     * account state, so updateAccountInfo calls it even when amounts are frozen.
     */
    public void refreshStatusViews() {
        Logger.d("TitleViewTag", context + "money_tv.getText() " + cashText.getText() + " coin_tv_et.getText() " + coinText.getText());
        Logger.d("TitleViewTag", "AccountInfoUtil.instance().gettSatus() " + UserAccountManager.getInstance().isUserLogin() + " AccountUtils.instance().can_luck " + UserAccountManager.getInstance().canLuck);
        ActivityUtils.isActivityGone(homeActivity);

        // Zero or less hides both markers, exactly 1 shows the plain red dot, and more than 1
        // shows the count as text; with 3 the text reads "3". redPointImage and
        // yaoyaoleRedPointText are not changed here.
        if (UserAccountManager.getInstance().smallWaitCount <= 0) {

            redPointRedImage.setVisibility(GONE);
            yaoyaoleRedPointRedText.setVisibility(GONE);
        } else if (UserAccountManager.getInstance().smallWaitCount == 1) {

            redPointRedImage.setVisibility(VISIBLE);
            yaoyaoleRedPointRedText.setVisibility(GONE);
        } else if (UserAccountManager.getInstance().smallWaitCount > 1) {

            redPointRedImage.setVisibility(GONE);
            yaoyaoleRedPointRedText.setVisibility(VISIBLE);
            yaoyaoleRedPointRedText.setText(String.valueOf(UserAccountManager.getInstance().smallWaitCount));
        }
            // Only a value of 1 shows the icon and runs the pulse. Any other value pauses the
            // pulse before hiding the icon, so the animation does not run for an invisible view.
            if (UserAccountManager.getInstance().canLuck == 1) {

            moneyIcon.setVisibility(VISIBLE);
            if (moneyPulseAnimator != null) {

                moneyPulseAnimator.start();
            }
        } else {


            if (moneyPulseAnimator != null) {

                moneyPulseAnimator.pause();
            }
            moneyIcon.setVisibility(GONE);
        }
    }

    /**
     * Divides by 10000 and formats with exactly two decimals, padding with zeros, then appends 万.
     * For example, 15000 gives 1.5, formatted as "1.50万". Rounding of further digits follows
     * DecimalFormat's default half-even mode.
     */
    public static String formatTenThousand(float sum) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.
        String p = decimalFormat.format(sum / 10000);//format 返回的是字符串

        return p + "万";
    }

    /**
     * Holds the value carried by the first tick sent from startRedPacketCountdown.
     */
    int countdownSeconds = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, which is the
     * UI thread, so every case here may touch views.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // The message's obj is the remaining seconds. Above 0 it is formatted into the
                // count text; at 0 the finished string replaces it. A tick for time-1 is posted
                // one second later while time is still positive, so a start of 3 shows 3, 2, 1 and
                // then the finished text.
                case 1:
                    int time = (int)msg.obj;
                    if (countNumText != null) {

                        if (time > 0) {

                            countNumText.setText(TinyRedPackItemView.formatTime(time));
                        } else {

                            countNumText.setVisibility(GONE);
                            countText.setVisibility(VISIBLE);
                            countText.setText(getResources().getString(R.string.red_packets_state_finished));
                        }
                    }
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = time-1;
                    if (time > 0) {
                        sendMessageDelayed(message, 1000);
                    } else {
                        // At zero, no further tick is queued, and any other countdown message
                        // still pending is also removed.
                        messageHandler.removeMessages(MESSAGE_COUNTDOWN);
                    }
                    break;
                // Only re-posts itself every five seconds. The red-packet click removes these
                // messages with removeMessages(2).
                case 2:
                    Message message1 = messageHandler.obtainMessage();
                    message1.what = 2;
                    messageHandler.sendMessageDelayed(message1,5000);
                    break;
                // Fires after the delay scheduled when the popup was tapped. It clears
                // popNotShowing and shows the current tips again without checking the style flag.
                case 3:
                    popNotShowing = false;
                    tipPopLayout.setVisibility(VISIBLE);
                    tipsText.setText(TipTextFormatter.format(UserAccountManager.getInstance().extractTips, new TipStyle()));
                    break;
            }
        }
    };

    int stepValue = 1;
    private static final int MESSAGE_COUNTDOWN = 1;
    /**
     * Removes pending ticks first, so a new start replaces a running countdown instead of running
     * two at once. It does nothing unless the red-packet layout is visible; a value of 0 or less
     * shows the finished text straight away.
     */
    public void startRedPacketCountdown(int shoutTime){
        messageHandler.removeMessages(MESSAGE_COUNTDOWN);
        if (redPacketLayout.getVisibility() == View.VISIBLE) {

            if (shoutTime > 0) {

                countText.setVisibility(GONE);
                countNumText.setVisibility(VISIBLE);
                countNumText.setText(TinyRedPackItemView.formatTime(shoutTime));
                // The first tick arrives 1 s later carrying shoutTime − 1. With shoutTime 10, the
                // text shows 10 now and 9 after one second.
                countdownSeconds = shoutTime-1;
                Message message = messageHandler.obtainMessage();
                message.what = 1;
                message.obj = countdownSeconds;
                messageHandler.sendMessageDelayed(message, 1000);
            } else {

                countNumText.setVisibility(GONE);
                countText.setVisibility(VISIBLE);
                countText.setText(getResources().getString(R.string.red_packets_state_finished));
            }
        }
    }

    /**
     * Dispatches on view id; the red-packet, yaoyaole, level and how-to-play views have their own
     * listeners and never reach this switch.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Hides the popup but keeps its space, and blocks refreshAmounts from reshowing it
            // until message 3 arrives after tipsDeltaTime seconds; a value of 30 gives a 30000 ms
            // delay.
            case R.id.title_tip_pop_view:
                tipPopLayout.setVisibility(INVISIBLE);
                popNotShowing = true;
                Message message = messageHandler.obtainMessage();
                message.what = 3;
                messageHandler.sendMessageDelayed(message,UserAccountManager.getInstance().tipsDeltaTime * 1000);
                break;
            // All these ids share one path: a login dialog for a guest, otherwise the home
            // activity's setCurrentItem, skipped when the bar is not in HomeActivity.
            case R.id.cash_tv_et:
            case R.id.txt_title_cash_tip:
            case R.id.coin_tv_et:
            case R.id.to_get_money://首页title 提现按钮
            case R.id.lay_level_pro:
            case R.id.title_lv:
                if (!UserAccountManager.getInstance().isUserLogin()) {
                    AnswerDialogHelper.showWxLoginDialog(context);
                } else {


                    if (homeActivity != null)
                        homeActivity.setCurrentItem();
                }
                break;
            // Throttled first, so rapid taps send at most one clock-info request per throttle
            // window.
            case R.id.lay_money:
                if (Throttle.shouldThrottle()) return;
                if (!UserAccountManager.getInstance().isUserLogin()) {
                    AnswerDialogHelper.showWxLoginDialog(context);
                } else {
                    getMakeMoneyData();
                }
                break;
            case R.id.lay_level_up:
                if (Throttle.shouldThrottle()) return;
                if (!UserAccountManager.getInstance().isUserLogin()) {
                    AnswerDialogHelper.showWxLoginDialog(context);
                } else {
                    getLevelData();
                }
                break;
        }
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {

    }

    /**
     * Called by the account manager on each update. canUpdateCoin gates only the amounts; the
     * status views always refresh.
     */
    @Override
    public void updateAccountInfo() {

        if (canUpdateCoin){
            refreshAmounts();
        }
        refreshStatusViews();
    }

    @Override
    public void accountStateChange() {

    }
    /**
     * Hides each section only if initViews found it. The methods that set content do not change
     * these visibilities back, so the sections stay hidden.
     */
    public void hideAllViews(){

        if (yaoyaoleContentLayout != null){
            yaoyaoleContentLayout.setVisibility(GONE);
        }
        if (redPacketLayout != null){
            redPacketLayout.setVisibility(GONE);
        }
        if (rankViewLayout != null){
            rankViewLayout.setVisibility(GONE);
        }
        if (howViewLayout != null){
            howViewLayout.setVisibility(GONE);
        }
        if (moneyIcon != null){
            moneyIcon.setVisibility(GONE);
        }
    }

    /**
     * The null check lets callers set the text before inflation or in layouts that lack the view.
     */
    public void setLevelUpProgress(String progress) {
        if (levelUpProgressText != null){

            levelUpProgressText.setText(progress);
        }
    }

    public void setMoneyProgress(String progress){
        if (moneyProgressText != null){

            moneyProgressText.setText(progress);
        }
    }

    private RelativeLayout rankViewLayout;
    private RelativeLayout howViewLayout;
    private View lineView;
    /**
     * Posts to the level-envelopes endpoint. On success, the result is cast to a String and parsed
     * into LevelEnvelopesEntry; only code 1 reports the event and opens the level-up dialog with
     * its data. Parse errors are caught and logged, and no dialog shows.
     */
    public void getLevelData(){
        RetrofitHttpManager
                .post("https://api.quizbox.example/envelopes/get_level_envelopes")
                .execute(new TongdunCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    public void handleSuccess(String result){
                        // The base callback's onSuccess runs before parsing, so it sees every
                        // successful reply, including those that fail to parse.
                        super.onSuccess(result);
                        try {
                            Logger.d("get_level_envelopes",result);

                            LevelEnvelopesEntry envelopesEntry = new Gson().fromJson(result,LevelEnvelopesEntry.class);
                            if (envelopesEntry != null){
                                if (envelopesEntry.getCode() == 1){
                                    BoxTrackerReporter.reportEvent("u_show_level_dialog", null);
                                    AnswerDialogHelper.showLevelUpDialog(context,envelopesEntry.getData());
                                }
                            }
                        } catch (Exception e) {
                            Logger.d("get_level_envelopes",e.getMessage());
                        }
                    }
                });
    }

    /**
     * Same flow as getLevelData, but it parses MakeMoneyEntry from the clock-info endpoint and
     * opens the make-money dialog when the code is 1.
     */
    public void getMakeMoneyData(){
        RetrofitHttpManager
                .post("https://api.quizbox.example/clock/clock_info")
                .execute(new TongdunCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    public void handleSuccess(String result){
                        super.onSuccess(result);
                        try {
                            Logger.d("get_clock_info",result);

                            MakeMoneyEntry clockInfo = new Gson().fromJson(result,MakeMoneyEntry.class);
                            if (clockInfo != null){
                                if (clockInfo.getCode() == 1){
                                    BoxTrackerReporter.reportEvent("u_show_signin_make_money_dialog", null);
                                    AnswerDialogHelper.showMakeMoneyDialog(context,clockInfo.getData());
                                }
                            }
                        } catch (Exception e) {
                            Logger.d("get_clock_info",e.getMessage());
                        }
                    }
                });
    }



    @Override
    protected void onAttachedToWindow() {
        // The isStarted check avoids restarting a pulse that is already running, and the
        // visibility check keeps a hidden icon still.
        super.onAttachedToWindow();
        // Starts the withdraw pulse again if onDetachedFromWindow cancelled it.
        if (moneyPulseAnimator != null && moneyIcon.getVisibility() == VISIBLE && !moneyPulseAnimator.isStarted()) {
            moneyPulseAnimator.start();
        }
    }

    /**
     * Unregistering here stops the account manager from calling into a view that has left the
     * window. Cancelling ends the endlessly repeating pulse so it does not keep running off
     * screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d(TAG,"onDetachedFromWindow");
        UserAccountManager.getInstance().removeAccountListener(this);
        if (moneyPulseAnimator != null) {
            moneyPulseAnimator.cancel();
        }
    }

    /**
     * Callers turn this off to freeze the displayed balances while account updates keep arriving;
     * it takes effect on the next updateAccountInfo.
     */
    public void setCanUpdateCoin(boolean canUpdateCoin){
        this.canUpdateCoin = canUpdateCoin;
    }
}
