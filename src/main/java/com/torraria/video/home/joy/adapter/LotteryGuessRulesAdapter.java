/*
 * Binds rule rows into two text columns from a list held by reference. Rows whose type is "title"
 * show fixed header text in bold; the rest show the row's name and reward in normal weight.
 */
package com.torraria.video.home.joy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.joy.entry.LotteryGuessRulesEntry;

import java.util.List;

/**
 * 幸运竞猜规则列表, type "title" 的行为表头
 */
public class LotteryGuessRulesAdapter extends RecyclerView.Adapter<LotteryGuessRulesAdapter.ViewHolder> {
    private final Context context;
    private final List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> rules;

    public LotteryGuessRulesAdapter(Context context, List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> rules) {
        this.context = context;
        // The list is not copied, so changes to it need the usual notify calls before the view
        // shows them.
        this.rules = rules;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.lottery_guess_rule_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean rule = rules.get(position);
        boolean title = "title".equals(rule.getType());
        holder.nameView.setText(title ? "竞猜结果" : rule.getName());
        holder.rewardView.setText(title ? "奖励" : rule.getReward());
        // The typeface is set for both kinds of row because a recycled holder keeps the weight of
        // its last binding; a title holder reused for a rule would otherwise stay bold.
        holder.nameView.setTypeface(null, title ? Typeface.BOLD : Typeface.NORMAL);
        holder.rewardView.setTypeface(null, title ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return rules == null ? 0 : rules.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView rewardView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            rewardView = itemView.findViewById(R.id.tv_reward);
        }
    }
}
