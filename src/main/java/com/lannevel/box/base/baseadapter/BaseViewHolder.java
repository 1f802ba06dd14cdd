/*
 * A ViewHolder that binds one item of type T; bindData also gets the row's position and the
 * adapter.
 */
package com.lannevel.box.base.baseadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T data, int position, RecyclerView.Adapter adapter);
}
