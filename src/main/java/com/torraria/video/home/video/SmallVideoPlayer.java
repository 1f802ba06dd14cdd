/*
 * A small-video player built on the JZVD standard player that adds three behaviours to the base
 * class. Playback is gated by a static flag shared by every instance, and startVideo failures are
 * logged and reported as player-error tracking events. On a non-Wi-Fi connection a centered toast
 * warns about data use once, in place of the library's dialog. Loading and progress controls are
 * forced to a fixed visibility, and a custom layout is supplied.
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

import answer.core.ActivityTracker;
import answer.core.BoxTrackerReporter;
import answer.core.NetworkUtils;
import answer.core.Logger;

public class SmallVideoPlayer extends JzvdStd {
    public SmallVideoEntity dataSourceEntity;
    public int index;
    /**
     * Static, so it is shared by every player instance; nothing here sets it back to false, so the
     * toast appears at most once while the class stays loaded.
     */
    public static boolean wifiTipShown = false;
    /**
     * Static and read only by startVideo; while it is false, every instance ignores start
     * requests.
     */
    public static boolean preloaded = false;

    public SmallVideoPlayer(Context context) {
        super(context);
        this.index = 0;
    }

    public SmallVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.index = 0;
    }

    @Override
    public void onStateAutoComplete() {

        super.onStateAutoComplete();
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void startVideo() {
        try {

            Logger.debug("bobge", "startVideo");
            Logger.debug("PreLoadVideo", "");
            // Playback only starts once preloading has been allowed
            if (!preloaded) {
                return;
            }
            super.startVideo();
        } catch (Exception e) {
            Logger.error("JZVD", "startVideo error:" + e.getMessage());

            // The exception message may be null, which a HashMap accepts as a value.
            HashMap<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("what", "startVideo");
            dataMap.put("extra", e.getMessage());

            BoxTrackerReporter.reportEvent("u_player_error", dataMap);
        }

    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        Logger.error("JZVD", "SmallVideoPlayer Error:" + what + " extra:" + extra);
    }


    @Override
    public void showWifiDialog() {
        try {
            // Skips the tip when on Wi-Fi or when the library's own dialog flag is already set.
            if (NetworkUtils.isWifiConnected(getContext()) || WIFI_TIP_DIALOG_SHOWED) {
                return;
            }
            if (wifiTipShown) {
                return;
            }
            // Set before the view is built, so a failure while inflating or showing still keeps
            // the tip from being retried.
            wifiTipShown = true;
            Toast wifiTips = new Toast(BaseApplication.getContext());
            // Inflates with the activity reported by the tracker and no parent, while the toast
            // itself uses the application context.
            View view = LayoutInflater.from(ActivityTracker.getInstance().getActivity()).inflate(R.layout.video_net_tips, null);
            TextView tv = view.findViewById(R.id.tv_desc);
            tv.setText("当前非wifi环境，请注意流量消耗");
            wifiTips.setGravity(Gravity.CENTER, 0, 0);
            wifiTips.setView(view);
            wifiTips.setDuration(Toast.LENGTH_SHORT);
            wifiTips.show();
        } catch (Exception e) {
            // Failures are only logged, so the tip silently does not show.
            Logger.debug("JZVD", "showWifiDialog error:" + e.getMessage());
        }


    }

    public void setDataSourceEntity(SmallVideoEntity item) {
        dataSourceEntity = item;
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
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout);
        // Runs after the base call, so the bottom progress bar always shows and the loading
        // spinner always hides, whatever the bottomPro and loadingPro arguments asked for.
        bottomProgressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
    }


    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        Logger.debug("JZVD", "onInfo what - " + what + " extra - " + extra);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_small_video_layout;
    }
}
