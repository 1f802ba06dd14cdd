/*
 * Shows reward tasks in a RecyclerView using two layouts. Rows with withdraw_type 1, 2 or any
 * unknown type use WithdrawHolder, which has a live countdown, a progress bar and a pulsing guide.
 * Rows with withdraw_type 3 use Withdraw2Holder, which has a count-based title and an action
 * button. getItemViewType maps each entity to a view type, onCreateViewHolder picks the holder,
 * and onBindViewHolder routes to handleType1 or handleType2. Countdown deadlines are kept per
 * entity in countdownEnds so a rebind resumes a timer rather than restarting it, and a finished
 * timer removes its entity from the shared list and rebinds all rows.
 */
package com.torraria.video.home.me.cash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.GlobalConfig;
import com.lannevel.box.R;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.home.me.entity.RewardInfoEntity;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import answer.core.AppConfig;
import answer.core.BoxTrackerReporter;
import answer.core.BusManager;
import answer.core.DensityUtils;
import answer.core.Logger;
import answer.core.RichTextUtils;
import answer.core.SpUtils;
import answer.core.TaskClickHandler2;
import answer.core.TimeFormatter;
import answer.core.UserAccountManager;

public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RewardInfoEntity> rewards;
    /**
     * Milliseconds left as of the latest tick of any withdraw_type 1 timer. The value is shared by
     * all rows and passed to TaskClickHandler2 on clicks, and it stays 0 until such a tick
     * happens.
     */
    private long remainingMillis;
    private Context context;
    /**
     * Absolute deadline per entity in SystemClock.elapsedRealtime milliseconds, keyed by object
     * identity. A new entity object for the same reward therefore gets a fresh deadline.
     */
    private final Map<RewardInfoEntity, Long> countdownEnds = new IdentityHashMap<>();

    public RewardAdapter(List<RewardInfoEntity> rewards, Context context) {
        this.rewards = rewards;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.withdraw_item_type_2, null);
        // View type 2 (withdraw_type 3) gets the withdraw_item_type_1 layout in a Withdraw2Holder,
        // while types 0 and 1 share withdraw_item_type_2 in a WithdrawHolder.
        if (viewType == 2) {
            View type1View = LayoutInflater.from(this.context).inflate(R.layout.withdraw_item_type_1, null);
            return new Withdraw2Holder(type1View);
        }
        return new WithdrawHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Types 0 and 1 both bind through handleType1, which tells them apart by the entity's
        // withdraw_type.
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0 || itemViewType == 1) {
            //提现方式1 提现方式2
            handleType1(holder, position);

        } else if (itemViewType == 2) {
            handleType2(holder, position);
        }
    }


    private void handleType2(RecyclerView.ViewHolder holder, final int position) {
        Withdraw2Holder openedLuckyMoneyHolder = (Withdraw2Holder) holder;

        Logger.debug("RewardAdapter", "handleType2");
        final RewardInfoEntity reward = rewards.get(position);
        // A null entry is skipped, and the holder keeps whatever it showed before.
        if (reward == null) {
            return;
        }
        // Remaining count as text. For example, progress 10 and secend_progress 7 give "3", which
        // is both inserted into the format string and highlighted.
        String progress = "" + (reward.getProgress() - reward.getSecend_progress());

        String formatString;
        String buttonText;

        // One specific channel name selects both the format string and the highlighted button
        // word, so the two always come from the same branch.
        if ("vivo".equals(GlobalConfig.getInstance().getChannel())) {
            formatString = String.format(context.getResources().getString(R.string.get_reward_text_5), progress);
            buttonText = "抽奖";
        } else {
            formatString = String.format(context.getResources().getString(R.string.get_reward_text_4), progress);
            buttonText = "提现";
        }


        // Both spans use the title's current text size and the colour #F47961, and each carries
        // the text it highlights.
        ArrayList<RichTextUtils.HighlightSpan> spanList = new ArrayList<>();
        spanList.add(new RichTextUtils.HighlightSpan(progress, (int) openedLuckyMoneyHolder.titleView.getTextSize(), Color.parseColor("#F47961"), true));
        spanList.add(new RichTextUtils.HighlightSpan(buttonText, (int) openedLuckyMoneyHolder.titleView.getTextSize(), Color.parseColor("#F47961"), true));
        openedLuckyMoneyHolder.titleView.setText(RichTextUtils.highlight(this.context, formatString, spanList));

        // The bar shows secend_progress out of progress.
        openedLuckyMoneyHolder.progressBar.setMax(reward.getProgress());
        openedLuckyMoneyHolder.progressBar.setProgress(reward.getSecend_progress());

        //设置按钮背景
        if ("vivo".equals(GlobalConfig.getInstance().getChannel()) || Objects.equals(AppConfig.levelExtractFlag, "s1")) {
            // Uses the same condition as the click handler below, so the button's look matches its
            // action.
            openedLuckyMoneyHolder.actionButton.setBackgroundResource(R.drawable.go_answer_btn);
        } else {
            openedLuckyMoneyHolder.actionButton.setBackgroundResource(R.drawable.withdraw_btn_txt);
        }

        //设置提示语
        openedLuckyMoneyHolder.tipsText.setText(reward.getDesc());
        openedLuckyMoneyHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The channel and the flag are read again at click time rather than captured at
                // bind time.
                if ("vivo".equals(GlobalConfig.getInstance().getChannel()) || Objects.equals(AppConfig.levelExtractFlag, "s1")) {

                    TaskClickHandler2.postPageEvent("key_answer_page");
                } else {
                    TaskClickHandler2.onPersonTaskClick(context, reward, remainingMillis);
                }
            }
        });

    }

    /**
     * 处理提现方式1和2
     */
    private void handleType1(RecyclerView.ViewHolder holder, final int position) {

        Logger.debug("RewardAdapter","handleType1");
        final WithdrawHolder withdrawHolder = (WithdrawHolder) holder;
        final RewardInfoEntity reward = rewards.get(position);
        if (reward == null) {
            return;
        }
        // withdraw_type 1 shows time-only text. Every other type that reaches here shows the cash
        // amount plus the time.
        if (reward.getWithdraw_type() == 1) {
            bindWithdrawType1(withdrawHolder, reward);
            withdrawHolder.progressBar.setMax(reward.getProgress());
            withdrawHolder.progressBar.setProgress(reward.getSecend_progress());
            withdrawHolder.actionButton.setBackgroundResource(R.drawable.withdraw_btn_txt2);
        } else {
            bindWithdrawType2(withdrawHolder, reward);
            withdrawHolder.progressBar.setMax(reward.getProgress());
            withdrawHolder.progressBar.setProgress(reward.getSecend_progress());
            withdrawHolder.actionButton.setBackgroundResource(R.drawable.withdraw_btn_txt);
        }
        withdrawHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The guide is hidden before the click is handled, and hideGuide also records the
                // guide step as done in SpUtils.
                hideGuide(withdrawHolder);
                // 关闭引导
                boolean isLogin = UserAccountManager.getInstance().isUserLogin() && !UserAccountManager.getInstance().isTourist();
                // A user who is logged in and is not a tourist is reported under the login event,
                // and all others under no_login.
                BoxTrackerReporter.reportEvent((isLogin ? "u_click_withdraw1_login" : "u_click_withdraw1_no_login"), null);

                BusManager.getInstance().post(new PersonRefreshMessageEvent(0));//当点击提现按钮时，通知个人中心数据更新
                // remainingMillis is the adapter-wide value from the last withdraw_type 1 tick,
                // which is not necessarily this row's.
                TaskClickHandler2.onPersonTaskClick(context, reward, remainingMillis);
            }
        });

        // The guide is shown on every bind, so a rebound row pulses again until its button is
        // clicked.
        showGuide(withdrawHolder);

    }

    /**
     * Acts only while the guide is visible, so the preference write happens once per shown guide.
     * The animator is cancelled and dropped so that showGuide starts clean.
     */
    private void hideGuide(WithdrawHolder holder) {
        if (holder.guideImage.getVisibility() == View.VISIBLE) {
            holder.guideImage.clearAnimation();
            if (holder.guideAnimator != null) {
                holder.guideAnimator.cancel();
                holder.guideAnimator = null;
            }
            holder.guideImage.setVisibility(View.GONE);
            SpUtils.putBoolean("file_answer_data", "key_second_use_step", false);
        }
    }

    /**
     * Runs the same endless 500 ms pulse from 1.0 to 1.15, keeping the running set in
     * holder.guideAnimator. The previous set is cancelled first so a rebind does not stack pulses.
     */
    private void showGuide(WithdrawHolder holder) {
        holder.guideImage.setVisibility(View.VISIBLE);
        if (holder.guideAnimator != null) {
            holder.guideAnimator.cancel();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.guideImage, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.guideImage, "scaleY", 1.0f, 1.15f, 1.0f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);// 两个动画同时开始
        holder.guideImage.bringToFront();
        holder.guideAnimator = animatorSet;
        animatorSet.start();
    }

    /**
     * 绑方式1的数据
     */
    private void bindWithdrawType1(final WithdrawHolder holder, final RewardInfoEntity reward) {
        // The first text uses the full remaining span. For example, progress 3600 and
        // secend_progress 3000 format 600 seconds before any tick updates it.
        String timeText = TimeFormatter.formatHms(reward.getProgress() - reward.getSecend_progress());
        String formatString = String.format(this.context.getResources().getString(R.string.withdraw_type_1_tips), timeText);
        final ArrayList spanList = new ArrayList();
        spanList.add((new RichTextUtils.HighlightSpan(timeText, DensityUtils.dp2px(this.context, 13), Color.parseColor("#F47961"), true)));
        holder.titleView.setText(RichTextUtils.highlight(context, formatString, spanList));

        // A completed row, where secend_progress equals progress, runs no timer, and any timer
        // left from the holder's previous item is cancelled.
        if (reward.getSecend_progress() == reward.getProgress()) {
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
                holder.countDownTimer = null;
            }
        } else {
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
                holder.countDownTimer = null;
                Logger.debug("RewardAdapter", "withdrawHolder.cdt");
            }
            // Counts down the time still left for this reward, ticking once per second.
            holder.countDownTimer = new CountDownTimer(countdownMillis(reward), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int timeLeft = (int) (millisUntilFinished / 1000);

                    Logger.debug("RewardAdapter", "timeLeft=" + timeLeft);

                    // At zero seconds a PersonRefreshMessageEvent is posted, separate from the row
                    // removal in onFinish.
                    if (timeLeft == 0) {
                        BusManager.getInstance().post(new PersonRefreshMessageEvent(0));
                    }

                    if (timeLeft < 0) {
                        return;
                    }
                    remainingMillis = millisUntilFinished;//剩余时间
                    String timeText = TimeFormatter.formatHms(timeLeft);
                    String formatString = String.format(context.getResources().getString(R.string.withdraw_type_1_tips), timeText);

                    // spanList is shared with the initial bind and is refilled on each tick with
                    // the new time text.
                    spanList.clear();
                    spanList.add(new RichTextUtils.HighlightSpan(timeText, DensityUtils.dp2px(context, 13), Color.parseColor("#F47961"), true));
                    // The bar fills as time passes. For example, progress 600 with 45 s left gives
                    // 555.
                    holder.progressBar.setProgress(reward.getProgress() - timeLeft);

                    holder.titleView.setText(RichTextUtils.highlight(context, formatString, spanList));
                }

                @Override
                public void onFinish() {
                    //结束的回掉
                    rewards.remove(reward);
                    // A full rebind follows because every position after the removed entity
                    // shifts.
                    notifyDataSetChanged();
                }
            };

            holder.countDownTimer.start();
        }
    }


    /**
     * 绑方式2的数据
     */
    private void bindWithdrawType2(final WithdrawHolder holder, final RewardInfoEntity reward) {
        // Follows the same flow as bindWithdrawType1, but the text also includes cash_num, which
        // is highlighted alongside the time. These ticks neither update remainingMillis nor post
        // refresh events.
        String timeText = TimeFormatter.formatHms(reward.getProgress() - reward.getSecend_progress());
        String srcString = reward.getCash_num();
        String formatString = String.format(this.context.getResources().getString(R.string.withdraw_type_2_tips), srcString, timeText);
        final ArrayList spanList = new ArrayList();
        spanList.add((new RichTextUtils.HighlightSpan(srcString, DensityUtils.dp2px(this.context, 13), Color.parseColor("#F47961"), true)));
        spanList.add((new RichTextUtils.HighlightSpan(timeText, DensityUtils.dp2px(this.context, 13), Color.parseColor("#F47961"), true)));
        holder.titleView.setText(RichTextUtils.highlight(context, formatString, spanList));


        if (reward.getSecend_progress() == reward.getProgress()) {
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
                holder.countDownTimer = null;
            }
        } else {
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
                holder.countDownTimer = null;
            }


            holder.countDownTimer = new CountDownTimer(countdownMillis(reward), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int timeLeft = (int) (millisUntilFinished / 1000);
                    String timeText = TimeFormatter.formatHms(timeLeft);
                    String srcString = reward.getCash_num();
                    String formatString = String.format(context.getResources().getString(R.string.withdraw_type_2_tips), srcString, timeText);
                    spanList.clear();

                    spanList.add((new RichTextUtils.HighlightSpan(srcString, DensityUtils.dp2px(context, 13), Color.parseColor("#F47961"), true)));
                    spanList.add((new RichTextUtils.HighlightSpan(timeText, DensityUtils.dp2px(context, 13), Color.parseColor("#F47961"), true)));

                    holder.progressBar.setProgress(reward.getProgress() - timeLeft);
                    holder.titleView.setText(RichTextUtils.highlight(context, formatString, spanList));
                }

                @Override
                public void onFinish() {
                    //结束的回掉
                    rewards.remove(reward);
                    notifyDataSetChanged();
                }
            };

            holder.countDownTimer.start();
        }
    }

    @Override
    public int getItemCount() {
        return this.rewards == null ? 0 : this.rewards.size();
    }

    /**
     * Returns the milliseconds until this entity's deadline, creating the deadline on first use as
     * now plus (progress - secend_progress) seconds. For example, progress 600 and secend_progress
     * 540 set a deadline 60000 ms ahead, and a rebind 20 s later gets 40000. Once the deadline has
     * passed the result is clamped to 1 ms, so the timer finishes almost at once and onFinish
     * removes the row.
     */
    private long countdownMillis(RewardInfoEntity reward) {
        // elapsedRealtime is unaffected by changes to the wall clock, so stored deadlines do not
        // jump when the user changes the time.
        long now = SystemClock.elapsedRealtime();
        Long end = countdownEnds.get(reward);
        if (end == null) {
            end = now + (reward.getProgress() - reward.getSecend_progress()) * 1000L;
            countdownEnds.put(reward, end);
        }
        return Math.max(1, end - now);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops the timer of a row leaving use so it no longer writes to views that may be bound
        // elsewhere. The entity's deadline stays in countdownEnds, so the next bind resumes the
        // countdown.
        if (holder instanceof WithdrawHolder && ((WithdrawHolder) holder).countDownTimer != null) {
            ((WithdrawHolder) holder).countDownTimer.cancel();
            ((WithdrawHolder) holder).countDownTimer = null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // withdraw_type 1 maps to 0, 2 to 1, 3 to 2 and anything else to 0. With a null list every
        // position is type 0.
        List<RewardInfoEntity> list = this.rewards;
        if (list == null) {
            return 0;
        } else if (this.rewards.get(position).getWithdraw_type() == 1) {
            return 0; //提现方式1
        } else if (this.rewards.get(position).getWithdraw_type() == 2) {
            return 1;//提现2
        } else if (this.rewards.get(position).getWithdraw_type() == 3) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Holder for withdraw_type 3 rows, which have neither a timer nor a guide animation.
     */
    public final class Withdraw2Holder extends RecyclerView.ViewHolder {
        public ImageButton actionButton;
        public ProgressBar progressBar;
        public TextView titleView;
        public TextView tipsText;

        public Withdraw2Holder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_task_title);
            this.actionButton = (ImageButton) itemView.findViewById(R.id.ib_task_btn);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.task_progress);
            this.tipsText = (TextView) itemView.findViewById(R.id.tv_extract_tips);
        }
    }

    public final class WithdrawHolder extends RecyclerView.ViewHolder {
        public ImageButton actionButton;
        /**
         * Null until a countdown starts and after the holder is recycled; each bind cancels and
         * replaces it.
         */
        public CountDownTimer countDownTimer = null;
        /**
         * Holds the pulse started by showGuide so that a rebind or a click can cancel it.
         */
        public AnimatorSet guideAnimator;
        public ImageView guideImage;
        public ProgressBar progressBar;
        public TextView titleView;

        public WithdrawHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_task_title);
            this.actionButton = (ImageButton) itemView.findViewById(R.id.ib_task_btn);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.task_progress);
            this.guideImage = (ImageView) itemView.findViewById(R.id.img_guide_item);
        }
    }
}
