/*
 * Renders one cell per sign-in day from a sign list, choosing each cell's look from two numbers
 * fixed at construction: rank and status. When status is 0 the cell at rank - 1 gets the
 * highlighted style; when status is non-zero the cell at rank does. Every other cell gets the
 * plain grey style. TaskListAdapter builds a new instance on each bind of its sign card, so rank
 * and status never change during an adapter's life.
 */
package com.lannevel.box.home.redtask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.redtask.entity.TaskEntity;

import java.util.List;

public class SignAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TaskEntity.SignListBean> signList;
    /**
     * With rank 0 no position equals rank - 1, so position 0 can match only through the rank
     * branch.
     */
    private int rank = 0;
    /**
     * The code tells apart only 0 and non-zero.
     */
    private int status = 0;

    class SignViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout countLayout;
        public TextView dayView;
        public TextView rewardView;
        public LinearLayout signLayout;
        public ImageView iconView;
        public TextView cashView;

        public SignViewHolder(View itemView) {
            super(itemView);
            rewardView = itemView.findViewById(R.id.tv_sign_reward);
            dayView = itemView.findViewById(R.id.tv_sign_day);
            countLayout = itemView.findViewById(R.id.layout_sign_count);
            cashView = itemView.findViewById(R.id.tv_current_cash);
            signLayout = itemView.findViewById(R.id.lay_sign);
            iconView = itemView.findViewById(R.id.img_icon);
        }
    }

    public SignAdapter(Context context, List<TaskEntity.SignListBean> signList, int rank, int status) {
        this.context = context;
        this.signList = signList;
        this.rank = rank;
        this.status = status;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_sigin, parent, false);
        SignViewHolder viewHolder = new SignViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    private void bindHolder(RecyclerView.ViewHolder holder, int position) {
        SignViewHolder signHolder = (SignViewHolder) holder;
        TaskEntity.SignListBean signBean = signList.get(position);
        // Reward text is set for every cell before the branches, which then set only colours,
        // images, day labels and the counter badge.
        signHolder.rewardView.setText(signBean.getReward() + "");

        // Each branch sets the day label, background, day colour and badge visibility, so a
        // recycled cell keeps no state from its earlier position. Labels count from 1, so position
        // 0 reads "1天".
        if (rank - 1 == position) {
            signHolder.countLayout.setVisibility(View.VISIBLE);
            signHolder.countLayout.setBackgroundResource(R.drawable.sigined);
            signHolder.cashView.setText("+" + signBean.getReward());
            if (status == 0) {
                signHolder.dayView.setText((position + 1) + "天");
                signHolder.signLayout.setBackgroundResource(R.drawable.signed);
                signHolder.dayView.setTextColor(Color.rgb(249, 185, 27));
            } else {
                signHolder.dayView.setText((position + 1) + "天");
                signHolder.signLayout.setBackgroundResource(R.drawable.sign);
                signHolder.dayView.setTextColor(Color.rgb(135, 143, 154));
                signHolder.countLayout.setVisibility(View.INVISIBLE);
            }
        } else if (rank == position) {
            if (status != 0) {
                signHolder.countLayout.setVisibility(View.VISIBLE);
                signHolder.countLayout.setBackgroundResource(R.drawable.sigined1);
                signHolder.cashView.setText("明日可领");
                signHolder.dayView.setText((position + 1) + "天");
                signHolder.signLayout.setBackgroundResource(R.drawable.signed);
                signHolder.dayView.setTextColor(Color.rgb(249, 185, 27));
            } else {
                signHolder.signLayout.setBackgroundResource(R.drawable.sign);
                signHolder.dayView.setText((position + 1) + "天");
                signHolder.countLayout.setVisibility(View.INVISIBLE);
                signHolder.dayView.setTextColor(Color.rgb(135, 143, 154));
            }
        } else {
            signHolder.signLayout.setBackgroundResource(R.drawable.sign);
            signHolder.dayView.setText((position + 1) + "天");
            signHolder.countLayout.setVisibility(View.INVISIBLE);
            signHolder.dayView.setTextColor(Color.rgb(135, 143, 154));
        }

        // This second pass picks the reward colour and the icon. With rank 3, status 0 lights
        // position 2 in white with the selected icon, while a non-zero status lights position 3
        // instead.
        if (status == 0) {
            if (rank - 1 == position) {
                signHolder.rewardView.setTextColor(Color.WHITE);
                signHolder.iconView.setImageResource(R.drawable.sign_select);

            } else {
                signHolder.rewardView.setTextColor(Color.rgb(154, 163, 179));
                signHolder.iconView.setImageResource(R.drawable.sign_normal);
            }
        } else {

            if (rank == position) {
                signHolder.rewardView.setTextColor(Color.WHITE);
                signHolder.iconView.setImageResource(R.drawable.sign_select);
            } else {
                signHolder.rewardView.setTextColor(Color.rgb(154, 163, 179));
                signHolder.iconView.setImageResource(R.drawable.sign_normal);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero cells.
        return signList == null ? 0 : signList.size();
    }
}
