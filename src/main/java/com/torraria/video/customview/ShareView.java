/*
 * Shows a share entry made of a red-packet button, a tip pill with an optional minute countdown
 * and a popup hint. updateShareStatus fills the views from an Intent and the stored messages and
 * decides whether and how the popup shows. Clicking the red packet requires a logged-in,
 * non-tourist user, then notifies the callback, hides the popup and opens the invite page in the
 * in-app web view. The countdown timer is static, so all instances share one timer and starting a
 * countdown in one cancels any running in another, while each instance keeps its own listener.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.GlobalConfig;
import com.lannevel.box.R;
import com.lannevel.box.x5Webview.WebViewActivity;

import answer.core.AnswerDialogHelper;
import answer.core.AppConfig;
import answer.core.BoxTrackerReporter;
import answer.core.Logger;
import answer.core.StringUtils;
import answer.core.UserAccountManager;

/**
 * 分享入口view
 */
public class ShareView extends RelativeLayout {
    public ShareClickCallback clickCallback;
    private View rootView;
    private RelativeLayout popShareLayout;
    private Context context;
    private LottieAnimationView shareLottie, shareBtnLottie;
    private Button shareBtnTips;
    private TextView iconText, cashText, popShareTips1, popShareTips2;
    private TranslateAnimation tipsAnimation;
    /**
     * Static, so one timer serves every ShareView; see startCountdown for how a new one replaces
     * it.
     */
    private static CountDownTimer countDownTimer;
    private CountdownListener countdownListener;

    private String tipsMessage, popMessage, cashMessage, smallPopMessage, popTitle, inviteUrl;
    /**
     * shareStatusFlag 0 shows the icon text and animated button; any other value shows the cash
     * text and tip pill. shareStatus 5 or 6 brings up the small popup on later shows.
     */
    private int shareStatus, shareStatusFlag;

    /**
     * This constructor stores the context and inflates the layout.
     */
    public ShareView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.share_view, this);
        shareLottie = findViewById(R.id.lottie_share);
        shareBtnTips = findViewById(R.id.share_btn_tips);
        iconText = findViewById(R.id.icon_text);
        cashText = findViewById(R.id.cash_text);
        popShareLayout = rootView.findViewById(R.id.pop_share);
        shareBtnLottie = rootView.findViewById(R.id.lottie_share_btn_tips);
        popShareTips1 = rootView.findViewById(R.id.pop_share_tips1);
        popShareTips2 = rootView.findViewById(R.id.pop_share_tips2);

        // Slides 30px left and back, 500ms each way, repeating until cleared; it is started only
        // on the small popup.
        tipsAnimation = new TranslateAnimation(0, -30, 0, 0); // 左右平移，没有上下平移
        tipsAnimation.setInterpolator(new DecelerateInterpolator());
        tipsAnimation.setDuration(500);  // 设置时长
        tipsAnimation.setRepeatCount(Animation.INFINITE); // 设置重复次数
        tipsAnimation.setRepeatMode(Animation.REVERSE);

        rootView.findViewById(R.id.red_packet).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users who are not logged in, or are tourists, get the login dialog and nothing
                // else happens.
                if (!UserAccountManager.getInstance().isUserLogin() || UserAccountManager.getInstance().isTourist()) {
                    AnswerDialogHelper.showWxLoginDialog(context);
                    return;
                }
                if (clickCallback != null) {
                    clickCallback.onShareClick();
                }
                popShareLayout.setVisibility(GONE);
                //上报埋点
                BoxTrackerReporter.reportEvent("b_show_share_click", null);
                // When no invite_url came with the last Intent, a default URL is built from
                // mainIndexUrl with the device id, yid and a fixed channel name, and kept for
                // later clicks.
                if (StringUtils.isEmpty(inviteUrl)) {
                    inviteUrl = AppConfig.mainIndexUrl + "1.1.0.6&hide_title=1&device_id=" + GlobalConfig.getInstance().getDeviceId() + "&yid="
                            + UserAccountManager.getInstance().getYid() + "&channel_name=t-share";
                }
                WebViewActivity.startWebViewActivity(context, inviteUrl, null);
            }
        });
    }

    public void setOnClickCallBack(ShareClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    //更新分享状态
    public void updateShareStatus(Intent intent, boolean isFirstShow) {
        // "result" is only logged; invite_url replaces the stored URL on each call, becoming null
        // when the extra is absent.
        String shareStatusStr = intent.getStringExtra("result");
        inviteUrl = intent.getStringExtra("invite_url");

        Logger.log(">>>>isFirstShow " + isFirstShow + " result " + shareStatusStr);
        if (shareStatusFlag == 0) {
            iconText.setVisibility(VISIBLE);
            cashText.setVisibility(GONE);
            shareBtnTips.setVisibility(GONE);
            shareBtnLottie.setVisibility(VISIBLE);
        } else {
            iconText.setVisibility(GONE);
            cashText.setVisibility(VISIBLE);

            // A tip containing "分钟" is read as a countdown whose minute count is its first
            // character: "5分钟..." starts a 5-minute timer.
            if (tipsMessage.contains("分钟")) {
                int time = Integer.valueOf(tipsMessage.substring(0, 1));
                if (time > 0) {
                    startCountdown(time);
                    // The listener is set just after the timer starts; CountDownTimer delivers
                    // callbacks through a Handler, so it is in place before the first tick runs.
                    setCountdownListener(new CountdownListener() {
                        @Override
                        public void onTick2(long millisUntilFinished) {
                            Logger.log("updateData>>>>millisUntilFinished " + millisUntilFinished);
                            // Remaining time is rounded to whole minutes and replaces the tip's
                            // first character: 299000ms is 4.98 minutes and shows as 5.
                            int count = Math.round((float) millisUntilFinished / 1000.0f / 60.0f);
                            Logger.log("updateData>>>>count " + count);

                            StringBuilder stringBuilder = new StringBuilder(tipsMessage);
                            stringBuilder.replace(0, 1, count + "");
                            shareBtnTips.setText(stringBuilder.toString());
                        }

                        @Override
                        public void onFinish2() {
                            // When time runs out the timer is dropped, the flag becomes 1 and the
                            // views switch back to the icon text and animated button.
                            cancelCountdown();
                            shareStatusFlag = 1;
                            iconText.setVisibility(VISIBLE);
                            cashText.setVisibility(GONE);
                            shareBtnTips.setVisibility(GONE);
                            shareBtnLottie.setVisibility(VISIBLE);
                        }
                    });
                }
            } else {
                shareBtnTips.setText(tipsMessage);
            }
            shareBtnTips.setVisibility(VISIBLE);
            cashText.setText(cashMessage);
            shareBtnTips.setTextSize(10);
            shareBtnLottie.setVisibility(GONE);
        }

        Logger.log(">>>>isFirstShow " + isFirstShow + " share_status " + shareStatus);
        // The first show uses the large popup with title and message; later shows use the small
        // animated popup only for shareStatus 5 or 6 and hide it otherwise.
        if (isFirstShow) {
            popShareLayout.setVisibility(VISIBLE);
            popShareLayout.setBackgroundResource(R.drawable.share_pop_bg);
            popShareTips1.setText(popTitle);
            popShareTips2.setText(popMessage);
        } else {
            if (shareStatus == 5 || shareStatus == 6) {
                popShareLayout.setVisibility(VISIBLE);
                popShareTips1.setVisibility(GONE);
                popShareTips2.setText(smallPopMessage);
                popShareTips2.setTextSize(14);
                popShareLayout.setBackgroundResource(R.drawable.share_pop_bg_small);
                popShareLayout.startAnimation(tipsAnimation);

                // Hides the small popup and stops its animation 5 seconds later; the Handler posts
                // to the looper of the thread that called this method.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popShareLayout != null) {
                            popShareLayout.setVisibility(GONE);
                            popShareLayout.clearAnimation();
                        }
                    }
                }, 5000);
            } else {
                popShareLayout.setVisibility(GONE);
            }
        }
    }

    public void hidePop() {
        popShareLayout.setVisibility(GONE);
    }

    /***
     * 开启倒计时
     */
    public void startCountdown(long countMinutes) {

        // Any running timer is cancelled first, even when the new value starts nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Zero, negative minutes and Long.MAX_VALUE start no timer.
        if (countMinutes > 0 && countMinutes != Long.MAX_VALUE) {
            long count = countMinutes * (1000 * 60);  // 分钟转毫秒
            // Ticks once a minute; the listener field is read at each callback, so a listener
            // swapped mid-count takes effect on the next tick.
            countDownTimer = new CountDownTimer(count, 60 * 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (countdownListener != null) {
                        countdownListener.onTick2(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    if (countdownListener != null) {
                        countdownListener.onFinish2();
                    }
                }
            }.start();
        }

    }

    /***
     * 取消倒计时
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Nulling the field marks that no timer is running for later calls to startCountdown and
        // cancelCountdown.
        countDownTimer = null;
    }

    /***
     * 倒计时监听
     */
    public void setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    public interface CountdownListener {
        void onTick2(long millisUntilFinished);

        void onFinish2();
    }

    public interface ShareClickCallback {
        void onShareClick();
    }
}
