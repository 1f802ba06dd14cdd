/*
 * Fills a RecyclerView of daily luck-reward rows from a list of day beans, one row layout per
 * bean. Binding writes the progress texts and styles the withdraw button by btn_status 0 to 4.
 * Rows in status 2 also run a CountDownTimer that is kept on the ViewHolder and measured from the
 * adapter's creation time. Tapping the button reports a tracking event and then shows a toast,
 * requests the reward, or switches to the "key_my_page" tab. A successful reward request posts a
 * refresh event, shows the reward dialog and closes the list dialog; timers are cancelled on
 * rebind and on recycle.
 */
package com.torraria.video.home.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.home.answer.entity.LuckListEntry;
import com.torraria.video.home.answer.entity.LuckRewardEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import answer.core.AnswerDialogHelper;
import com.lannevel.box.BaseApplication;
import answer.core.BoxTrackerReporter;
import answer.core.BusManager;
import answer.core.Logger;
import answer.core.TimeFormatter;
import answer.core.Throttle;
import answer.core.TongdunCallBack;
import answer.core.Toaster;

public class LuckListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LuckListEntry.DataBean.DayListBean> dayList;
    /**
     * elapsedRealtime is monotonic and ignores wall-clock changes. Every row's countdown subtracts
     * the time passed since this single instant, so a row bound later starts with less time left
     * than one bound at once.
     */
    private final long createdAt = SystemClock.elapsedRealtime();

    public LuckListAdapter(Context context, List<LuckListEntry.DataBean.DayListBean> dayList) {
        this.context = context;
        this.dayList = dayList;
    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself; parent is passed only
     * so the layout params resolve.
     */
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.luck_list_item, parent, false);
        return new LuckListAdapter.ViewHolder(itemView);
    }

    /**
     * position is captured final for the click listener, so the tracked item_id is the position at
     * bind time, not at click time.
     */
    public void bindItem(LuckListAdapter.ViewHolder holder, final int position) {
        final LuckListEntry.DataBean.DayListBean bean;

        bean = dayList.get(position);

        /* 来填充控件的内容 */
        if (bean != null) {

            holder.progressText.setText(bean.getDay_level());
            holder.totalText.setText("/" + bean.getReach_level());
            holder.descText.setText(bean.getMiddle_desc());

            // Values outside 0 to 4 match no case and leave the holder's earlier background, text,
            // colour and visibility untouched.
            switch (bean.getBtn_status()) {
                case 0:
                    /* 不可提现 */
                    holder.withdrawText.setBackgroundResource(R.drawable.luck_no_cash);
                    holder.withdrawText.setText("");
                    holder.timeText.setVisibility(View.GONE);
                    holder.descText.setTextColor(Color.parseColor("#BCBEC4"));
                    holder.lineView.setVisibility(View.GONE);
                    break;

                case 1:
                    /* 可提现 */
                    holder.withdrawText.setBackgroundResource(R.drawable.luck_withdraw);
                    holder.withdrawText.setText("");
                    holder.timeText.setVisibility(View.GONE);
                    holder.descText.setTextColor(Color.parseColor("#BCBEC4"));
                    holder.lineView.setVisibility(View.GONE);
                    break;

                case 2:
                    /* 待提现 */
                    holder.withdrawText.setBackgroundResource(R.drawable.luck_withdraw);
                    holder.withdrawText.setText("");
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.descText.setTextColor(Color.parseColor("#F47961"));
                    holder.lineView.setVisibility(View.GONE);
                    break;

                case 3:
                    /* 已过期 */
                    holder.withdrawText.setBackgroundResource(R.drawable.luck_out);
                    holder.withdrawText.setText("");
                    holder.timeText.setVisibility(View.GONE);
                    holder.descText.setTextColor(Color.parseColor("#F47961"));
                    holder.lineView.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    /* 已提现 */
                    holder.withdrawText.setBackgroundResource(R.drawable.trasfrom_bg);
                    holder.withdrawText.setText("已提现");
                    holder.timeText.setVisibility(View.GONE);
                    holder.descText.setTextColor(Color.parseColor("#F47961"));
                    holder.lineView.setVisibility(View.GONE);
                    break;

            }

            // Only status 2 makes the timer visible, so only those rows count down. expire_time is
            // in seconds, counted from when the list arrived: a row bound 30 s later with 90 counts
            // down the 60000 ms left, ticking once a second.
            if (holder.countDownTimer != null) {
                // A recycled holder may still own the timer of the row it showed before; without
                // cancelling it, that timer would keep writing into this row's timeText.
                holder.countDownTimer.cancel();
                holder.countDownTimer = null;
            }
            // Visibility stands in for the status check: only case 2 above sets timeText visible,
            // so this branch runs just for status 2 rows.
            if (holder.timeText.getVisibility() == View.VISIBLE) {

                // If the remaining time is already zero or negative, CountDownTimer.start calls
                // onFinish at once, so an expired row posts the refresh event as soon as it is
                // bound.
                holder.countDownTimer = new CountDownTimer(bean.getExpire_time() * 1000 - (SystemClock.elapsedRealtime() - createdAt), 1000) {
                    public void onTick(long millisUntilFinished) {

                        if (millisUntilFinished <= 0) {
                            // Both this branch and onFinish post the same
                            // PersonRefreshMessageEvent with code 8.
                            PersonRefreshMessageEvent personRefreshMessageEvent = new PersonRefreshMessageEvent(8);
                            BusManager.getInstance().post(personRefreshMessageEvent);
                        } else {

                            // Integer division floors to whole seconds, so 59999 ms left is passed
                            // as 59 seconds.
                            String countTime = TimeFormatter.formatHms(millisUntilFinished / 1000);
                            holder.timeText.setText(countTime);

                        }

                    }

                    public void onFinish() {
                        PersonRefreshMessageEvent personRefreshMessageEvent = new PersonRefreshMessageEvent(8);
                        BusManager.getInstance().post(personRefreshMessageEvent);
                    }
                }.start();

            }

            // A new listener is set on every bind so it captures this bind's bean and position
            // rather than a recycled row's.
            holder.withdrawText.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //防止过快点击
                    if (Throttle.shouldThrottle(v.getId())) {
                        // The throttle key is only the view id, and every row inflates the same
                        // layout, so all rows' buttons share one key.
                        return;
                    }

                    // Both values go in as strings; status is read again at click time from the
                    // same bean used for binding.
                    Map<String, String> map = new HashMap<>();
                    map.put("item_id", position + "");
                    map.put("status", bean.getBtn_status() + "");
                    BoxTrackerReporter.reportEvent("u_click_reward_list", map);

                    // Statuses 3 and 4 do nothing beyond the tracking event already sent.
                    switch (bean.getBtn_status()) {

                        case 0:
                            //toast提示
                            Toast.makeText(context, bean.getToast_desc(), Toast.LENGTH_LONG).show();
                            break;

                        case 1:
                            //提现
                            requestReward(bean.getReach_level());
                            break;

                        case 2:
                            //去提现/明细
                            if (Objects.equals(bean.getTx_type(), "tx_small")) {
                                AnswerDialogHelper.dismissLuckListDialog();
                                // The list dialog is closed before the tab-change event is posted.
                                BusManager.getInstance().post(new MessageEvent(MessageEvent.CHANGE_TAB_CODE, "key_my_page"));
                            } else {
                                Toaster.show(BaseApplication.getContext(), "余额不足，答题赚取余额吧～", Toast.LENGTH_LONG);
                            }

                            break;

                        case 3:
                            //已过期
                            break;

                        case 4:
                            //已体现
                            break;

                    }

                }
            }));


        }

    }

    /**
     * 幸运奖提现
     */
    private void requestReward(String level) {
        // Sends level as a POST parameter; the result comes back through the TongdunCallBack
        // below.
        RetrofitHttpManager.post("https://api.example/reward/lucky_day").params("level", level)
                .execute(new TongdunCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        // The raw response is cast to String and handed to handleResponse, which
                        // parses it.
                        handleResponse((String) response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    public void handleResponse(String response) {
                        // The parent callback's own success handling runs before this method
                        // parses anything.
                        super.onSuccess(response);

                        try {
                            Logger.log("getRewardData", response);
                            // Gson returns null for a null body, so getCode then throws and the
                            // catch below only logs it.
                            LuckRewardEntry luckRewardEntry = new Gson().fromJson(response, LuckRewardEntry.class);
                            // Code 1 means claimed: listeners refresh via event 2, the luck reward
                            // dialog shows the returned data, then the list dialog is closed. Any
                            // other code toasts the server message.
                            if (luckRewardEntry.getCode() == 1) {

                                AnswerRefreshMessageEvent answerRefreshMessageEvent = new AnswerRefreshMessageEvent(2);
                                BusManager.getInstance().post(answerRefreshMessageEvent);

                                //领取后弹窗
                                AnswerDialogHelper.showLuckRewardDialog(context, luckRewardEntry.getData());
                                AnswerDialogHelper.dismissLuckListDialog();

                            } else {
                                Toaster.show(BaseApplication.getContext(), luckRewardEntry.getMessage(), Toast.LENGTH_LONG);
                            }

                        } catch (Exception e) {
                            // Parse failures are only logged; the user sees no toast and nothing
                            // is refreshed.
                            Logger.log("getRewardData", e.getMessage());
                        }

                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return dayList == null ? 0 : dayList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter; the child views are looked
     * up once here and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView progressText;
        private TextView totalText;
        private TextView descText;
        private TextView withdrawText;
        private TextView timeText;
        private View lineView;
        /**
         * Owned by the holder so the timer follows the view across rebinds; null when the row is
         * not counting down.
         */
        private CountDownTimer countDownTimer;

        public ViewHolder(View itemView) {
            super(itemView);

            progressText = (TextView) itemView.findViewById(R.id.progress);
            totalText = (TextView) itemView.findViewById(R.id.total_progress);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            withdrawText = (TextView) itemView.findViewById(R.id.tv_withdraw);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            lineView = itemView.findViewById(R.id.view_line);

        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Stops the ticking when a row leaves the screen so the recycled view is not updated by a
        // row it no longer shows.
        if (((ViewHolder) holder).countDownTimer != null) {
            ((ViewHolder) holder).countDownTimer.cancel();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        bindItem((ViewHolder) holder, position);
    }


}
