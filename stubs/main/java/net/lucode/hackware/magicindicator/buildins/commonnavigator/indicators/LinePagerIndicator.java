// Stand-in for MagicIndicator's line indicator (net.lucode.hackware.magicindicator, not served): a line at the
// bottom under the selected tab, as wide as the tab or (MODE_EXACTLY) the given width.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private float lineWidth;
    private float lineHeight;
    private int tabLeft;
    private int tabRight;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setColors(int... colors) {
        if (colors.length > 0) {
            // Only the first colour is used; the library blends the colours across pages.
            paint.setColor(colors[0]);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int left, int right) {
        tabLeft = left;
        tabRight = right;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tabRight <= tabLeft) {
            return;
        }
        float left = tabLeft;
        float right = tabRight;
        // Every other mode spans the whole tab, including the library's wrap-content mode.
        if (mode == MODE_EXACTLY) {
            float centre = (tabLeft + tabRight) / 2f;
            left = centre - lineWidth / 2;
            right = centre + lineWidth / 2;
        }
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
