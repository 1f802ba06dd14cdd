/*
 * Feeds an endlessly scrolling list. It reports Integer.MAX_VALUE items and inflates one image row
 * per holder, and binding sets nothing, so every row shows what auto_list_item itself defines.
 */
package com.torraria.video.home.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;

public class AutoPollAdapter extends RecyclerView.Adapter {
    private final Context context;

    public AutoPollAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PollHolder) holder, position);
    }

    public PollHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.auto_list_item, parent, false);
        return new AutoPollAdapter.PollHolder(view);
    }

    /**
     * No per-position data is bound, so a recycled holder needs no reset.
     */
    public void bindHolder(PollHolder holder, int position) {
    }

    class PollHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public PollHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_login_bg);
        }
    }

    @Override
    public int getItemCount() { //自动轮播，条目数不设上限
        // No data list backs these positions, so the huge count is never used as an index; it only
        // lets scrolling go on without reaching an end.
        return Integer.MAX_VALUE;
    }
}
