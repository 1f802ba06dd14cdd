/*
 * Binds the sign-in days of TaskEntity into the sign-in card's RecyclerView, one cell per
 * SignInListBean in list order. It keeps the given list as it is, and a null list shows no cells.
 */
package com.torraria.video.home.task;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.task.entity.TaskEntity;

import java.util.List;

/**
 * The sign-in card's days: reward and day, "已签到" once signed (status -1), highlighted when it can be
 * claimed today (status 1).
 */
public class SignListAdapter extends RecyclerView.Adapter<SignListAdapter.SignViewHolder> {
    private final Context context;
    private final List<TaskEntity.SignInListBean> signList;

    public SignListAdapter(Context context, List<TaskEntity.SignInListBean> signList) {
        this.context = context;
        this.signList = signList;
    }

    @Override
    public SignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SignViewHolder(LayoutInflater.from(context).inflate(R.layout.sign_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SignViewHolder holder, int position) {
        TaskEntity.SignInListBean bean = signList.get(position);
        // A signed day (status -1) shows the signed text in place of its reward. Every other
        // status shows "+" followed by the reward string as sent, so reward "100" shows "+100".
        holder.rewardView.setText(bean.getStatus() == -1 ? "已签到" : "+" + bean.getReward());
        holder.dayView.setText(bean.getTitle());
        // Only status 1 gets the highlight background; signed days and all other days share the
        // plain one. It is set on every bind, so a reused cell never keeps an earlier day's
        // background.
        holder.itemView.setBackgroundColor(bean.getStatus() == 1 ? Color.parseColor("#FFE3B8") : Color.parseColor("#F5F5F5"));
    }

    @Override
    public int getItemCount() {
        return signList == null ? 0 : signList.size();
    }

    static class SignViewHolder extends RecyclerView.ViewHolder {
        final TextView rewardView;
        final TextView dayView;

        SignViewHolder(View view) {
            super(view);
            rewardView = view.findViewById(R.id.tv_sign_reward);
            dayView = view.findViewById(R.id.tv_sign_day);
        }
    }
}
