/*
 * Scrolls the list by 2 px on both axes about every 16 ms while started. start() posts a
 * PollRunnable on the view's message queue, each run scrolls and posts itself again, and stop()
 * clears the flag and removes the pending run. The runnable holds the view only through a weak
 * reference and stops posting again once the view is gone or polling is off.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {

    private boolean scrollEnabled;    // 滚动可用标识

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //简单的开启RecyclerView的循环功能
    public void start() {
        if (polling) {
            stop();//polling为true的时候，则需要先停止运行中的runnable
        }
        scrollEnabled = true;
        polling = true;
        postDelayed(pollTask, 16);
    }

    public void stop() {
        polling = false;
        removeCallbacks(pollTask);
    }

    private boolean polling;
    /**
     * Created once per view. start and stop post and remove this same instance, which is how
     * removeCallbacks finds the pending run.
     */
    PollRunnable pollTask = new PollRunnable(this);

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // 不消费触摸事件，自动滚动不受触摸影响
        return false;
    }

    //滚动的Runnable
    static class PollRunnable implements Runnable {

        private final WeakReference<AutoPollRecyclerView> viewRef;

        public PollRunnable(AutoPollRecyclerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = viewRef.get();
            if (recyclerView != null && recyclerView.polling && recyclerView.scrollEnabled) {
                //每16ms在水平和竖直方向各滚动2像素
                recyclerView.scrollBy(2, 2);
                recyclerView.postDelayed(recyclerView.pollTask, 16);
            }
        }
    }
}
