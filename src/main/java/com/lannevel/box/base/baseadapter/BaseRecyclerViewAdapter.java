/*
 * Subclasses supply onCreateItemViewHolder and onBindItemViewHolder, and may override getItemType.
 * The RecyclerView callbacks delegate to these. The row count comes from the loader, and is 0 when
 * there is no loader.
 */
package com.lannevel.box.base.baseadapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import answer.core.BaseDataLoader;

/**
 * An adapter over a BaseDataLoader's list: the count is the loader's, and subclasses create, bind
 * and type the rows.
 */
public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected BaseDataLoader dataLoader;

    public BaseRecyclerViewAdapter(Context context, BaseDataLoader dataLoader) {
        this.context = context;
        this.dataLoader = dataLoader;
    }

    public abstract BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(BaseViewHolder holder, int position);

    public int getItemType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders come from onCreateItemViewHolder, which returns BaseViewHolder, so this cast
        // holds for every row it created.
        onBindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public int getItemCount() {
        // The adapter keeps no list of its own. After the loader's data changes, notify the
        // adapter so it reads this count again.
        return dataLoader == null ? 0 : dataLoader.getCount();
    }
}
