/*
 * The overlay view is inflated and added on the first set404Visiable() call; after that it is only
 * shown or hidden. Taps on it go to whatever RefreshListener is set at tap time, or nowhere if
 * none is set.
 */
package com.lannevel.box.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevel.box.R;

/**
 * A FrameLayout that lays a "no network" view over its content; tapping it asks for a refresh.
 */
public class NoNetWitheFrameLayout extends FrameLayout {

    public interface RefreshListener {
        void onRefresh();
    }

    private View noNetView;
    private RefreshListener refreshListener;

    public NoNetWitheFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void set404Visiable(boolean visible) {
        if (noNetView == null) {
            noNetView = LayoutInflater.from(getContext()).inflate(R.layout.layout_no_net, this, false);
            noNetView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
            // Added last, so it draws over the children from the layout file. Inflating with
            // attachToRoot false still gives it layout params for this parent.
            addView(noNetView);
        }
        noNetView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
