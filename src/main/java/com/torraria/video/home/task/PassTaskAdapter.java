/*
 * Shows a list of task beans in a RecyclerView, choosing a row layout from each bean's type
 * string, and adds one extra row after the last task that shows the next-level text.
 * getItemViewType maps each position to a view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder sends the holder to one bind method per type. Progress rows compare
 * now_level with need_level: a tap either shows a toast with the remaining count or passes the
 * task to TaskClickHandler2. Answer rows pass taps to the OnAnswerClickListener. The footer text
 * comes from whatever setNextLevelData stored before that row was bound.
 */
package com.torraria.video.home.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.torraria.video.home.task.entity.TaskEntity;

import java.util.List;

import answer.core.TaskClickHandler2;
import answer.core.ImageLoader;
import answer.core.Logger;
import answer.core.RichTextUtils;
import answer.core.Toaster;

public class PassTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Placed into the next_level_desc format string by bindNextLevelHolder; it changes only
     * through setNextLevelData.
     */
    private String nextLevel;
    /**
     * The caller's list, kept by reference rather than copied; positions 0 to size-1 are task rows
     * and position size is the footer row.
     */
    private List<TaskEntity.CgTaskListBean> tasks;

    private List<TaskEntity.CgGfTaskListBean> guanfenTasks;
    private OnAnswerClickListener listener;
    /**
     * May arrive null from the constructor; onCreateViewHolder then fills it from the parent, and
     * the bind methods later use it for resources and click handling.
     */
    private Context context;

    /**
     * Stores the values but does not notify the adapter, so the footer only shows a new nextLevel
     * after the caller refreshes the list.
     */
    public void setNextLevelData(String nextLevel, List<TaskEntity.CgGfTaskListBean> data) {
        this.guanfenTasks = data;
        this.nextLevel = nextLevel;
    }

    /**
     * Answer rows call this listener directly on a button tap, so it has to be set before any
     * answer row can be tapped.
     */
    public void setAnswerClickListener(OnAnswerClickListener listener) {
        this.listener = listener;
    }


    public PassTaskAdapter(Context context, List<TaskEntity.CgTaskListBean> data) {
        this.context = context;
        this.tasks = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.task_item_type_1, parent, false);
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.task_item_type_extract, parent, false);
                viewHolder = new ExtractHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.task_item_type_guanfen, parent, false);
                viewHolder = new GuanfenViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.task_item_type_1, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.next_level_layout, parent, false);
                viewHolder = new NextLevelHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.task_item_type_answer, parent, false);
                viewHolder = new AnswerHolder(view);
                break;
            default:
                viewHolder = new ViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (tasks == null) {
            return;
        }

        if (getItemViewType(position) == 0) {
            bindExtractHolder(holder, position);
        } else if (getItemViewType(position) == 1) {
            bindGuanfenHolder(holder, position);
        } else if (getItemViewType(position) == 3) {
            bindNextLevelHolder(holder);
        } else if (getItemViewType(position) == 4) {
            bindAnswerHolder(holder, position);
        } else {
            bindProgressHolder(holder, position);
        }
    }

    /**
     * Fills a guanfen row with the title, the reward, a level count such as "3" next to "/10", a
     * progress bar and a description. A tap is only forwarded once the task's level target is met.
     */
    private void bindGuanfenHolder(RecyclerView.ViewHolder holder, int position) {
        GuanfenViewHolder questionHolder = (GuanfenViewHolder) holder;
        TaskEntity.CgTaskListBean task = tasks.get(position);
        questionHolder.titleText.setText(task.getTitle());
        questionHolder.rewardText.setText("x" + task.getReward());
        ImageLoader.load(questionHolder.btnTask, task.getIcon(), R.drawable.not_complete);
        questionHolder.progressText.setText("" + task.getNow_level());
        questionHolder.progressAllText.setText("/" + task.getNeed_level());
        questionHolder.progressBar.setMax(task.getNeed_level());
        // The bar turns green once now_level reaches need_level, where the claim is allowed.
        int drawable = task.getNow_level() >= task.getNeed_level() ? R.drawable.progress_gree : R.drawable.progress_yellow;
        questionHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(drawable));
        // Clamps the progress to the maximum, so now_level 12 with need_level 10 draws a full bar
        // of 10.
        questionHolder.progressBar.setProgress(task.getNow_level() > task.getNeed_level() ? task.getNeed_level() : task.getNow_level());
        questionHolder.descText.setText(task.getDesc());
        // The listener keeps the bean itself, so the check at tap time reads the bean's current
        // levels rather than those present when the row was bound.
        questionHolder.btnTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the target is met, the toast reports need minus now: need_level 10 and
                // now_level 3 give 7.
                if (task.getNow_level() < task.getNeed_level()) {
                    String msg = "还差" + (task.getNeed_level() - task.getNow_level()) + "道题即可瓜分";
                    Toaster.show(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT);
                } else {
                    TaskClickHandler2.onCgTaskClick(context, task);
                }
            }
        });
    }

    /**
     * An extract row shows a coloured title, the description as a tip, and a clamped progress bar.
     * It sets no bar colour and no reward text; it only changes the toast wording.
     */
    private void bindExtractHolder(RecyclerView.ViewHolder holder, int position) {
        ExtractHolder extractHolder = (ExtractHolder) holder;
        TaskEntity.CgTaskListBean task = tasks.get(position);
        extractHolder.titleText.setText(RichTextUtils.colorize(task.getTitle(), "#F47961"));
        extractHolder.tipsText.setText(task.getDesc());
        ImageLoader.load(extractHolder.btnTask, task.getIcon(), R.drawable.not_complete);
        extractHolder.progressBar.setMax(task.getNeed_level());
        extractHolder.progressBar.setProgress(task.getNow_level() > task.getNeed_level() ? task.getNeed_level() : task.getNow_level());
        extractHolder.btnTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task.getNow_level() < task.getNeed_level()) {
                    String msg = "还差" + (task.getNeed_level() - task.getNow_level()) + "道题即可提现";
                    Toaster.show(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT);
                } else {
                    TaskClickHandler2.onCgTaskClick(context, task);
                }

            }
        });
    }

    /**
     * Binds the footer. The value is concatenated with an empty string before formatting, so the
     * format always receives a String.
     */
    private void bindNextLevelHolder(RecyclerView.ViewHolder holder) {
        NextLevelHolder nextLevelHolder = (NextLevelHolder) holder;
        Logger.log("PassTaskAdapter", "nextLevel=" + nextLevel);
        nextLevelHolder.descText.setText(String.format(context.getResources().getString(R.string.next_level_desc), nextLevel + ""));
    }

    /**
     * Binds a win row. It works like the guanfen row but with a coloured title, no description,
     * and an extra withdraw icon.
     */
    private void bindProgressHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder questionHolder = (ViewHolder) holder;
        TaskEntity.CgTaskListBean task = tasks.get(position);
        questionHolder.titleText.setText(RichTextUtils.colorize(task.getTitle(), "#F47961"));
        questionHolder.rewardText.setText("x" + task.getReward());
        ImageLoader.load(questionHolder.btnTask, task.getIcon(), R.drawable.not_complete);
        questionHolder.progressText.setText("" + task.getNow_level());
        questionHolder.progressAllText.setText("/" + task.getNeed_level());
        questionHolder.progressBar.setMax(task.getNeed_level());
        int drawable = task.getNow_level() >= task.getNeed_level() ? R.drawable.progress_gree : R.drawable.progress_yellow;
        questionHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(drawable));
        // Using >= here gives the same clamped value as > would, because at equality both branches
        // return need_level.
        questionHolder.progressBar.setProgress(task.getNow_level() >= task.getNeed_level() ? task.getNeed_level() : task.getNow_level());
        questionHolder.btnTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task.getNow_level() < task.getNeed_level()) {
                    String msg = "还差" + (task.getNeed_level() - task.getNow_level()) + "道题即可领取奖励";
                    Toaster.show(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT);
                } else {
                    TaskClickHandler2.onCgTaskClick(context, task);
                }
            }
        });
        // Both branches are needed because holders are recycled: a row with extract 1 would
        // otherwise leave the icon visible on a later row that should hide it.
        if (task.getExtract() == 1) {
            questionHolder.tixianIcon.setVisibility(View.VISIBLE);
        } else {
            questionHolder.tixianIcon.setVisibility(View.GONE);
        }
        questionHolder.coinIcon.setBackgroundResource(R.drawable.task_red_icon);

    }


    /**
     * Binds an answer row with the title and the reward in yuan. The button passes the view and
     * the bean to the listener instead of checking any level.
     */
    private void bindAnswerHolder(RecyclerView.ViewHolder holder, int position) {
        AnswerHolder answerHolder = (AnswerHolder) holder;
        TaskEntity.CgTaskListBean task = tasks.get(position);
        task.getAnswer_list();
        answerHolder.titleText.setText(task.getTitle());
        answerHolder.numText.setText("x" + task.getReward() + "元");
        answerHolder.btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAnswerClick(v, task);
            }
        });
        answerHolder.iconImage.setBackgroundResource(R.drawable.task_red_icon);
    }

    @Override
    public int getItemCount() {
        // One more than the task count so the footer row exists; a null list still reports one
        // row.
        return tasks != null ? tasks.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (tasks == null) {
            return 0;
        }
        if (position == tasks.size()) {
            return 3;
        }
        if ("go_extract".equals(tasks.get(position).getType())) {
            return 0;
        }
        if ("guafen".equals(tasks.get(position).getType())) {
            return 1;
        }
        if ("win".equals(tasks.get(position).getType())) {
            return 2;
        }
        if ("answer".equals(tasks.get(position).getType())) {
            return 4;
        }
        return 0;
    }


    /**
     * Set through setAnswerClickListener; the adapter calls it from answer rows with the tapped
     * view and the row's task bean.
     */
    public interface OnAnswerClickListener {
        void onAnswerClick(View v, TaskEntity.CgTaskListBean task);
    }


    /**
     * Holder for extract rows; the views are looked up once by id and reused on each bind.
     */
    public final class ExtractHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView btnTask;
        public TextView tipsText;
        public ProgressBar progressBar;

        public ExtractHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_task_title);
            btnTask = (ImageView) view.findViewById(R.id.ib_task_btn);
            tipsText = (TextView) view.findViewById(R.id.tv_extract_tips);
            progressBar = (ProgressBar) view.findViewById(R.id.task_progress);
        }
    }


    /**
     * Holder for win rows and for any view type with no explicit case, bound by
     * bindProgressHolder.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView btnTask;
        public TextView progressText;
        public TextView progressAllText;
        public TextView titleText;
        public ImageView tixianIcon;
        public TextView rewardText;
        public ImageView coinIcon;
        public ProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
            btnTask = (ImageView) view.findViewById(R.id.ib_task_btn);
            progressText = (TextView) view.findViewById(R.id.tv_progress);
            progressAllText = (TextView) view.findViewById(R.id.tv_progress_all);
            titleText = (TextView) view.findViewById(R.id.tv_task_title);
            tixianIcon = (ImageView) view.findViewById(R.id.iv_tixian_change);
            rewardText = (TextView) view.findViewById(R.id.tv_reward_num);
            coinIcon = (ImageView) view.findViewById(R.id.iv_coin_icon);
            progressBar = (ProgressBar) view.findViewById(R.id.task_progress);
        }
    }

    /**
     * Holder for the footer row that displays the next-level description.
     */
    public final class NextLevelHolder extends RecyclerView.ViewHolder {
        public TextView descText;

        public NextLevelHolder(View view) {
            super(view);
            descText = (TextView) view.findViewById(R.id.tv_next_level_desc);
        }
    }

    /**
     * Holder for guanfen rows. It matches the win holder without the withdraw icon and adds a
     * description text.
     */
    public final class GuanfenViewHolder extends RecyclerView.ViewHolder {
        public ImageView btnTask;
        public TextView progressText;
        public TextView progressAllText;
        public TextView titleText;
        public TextView rewardText;
        public ImageView coinIcon;
        public ProgressBar progressBar;
        public TextView descText;

        public GuanfenViewHolder(View view) {
            super(view);
            btnTask = (ImageView) view.findViewById(R.id.ib_task_btn);
            progressText = (TextView) view.findViewById(R.id.tv_progress);
            progressAllText = (TextView) view.findViewById(R.id.tv_progress_all);
            titleText = (TextView) view.findViewById(R.id.tv_task_title);
            rewardText = (TextView) view.findViewById(R.id.tv_reward_num);
            coinIcon = (ImageView) view.findViewById(R.id.iv_coin_icon);
            progressBar = (ProgressBar) view.findViewById(R.id.task_progress);
            descText = (TextView) view.findViewById(R.id.tv_guanfen_sdesc);
        }
    }

    /**
     * Holder for answer rows; the button image is the only view given a click listener.
     */
    public final class AnswerHolder extends RecyclerView.ViewHolder {
        public ImageView btnAnswer;
        public TextView titleText;
        public TextView numText;
        public ImageView iconImage;

        public AnswerHolder(View view) {
            super(view);
            btnAnswer = (ImageView) view.findViewById(R.id.iv_answer_btn);
            titleText = (TextView) view.findViewById(R.id.tv_answer_title);
            numText = (TextView) view.findViewById(R.id.tv_answer_num);
            iconImage = (ImageView) view.findViewById(R.id.iv_answer_icon);
        }
    }
}
