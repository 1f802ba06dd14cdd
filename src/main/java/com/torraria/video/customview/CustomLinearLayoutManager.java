/*
 * Adds no behaviour to LinearLayoutManager; its one constructor passes the context up, giving a
 * vertical, non-reversed layout.
 */
package com.torraria.video.customview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The LinearLayoutManager the lists use (vertical by default; callers set the orientation).
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
