/*
 * ViewPager whose swiping can be switched off: when scanScroll is false both touch hooks return
 * false, so the pager neither intercepts nor consumes gestures.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可禁用滑动的ViewPager
 */
public class CustomViewPager extends ViewPager {
    /**
     * True by default, so swiping works until setScanScroll(false) is called.
     */
    private boolean scanScroll = true;


    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setScanScroll(boolean isCan) {
        this.scanScroll = isCan;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scanScroll)
            return super.onInterceptTouchEvent(event);

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scanScroll)
            return super.onTouchEvent(event);

        return false;
    }
}
