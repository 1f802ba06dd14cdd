/*
 * Fills a RecyclerView with one sign-in row at position 0 followed by one row per daily task, so
 * adapter position p maps to taskList index p - 1. getItemViewType and onCreateViewHolder choose
 * the layout by position. onBindViewHolder sends position 0 to bindSignHolder and the rest to
 * bindTaskHolder. Sign-in data arrives separately through setSignData and is copied into a
 * horizontal inner list owned by each SignHolder. Taps on the sign-in button and on each task
 * button are forwarded to TaskClickHandler2.
 */
package com.torraria.video.home.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.task.entity.TaskEntity;

import java.util.ArrayList;
import java.util.List;

import answer.core.TaskClickHandler2;
import answer.core.ImageLoader;
import answer.core.Logger;

public class DailyTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<TaskEntity.DailyTaskListBean> taskList;
    private List<TaskEntity.SignInListBean> signInList;
    private String signTitle;
    private String signIconUrl;
    private TaskActionListener actionListener = null;


    /**
     * Only stores references; nothing here refreshes the list, and bindSignHolder does nothing
     * while signInList is null.
     */
    public void setSignData(String name, String url, List<TaskEntity.SignInListBean> signInListBeans) {
        this.signInList = signInListBeans;
        this.signIconUrl = url;
        this.signTitle = name;
    }

    public DailyTaskAdapter(Context context, List<TaskEntity.DailyTaskListBean> list) {
        this.context = context;
        this.taskList = list;
    }

    public interface TaskActionListener {
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public TextView taskTitleView;
        public TextView rewardNumView;
        public ImageView taskButton;
        public ImageView coinIcon;
        public ProgressBar progressBar;
        public TextView progressView;
        public TextView progressAllView;

        public ViewHolder(View view) {
            super(view);
            taskButton = view.findViewById(R.id.ib_task_btn);
            progressView = view.findViewById(R.id.tv_progress);
            progressAllView = view.findViewById(R.id.tv_progress_all);
            taskTitleView = view.findViewById(R.id.tv_task_title);
            rewardNumView = view.findViewById(R.id.tv_reward_num);
            coinIcon = view.findViewById(R.id.iv_coin_icon);
            progressBar = view.findViewById(R.id.task_progress);
        }
    }

    /**
     * Each holder owns its own list and SignListAdapter; bindSignHolder refills that list in
     * place, so the inner adapter keeps the same backing list.
     */
    public final class SignHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RecyclerView signRecycler;
        public ImageView coinIcon;
        public ImageView rewardButton;
        public List<TaskEntity.SignInListBean> signList;
        public SignListAdapter signAdapter;

        public SignHolder(View view) {
            super(view);
            rewardButton = view.findViewById(R.id.iv_get_reward);
            titleView = view.findViewById(R.id.tv_sign_title);
            signRecycler = view.findViewById(R.id.sign_recycler);
            coinIcon = view.findViewById(R.id.iv_coin_icon);
            signList = new ArrayList<>();
            // Uses the adapter's context, which onCreateViewHolder fills from the parent when the
            // constructor received null.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            signRecycler.setLayoutManager(linearLayoutManager);
            signAdapter = new SignListAdapter(context, signList);
            signRecycler.setAdapter(signAdapter);
        }
    }

    public void setTaskActionListener(TaskActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null constructor context is replaced by the parent's context the first time a holder
        // is created.
        if (context == null) {
            context = parent.getContext();
        }
        // View type 0 is only ever returned for position 0, the sign-in row.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.daily_sign_item, parent, false);
            return new SignHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.task_item_type_1, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding errors, such as a failed cast or a bad index, are logged and swallowed so that
        // one bad row does not crash the list.
        try {
            if (position == 0) {
                bindSignHolder(holder);
            } else {
                bindTaskHolder(holder, position);
            }
        } catch (Exception e) {
            Logger.d("DailyTaskAdapter", "DailyTaskAdapter error=" + e.getMessage());
        }
    }

    private void bindSignHolder(RecyclerView.ViewHolder holder) {
        if (signInList == null) {
            return;
        }
        SignHolder signHolder = (SignHolder) holder;
        signHolder.titleView.setText(signTitle);
        ImageLoader.load(signHolder.rewardButton, signIconUrl);
        // Clearing and then adding keeps the list reference the inner adapter was built with.
        signHolder.signList.clear();
        signHolder.signList.addAll(signInList);
        signHolder.signAdapter.notifyDataSetChanged();
        signHolder.rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskClickHandler2.onSignInClick(context, signInList);
            }
        });
    }

    private void bindTaskHolder(RecyclerView.ViewHolder holder, final int position) {
        if (taskList == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        // Offset by one because position 0 is the sign-in row; position 3 binds taskList.get(2).
        final TaskEntity.DailyTaskListBean task = taskList.get(position - 1);
        viewHolder.taskTitleView.setText(task.getDesc());
        viewHolder.rewardNumView.setText("x" + task.getReward());
        ImageLoader.load(viewHolder.taskButton, task.getIcon(), R.drawable.not_complete);
        viewHolder.progressView.setText("" + task.getFishing_num());
        viewHolder.progressAllView.setText("/" + task.getTotal_num());

        viewHolder.progressBar.setMax(task.getTotal_num());
        // A task counts as done when fishing_num reaches total_num: it gets the green drawable and
        // a full bar. For example, 5 of 3 caps the bar at 3 while the text still reads 5/3.
        int resourceId = task.getFishing_num() >= task.getTotal_num() ? R.drawable.progress_gree : R.drawable.progress_yellow;
        viewHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(resourceId));
        viewHolder.progressBar.setProgress(task.getFishing_num() >= task.getTotal_num() ? task.getTotal_num() : task.getFishing_num());
        viewHolder.coinIcon.setBackgroundResource(R.drawable.coin_icon);
        viewHolder.taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaskClickHandler2.onDailyTaskClick(context, task);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra item for the sign-in row; with a null list only that row remains.
        if (taskList != null) {
            return taskList.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }
}
