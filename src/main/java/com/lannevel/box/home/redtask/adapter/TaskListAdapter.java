/*
 * Builds the task tab's outer list from TaskEntity rows, choosing each row's layout from its
 * view_type: 1 is the login prompt, 2 the sign-in card, and any other value the task-group layout.
 * getItemViewType returns view_type unchanged, so onCreateViewHolder and onBindViewHolder switch
 * on the same number and each bind method's cast matches the holder that was created. The sign
 * card nests a SignAdapter grid and each task group nests a TaskAdapter list, and both are rebuilt
 * on every bind. Taps on the sign button go out through the SignClickListener set by the owning
 * fragment.
 */
package com.lannevel.box.home.redtask.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.redtask.entity.TaskEntity;
import com.torraria.video.customview.CustomLinearLayoutManager;

import java.util.List;

import answer.core.AnswerDialogHelper;
import answer.core.Logger;

public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so the owner can refill it in place and then call notifyDataSetChanged.
     */
    private List<TaskEntity> entities;
    private Context context;

    /**
     * Null until setSignClickListener is called, and sign taps before that are ignored.
     */
    private SignClickListener listener;

    private CountDownTimer countDownTimer = null;


    public void setSignClickListener(SignClickListener listener) {
        this.listener = listener;
    }

    public TaskListAdapter(Context context, List<TaskEntity> entities) {
        this.entities = entities;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.sigin_no_login_layout, parent, false);
            LoginViewHolder viewHolder = new LoginViewHolder(itemView);
            return viewHolder;
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.sigin_list_layout, parent, false);
            SignViewHolder viewHolder = new SignViewHolder(itemView);
            return viewHolder;
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_task_list, parent, false);
            TaskViewHolder viewHolder = new TaskViewHolder(itemView);
            return viewHolder;

        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding, such as a null sign list, is logged and the row is left
        // unbound instead of crashing the list.
        try {
            TaskEntity entity = entities.get(position);
            if (entity == null) {
                return;
            }
            int type = entity.view_type;
            // Only types 1, 2 and 3 are bound; a row of any other type gets the task-group layout
            // but no data.
            switch (type) {
                case 1:
                    bindLoginHolder(holder, position);
                    break;
                case 2:
                    bindSignHolder(holder, position);
                    break;
                case 3: {
                    bindTaskHolder(holder, position);
                }
                break;
            }
        } catch (Exception e) {
            Logger.error("AttentionListAdapter", "AttentionListAdapter error:" + e.getMessage());
        }

    }

    private void bindLoginHolder(RecyclerView.ViewHolder holder, final int position) {
        // The whole login row is the tap target.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswerDialogHelper.showWxLoginDialog(context);
            }
        });
    }

    class LoginViewHolder extends RecyclerView.ViewHolder {
        public LoginViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void bindSignHolder(RecyclerView.ViewHolder holder, final int position) {
        SignViewHolder signHolder = (SignViewHolder) holder;
        final TaskEntity entity = entities.get(position);
        signHolder.dayView.setText(entity.getSign_count() + "");
        // Today's reward: the cell at rank - 1, as SignAdapter highlights it.
        int today = entity.getRank() - 1;
        signHolder.rewardView.setText(today >= 0 && today < entity.getSign_list().size() ? entity.getSign_list().get(today).getReward() + "" : "");

        // Seven columns lay the sign list out one week per row: a 7-day list fills one row and a
        // 14-day list fills two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
        signHolder.signRecycler.setLayoutManager(gridLayoutManager);
        // A new SignAdapter on each bind carries this entity's rank and status, which decide how
        // each day cell is drawn.
        SignAdapter adapter = new SignAdapter(context, entity.getSign_list(), entity.getRank(), entity.getStatus());
        signHolder.signRecycler.setAdapter(adapter);

        // Status 0 is the only state with the active button look, and the only one in which a tap
        // does anything.
        if (entity.getStatus() == 0) {
            signHolder.signButton.setBackgroundResource(R.drawable.red_btn_shap1);
            signHolder.signButton.setText("立即签到");
        } else {
            //status 已签到
            signHolder.signButton.setBackgroundResource(R.drawable.red_btn_shap2);
            signHolder.signButton.setText("今日已签到");
        }

        //立即签到
        signHolder.signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read again at tap time from the entity bound to this row; a sign-in is
                // sent only when status is 0 and a listener is set.
                if (entity.getStatus() == 0) {
                    if (listener != null) listener.onSignClick();
                }
            }
        });

    }

    class SignViewHolder extends RecyclerView.ViewHolder {

        public TextView dayView;
        public TextView rewardView;
        public RecyclerView signRecycler;
        public TextView signButton;

        public SignViewHolder(View itemView) {
            super(itemView);

            dayView = itemView.findViewById(R.id.tv_sign_day);
            rewardView = itemView.findViewById(R.id.tv_flash_reward);
            signButton = itemView.findViewById(R.id.tv_sign_btn);
            signRecycler = itemView.findViewById(R.id.sign_recycler);
        }
    }

    private void bindTaskHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.debug("AttentionListAdapter", "handleAttentionHolder position=" + position);

        TaskViewHolder taskHolder = (TaskViewHolder) holder;
        TaskEntity entity = entities.get(position);
        taskHolder.nameView.setText(entity.getTask_name());

        // Each bind creates a fresh inner adapter and layout manager for this group's data list.
        TaskAdapter taskAdapter = new TaskAdapter(context, entity.getData_list());

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(context);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        taskHolder.taskRecycler.setLayoutManager(linearLayoutManager);
        taskHolder.taskRecycler.setAdapter(taskAdapter);

        // The inner list neither takes focus nor runs its own nested scrolling, so scroll gestures
        // are left to the outer list.
        taskHolder.taskRecycler.setFocusableInTouchMode(false);
        taskHolder.taskRecycler.setFocusable(false);
        taskHolder.taskRecycler.setNestedScrollingEnabled(false);

        // The bottom view shows only on the final row; with 5 entities, only position 4 shows it.
        if (position == entities.size() - 1) {
            taskHolder.bottomView.setVisibility(View.VISIBLE);
        } else {
            taskHolder.bottomView.setVisibility(View.GONE);
        }
    }

    class TaskViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private RecyclerView taskRecycler;

        public View bottomView;

        public TaskViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_task_name);
            taskRecycler = itemView.findViewById(R.id.task_recycler);

            bottomView = itemView.findViewById(R.id.view_bottom);

        }
    }

    @Override
    public int getItemViewType(int position) {
        TaskEntity entity = entities.get(position);
        Logger.debug("getItemViewType", entities.size() + "  " + entity.view_type);
        // Returned as it is, so the values set in TaskEntity.view_type are the view types
        // RecyclerView uses when recycling holders.
        return entity.view_type;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return entities == null ? 0 : entities.size();
    }

    public interface SignClickListener {
        void onSignClick();
    }
}
