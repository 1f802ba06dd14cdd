/*
 * Shows the scratch-card rule rows in a RecyclerView, one row per ItemsBean of LotteryRuleEntry,
 * each with its time and description text. The adapter keeps the caller's list as it is, so a
 * caller that changes the list must notify the adapter itself.
 */
package com.torraria.video.home.joy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.joy.entry.LotteryRuleEntry;

import java.util.List;

/**
 * 刮刮卡规则列表: 时间段 + 派发卡数, status 1 为表头/当前时段
 */
public class LotteryRuleAdapter extends RecyclerView.Adapter<LotteryRuleAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference and not copied. It may be null, and getItemCount treats null as no rows.
     */
    private final List<LotteryRuleEntry.DataBean.ItemsBean> items;

    public LotteryRuleAdapter(Context context, List<LotteryRuleEntry.DataBean.ItemsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.lottery_rule_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LotteryRuleEntry.DataBean.ItemsBean item = items.get(position);
        holder.timeView.setText(item.getTime());
        holder.descView.setText(item.getDesc());
        // Both text views take the same color: status 1 gets the highlight and every other status
        // the plain color. The color is set on every bind, so a reused ViewHolder never keeps an
        // earlier row's color.
        int color = item.getStatus() == 1 ? Color.parseColor("#F47961") : Color.parseColor("#333333");
        holder.timeView.setTextColor(color);
        holder.descView.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView descView;

        ViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            descView = itemView.findViewById(R.id.tv_desc);
        }
    }
}
