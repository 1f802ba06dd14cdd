/*
 * Wraps the JZVD standard player for feed videos, adding a shared visibility gate on playback
 * start, pause and resume driven by the player state, and a cover image loaded from a URL. It
 * replaces the library's non-wifi dialog with a short toast shown at most once per process, and
 * keeps the bottom progress bar, bottom container and loading spinner hidden. Two static flags are
 * shared by every instance: callers set isVideoVisible before starting playback, and wifiTipShown
 * stays set once the toast has appeared.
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

import answer.core.AppConfig;
import answer.core.ActivityTracker;
import answer.core.BoxTrackerReporter;
import answer.core.NetworkUtils;
import answer.core.ImageLoader;
import answer.core.Logger;
import answer.core.NetworkUtils;
import answer.core.StringUtils;

public class AnswerVideoPlayer extends JzvdStd {

    /**
     * Written only by setImgUrl; used to load the poster and logged on auto-completion.
     */
    private String imgUrl;//封面地址
    /**
     * Static, so one toast covers all players; nothing in this class resets it.
     */
    public static boolean wifiTipShown;
    /**
     * Stored through setDataSourceEntity but never read within this class.
     */
    public SmallVideoEntity dataSourceEntity;

    public AnswerVideoPlayer(Context context) {
        super(context);
    }

    public AnswerVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static gate shared by every player: while false, startVideo returns without starting,
     * including when reached through restartVideo.
     */
    public static boolean isVideoVisible = false;

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        Logger.info("JZVD", "onAutoCompletion: currentScreen " + this.imgUrl + "mImgUrl");
    }

    /**
     * Acts only when isPlayingOrPaused is true; failures in the pause call are logged, not
     * rethrown.
     */
    public void pauseVideo() {
        Logger.info("JZVD", "onPause");
        // With no network connection, pausing still proceeds; the missing connection is only logged.
        if (!NetworkUtils.isConnected(getContext())) {
            Logger.info("JZVD", "onPause without network connection");
        }
        if (isPlayingOrPaused()) {
            try {
                goOnPlayOnPause();
            } catch (Exception e) {
                Logger.error("JZVD", "JZVideoPlayer.goOnPlayOnPause() error:" + e.getMessage());
            }
        }
    }

    /**
     * Any state other than 6 goes through startVideo, so it still does nothing while
     * isVideoVisible is false.
     */
    public void restartVideo() {
        Logger.info("JZVD", "onReStart currentState " + state);
        // 6: paused
        if (state == 6) {
            try {
                goOnPlayOnResume();
            } catch (Exception e) {
                Logger.printException(e);
            }
        } else {
            startVideo();
        }
    }

    @Override
    public void startVideo() {
        try {
            Logger.info("JZVD", "startVideo isVideoVisible " + isVideoVisible + " currentScreen ");
            if (!isVideoVisible) {
                return;
            }
            super.startVideo();
        } catch (Exception e) {
            Logger.error("JZVD", "startVideo error:" + e.getMessage());
            HashMap<String, String> profile = new HashMap<>();
            profile.put("what", "startVideo");
            profile.put("extra", e.getMessage());
            BoxTrackerReporter.reportEvent("u_player_error", profile);
        }
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        // An empty URL, or a poster view that is not yet inflated, leaves the URL stored without
        // loading an image.
        if (StringUtils.isNotEmpty(this.imgUrl) && posterImageView != null) {
            ImageLoader.load(posterImageView, this.imgUrl);
        }
    }

    private boolean isPlayingOrPaused() {
        Logger.info("bobge", "currentState:" + state);
        // 5: playing, -1: idle
        if (state == 5 || state == -1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_redanswer_video_layout;
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        Logger.error("JZVD", "SmallVideoPlayer Error:" + what + " extra:" + extra);
    }

    /**
     * Does not call the superclass; the toast is shown and the method returns.
     */
    @Override
    public void showWifiDialog() {
        try {
            // The library's own WIFI_TIP_DIALOG_SHOWED flag and this class's wifiTipShown both
            // suppress the tip; the toast appears only on a non-wifi connection when both are
            // false.
            if (!NetworkUtils.isWifiConnected(getContext())
                    && !WIFI_TIP_DIALOG_SHOWED) {
                if (wifiTipShown) {
                    return;
                }
                wifiTipShown = true;
                // The toast uses the application context while its view is inflated from the
                // tracked activity; any exception from inflating or showing is caught below and
                // only logged.
                final Toast toast = new Toast(BaseApplication.getContext());
                final View toastRoot = LayoutInflater.from(ActivityTracker.getInstance().getActivity()).inflate(R.layout.video_net_tips, null);
                ((TextView) toastRoot.findViewById(R.id.tv_desc)).setText("当前非wifi环境，请注意流量消耗");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(toastRoot);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            Logger.info("JZVD", "showWifiDialog error:" + e.getMessage());
        }
    }

    public void setDataSourceEntity(SmallVideoEntity dataSourceEntity) {
        this.dataSourceEntity = dataSourceEntity;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onPrepared() {
        try {
            super.onPrepared();

            if (Objects.equals("com.together.answer", "com.suppose.gourmet")||Objects.equals("com.together.answer", "com.draw.guess")) {
                Logger.info("BGMFlag", AppConfig.bgmFlag);
                if (!Objects.equals(AppConfig.bgmFlag, "d")) {
                    if (mediaInterface != null) {
                        mediaInterface.setVolume(0, 0);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        // The superclass applies the requested visibilities first; these three views are then
        // forced GONE regardless of the arguments.
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        bottomProgressBar.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);
        // Repeated on every buffer update so these views stay hidden whenever the superclass
        // updates progress.
        bottomProgressBar.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        Logger.info("JZVD", "onInfo what - " + what + " extra - " + extra);
    }
}
