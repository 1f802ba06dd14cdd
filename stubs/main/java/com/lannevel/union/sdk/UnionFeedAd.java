// Stand-in for the maker's union feed ad (com.lannevel.union): no ad, no network; its view is an empty frame.
package com.lannevel.union.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnionFeedAd {

    public interface DislikeCallback {
        void onSelected(int position, String value, boolean enforce);

        void onShow();

        void onCancel();

        void onRefuse();
    }

    private final View view;

    public UnionFeedAd(Context context) {
        view = new FrameLayout(context);
    }

    public View getView() {
        return view;
    }

    public void render() {
    }

    public void setDislikeCallback(DislikeCallback callback) {
    }
}
