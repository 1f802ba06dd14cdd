/*
 * Draws three layers on each frame: the full track, the fill from the left, then 2-pixel ticks on
 * top, so the ticks always show over the fill. setProgress stores the caller's limits list itself,
 * so later edits to that list appear on the next draw.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A progress bar with tick marks: the filled part is a fraction of the width, and each limit (a
 * percentage) draws a tick where that stage ends.
 */
public class TickProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction;
    private List<Integer> limits = new ArrayList<>();

    public TickProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float fraction, List<Integer> limits) {
        // Out-of-range values are clamped: 1.3 draws full and -0.2 draws empty.
        this.fraction = Math.max(0f, Math.min(1f, fraction));
        this.limits = limits == null ? new ArrayList<Integer>() : limits;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(Color.parseColor("#FFE0E0E0"));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(Color.parseColor("#FFF47961"));
        canvas.drawRect(0, 0, w * fraction, h, paint);
        paint.setColor(Color.parseColor("#FF5D4037"));
        for (Integer limit : limits) {
            // The product is an int before the float division. Width 300 and limit 40 give x =
            // 120, so the tick runs from 119 to 121.
            float x = w * limit / 100f;
            canvas.drawRect(x - 1, 0, x + 1, h, paint);
        }
    }
}
