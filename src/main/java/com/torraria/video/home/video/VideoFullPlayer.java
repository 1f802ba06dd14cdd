/*
 * Customizes the JZVD standard player for full-screen small-video playback. It swaps in its own
 * layout, keeps the bottom progress bar and bottom controls hidden, and replaces the base non-wifi
 * dialog with a toast shown at most once. Two static flags are shared by every instance:
 * wifiTipShown suppresses repeat toasts, and videoVisible gates startVideo, so nothing starts
 * while it is false. Callers drive playback through pauseVideo and restartVideo, and restartVideo
 * falls back to the gated startVideo. Start failures are logged and reported as a tracking event
 * instead of being thrown.
 */
package com.torraria.video.home.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JzvdStd;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.torraria.video.home.video.bean.SmallVideoEntity;

import java.util.HashMap;
import java.util.Objects;

import answer.core.ActivityTracker;
import answer.core.AppConfig;
import answer.core.BoxTrackerReporter;
import answer.core.ImageLoader;
import answer.core.Logger;
import answer.core.NetworkUtils;
import answer.core.StringUtils;

/**
 * 全屏播放视图，以{@link JzvdStd}为基类。
 * @see JzvdStd
 */
public class VideoFullPlayer extends JzvdStd {
    /**
     * Poster URL stored by setImgUrl; it is also written to the log on auto-completion.
     */
    private String imgUrl;
    /**
     * Static, so once any player shows the toast, no other player shows it while the flag stays
     * set.
     */
    public static boolean wifiTipShown;
    /**
     * Static gate read by startVideo; while false, start requests from every instance are dropped.
     */
    public static boolean videoVisible;
    public int currentScreen = 0;
    public SmallVideoEntity dataSourceEntity;

    public VideoFullPlayer(Context context) {
        super(context);
    }

    public VideoFullPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Supplies the layout the base player inflates, replacing the stock JzvdStd layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.jz_redanswer_video_layout;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }


    public void setDataSourceEntity(SmallVideoEntity videoEntity){
        this.dataSourceEntity = videoEntity;
    }

    /**
     * Does not call super, so the base dialog never appears. A toast is shown only when the device
     * is off wifi, the base WIFI_TIP_DIALOG_SHOWED flag is false, and wifiTipShown is still false.
     * Any exception, such as a failed inflation, is only logged.
     */
    @Override
    public void showWifiDialog() {
        try {
            if (!NetworkUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                if (wifiTipShown) return;
                // The flag is set before the toast is built, so a failure further down still
                // blocks later attempts.
                wifiTipShown = true;
                Toast toast = new Toast(BaseApplication.getContext());
                // Inflates with the activity the tracker reports rather than this view's context,
                // while the toast itself uses the application context.
                View toastView = LayoutInflater.from(ActivityTracker.getInstance().getActivity()).inflate(R.layout.video_net_tips, null);
                TextView tvDesc = (TextView) toastView.findViewById(R.id.tv_desc);
                tvDesc.setText("当前非wifi环境，请注意流量消耗");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(toastView);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            Logger.debug("JZVD", "showWifiDialog error:" + e.getMessage());

        }
    }
    /**
     * After the base applies the requested visibilities, this forces the bottom bar and bottom
     * progress to GONE regardless of the bottomCon and bottomPro arguments, so every state change
     * keeps them hidden.
     */
    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout);
        bottomProgressBar.setVisibility(GONE);
        bottomContainer.setVisibility(View.GONE);
    }
    /**
     * Replaces the base update entirely: the buffer value is discarded and the bar is only hidden.
     */
    @Override
    public void setBufferProgress(int bufferProgress) {
        bottomProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        Logger.debug("JZVD", "onAutoCompletion: currentScreen " + imgUrl + "mImgUrl");
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        Logger.debug("JZVD", "onInfo what - " + what + " extra - " + extra);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        Logger.error("JZVD", "SmallVideoPlayer Error:" + what + " extra:" + extra);
    }

    /**
     * Pauses only from the states isPausable accepts; being offline is only logged.
     */
    public void pauseVideo() {
        Logger.debug("JZVD", "onPause");
        if (!NetworkUtils.isConnected(getContext())){
            Logger.debug("JZVD", "onPause without network connection");
        }
        // Pauses only from state 5 or -1. For example, a player already in state 6 is left as it
        // is.
        if (isPausable()) {
            try {
                goOnPlayOnPause();
            } catch (Exception e) {
                Logger.error("JZVD", "JZVideoPlayer.goOnPlayOnPause() error:" + e.getMessage());
            }

        }
    }

    /**
     * State 6 resumes in place. Any other state, such as 5, goes to startVideo, which does nothing
     * while videoVisible is false.
     */
    public void restartVideo() {
        Logger.debug("JZVD", "onReStart currentState " + state);
        // 6：暂停状态
        if (state == 6) {
            try {
                goOnPlayOnResume();
            } catch (Exception e) {
                Logger.exception(e);
            }

        } else {
            startVideo();
        }
    }


    @Override
    public void startVideo() {
        try {
            Logger.debug("JZVD", "startVideo isVideoVisible " + videoVisible + " currentScreen ");
            // An invisible player returns here without touching the base player or reporting
            // anything.
            if (!videoVisible) {
                return;
            }
            super.startVideo();
        } catch (Exception e) {
            Logger.error("JZVD", "startVideo error:" + e.getMessage());
            // Reports a u_player_error event with what set to startVideo and extra set to the
            // exception message, which may be null.
            HashMap<String, String> map = new HashMap<>();
            map.put("what", "startVideo");
            map.put("extra", e.getMessage());
            BoxTrackerReporter.reportEvent("u_player_error", map);
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    private boolean isPausable() {
        Logger.debug("player_dev", "currentState:" + state);
        // 5：播放中，-1：空闲
        return state == 5 || state == -1;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        // The URL is stored even when empty, but an image is loaded only when it is non-empty and
        // the poster view exists. Otherwise the poster is left untouched.
        if (StringUtils.isNotEmpty(this.imgUrl)) {
            if (posterImageView != null) {
                ImageLoader.load(posterImageView, this.imgUrl);
            }
        }
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (Objects.equals("com.together.answer", "com.suppose.gourmet")
                || Objects.equals("com.together.answer", "com.draw.guess")) {
            Logger.debug("BGMFlag", AppConfig.bgmFlag);
            if (!Objects.equals(AppConfig.bgmFlag, "d") && mediaInterface != null) {
                mediaInterface.setVolume(0, 0);
            }
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }
}
