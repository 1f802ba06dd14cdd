/*
 * A RelativeLayout title bar inflated from XML that can blank all its children at once.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 你画我猜/表情页的标题栏
 */
public class DrawTitleView extends RelativeLayout {

    public DrawTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides every child, as TitleView.hideAllViews does when the bar sits in a dialog.
     */
    public void hideViews() {
        // Uses INVISIBLE rather than GONE, so the children keep their space and the bar's height
        // stays the same.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(INVISIBLE);
        }
    }
}
