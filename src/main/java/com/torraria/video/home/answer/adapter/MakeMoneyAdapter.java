/*
 * Fills a RecyclerView of check-in milestone rows, each showing a description, progress bar,
 * reward and a status button styled by status -2 to 1. Status 1 rows pulse the button with an
 * endless scale animation. Tapping a status 1 row sends users who are logged out, or tourists, to
 * the login dialog. Everyone else goes through showWithdrawConfirm, which either submits at once
 * or first shows fee dialogs that also offer an invite page. submitClock posts the amount with the
 * user's WeChat open id; on code 1 it reports a tracking event, notifies the optional
 * OnClaimListener and shows the received-reward dialog.
 */
package com.torraria.video.home.answer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.R;
import com.lannevel.box.x5Webview.WebViewActivity;
import com.torraria.video.home.answer.entity.MakeMoneyEntry;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import answer.core.AnswerDialogHelper;
import answer.core.AppConfig;
import com.lannevel.box.BaseApplication;
import answer.core.BoxTrackerReporter;
import answer.core.TongdunCallBack;
import answer.core.Toaster;
import answer.core.StringUtils;
import answer.core.UserAccountManager;

/**
 * 签到页面adapter
 */
public class MakeMoneyAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MakeMoneyEntry.DataBean.ClockListBean> clockList;
    /**
     * Optional; it stays null until setListener is called, and submitClock checks for null before
     * calling it.
     */
    private OnClaimListener listener;

    public MakeMoneyAdapter(Context context, List<MakeMoneyEntry.DataBean.ClockListBean> clockList) {
        this.context = context;
        this.clockList = clockList;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.make_money_item, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItem(MakeMoneyAdapter.ViewHolder holder, final int position) {
        final MakeMoneyEntry.DataBean.ClockListBean bean;

        bean = clockList.get(position);

        /* 来填充控件的内容 */
        if (bean != null) {

            holder.statusText.setText(bean.getDesc());
            holder.progressText.setText(bean.getL_desc());
            // The cast truncates toward zero, so an advance of 66.9 shows as 66.
            holder.progressBar.setProgress((int) bean.getAdvance());

            // "0.#" keeps at most one decimal and drops a trailing zero, so 5.0 shows as "5元" and
            // 1.5 as "1.5元".
            DecimalFormat decimalFormat = new DecimalFormat("0.#");
            holder.rewardText.setText(decimalFormat.format(bean.getReward()) + "元");

            // A recycled holder that last showed a status 1 row still carries its pulse animation;
            // cancelling it first keeps other statuses from pulsing.
            if (holder.buttonText.getAnimation() != null) {
                holder.buttonText.getAnimation().cancel();
            }

            // Statuses outside -2 to 1 match no case and keep the holder's previous button text,
            // colour and background.
            switch (bean.getStatus()) {
                case -2:
                    //已领取
                    holder.buttonText.setText("已领取");
                    holder.buttonText.setTextColor(Color.parseColor("#837F7B"));
                    holder.buttonText.setBackgroundResource(R.drawable.level_up_status_geted);
                    break;

                case -1:
                    //未解锁
                    holder.buttonText.setText("未解锁");
                    holder.buttonText.setTextColor(Color.parseColor("#837F7B"));
                    holder.buttonText.setBackgroundResource(R.drawable.level_up_status_geted);
                    break;

                case 0:
                    //进行中
                    holder.buttonText.setText("进行中");
                    holder.buttonText.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.buttonText.setBackgroundResource(R.drawable.level_up_status_get);
                    break;

                case 1:
                    //点击领取
                    holder.buttonText.setText("点击领取");
                    holder.buttonText.setTextColor(Color.parseColor("#243753"));
                    holder.buttonText.setBackgroundResource(R.drawable.level_up_status_geting);

                    // Pivots are 0.5 relative to the view itself, so the button grows from 1x to
                    // 1.2x around its centre. With REVERSE and INFINITE it grows for 500 ms,
                    // shrinks for 500 ms, and repeats.
                    ScaleAnimation mScaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    mScaleAnimation.setRepeatCount(Animation.INFINITE);
                    mScaleAnimation.setRepeatMode(Animation.REVERSE);
                    mScaleAnimation.setDuration(500);

                    // setAnimation does not start at once; with no start time set, the animation
                    // begins on the view's next draw.
                    holder.buttonText.setAnimation(mScaleAnimation);

                    break;
            }

            // The whole reward layout takes the tap, not only the button, and status is read from
            // the bean when the tap happens.
            holder.rewardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getStatus() == 1) {

                        // Logged-out users and tourists only see the login dialog; nothing is
                        // submitted for them.
                        if (!UserAccountManager.getInstance().isUserLogin() || UserAccountManager.getInstance().isTourist()) {
                            AnswerDialogHelper.showWxLoginDialog(context);
                        } else {
                            // The row's reward becomes the amount later submitted; tax info only
                            // feeds the dialogs.
                            showWithdrawConfirm(bean.getTax_info(), bean.getReward());
                        }

                    } else if (bean.getStatus() == 0) {
                        Toaster.show(BaseApplication.getContext(), "打卡天数不足，继续努力哦", Toast.LENGTH_SHORT);
                    } else if (bean.getStatus() == -1) {
                        Toaster.show(BaseApplication.getContext(), "完成当前打卡，可解锁下一阶段打卡任务", Toast.LENGTH_SHORT);
                    } else if (bean.getStatus() == -2) {
                        Toaster.show(BaseApplication.getContext(), "已领取", Toast.LENGTH_SHORT);
                    }
                }
            });

        }

    }

    private void showWithdrawConfirm(MakeMoneyEntry.DataBean.ClockListBean.TaxInfoBean taxInfoBean, double amount) {

        // With no tax info, or a tax_desc that StringUtils.isNotEmpty rejects, the claim is
        // submitted with no confirmation.
        if (taxInfoBean == null || !StringUtils.isNotEmpty(taxInfoBean.getTax_desc())) {
            submitClock(context, amount);
            return;
        }

        // "#0.0" always prints one decimal, so 5 becomes "5.0".
        DecimalFormat format = new DecimalFormat("#0.0");
        // Worked example: with an amount of 10 and a tax of 0.5, the fee shows as 50.0% and the
        // payout as 5.0元. The dialogs use tax_info's amount, while submission uses the row's
        // reward passed in as amount.
        String content = "提现手续费<font color='#F56868'>" + (taxInfoBean.getTax() * 100) + "%</font><br/>可到账" +
                format.format(taxInfoBean.getAmount() - taxInfoBean.getAmount() * taxInfoBean.getTax()) + "元";
        // Text for the second step: the same example gives a 10.0 deduction, a 5.0元 fee and 5.0元
        // received; it is shown only after the first dialog's left button.
        String dialogContent = "本次提现将扣除" + taxInfoBean.getAmount() +
                "元余额<br/>手续费" +
                format.format(taxInfoBean.getAmount() * taxInfoBean.getTax()) + "元，" +
                "到账" +
                format.format(taxInfoBean.getAmount() - taxInfoBean.getAmount() * taxInfoBean.getTax()) + "元<br/>" +
                "确认提现吗？";

        // Two confirmations come before any submission: the left button here only opens the second
        // dialog, and only that dialog's left button calls submitClock. The right buttons of both
        // dialogs open the invite page.
        AnswerDialogHelper.showWithdrawTipsDialog2(context, content,
                taxInfoBean.getFriends(), taxInfoBean.getTax_desc(), taxInfoBean.getNeed_friends(), "直接提现",
                new AnswerDialogHelper.DualButtonCallback() {
                    @Override
                    public void onLeftClick() {
                        AnswerDialogHelper.showWithdrawTipsDialog2(context, dialogContent,
                                taxInfoBean.getFriends(), taxInfoBean.getTax_desc(), taxInfoBean.getNeed_friends(),
                                "提现" + format.format(taxInfoBean.getAmount() - taxInfoBean.getAmount() * taxInfoBean.getTax()) + "元",
                                new AnswerDialogHelper.DualButtonCallback() {
                                    @Override
                                    public void onLeftClick() {
                                        submitClock(context, amount);
                                    }

                                    @Override
                                    public void onRightClick() {
                                        // Opens the invite web page with extras for the source,
                                        // the title and a black title colour.
                                        WebViewActivity.startWebViewActivity(context, AppConfig.inviterFriendUrl, new WebViewActivity.IntentConfigurer() {
                                            @Override
                                            public void configure(Intent intent) {
                                                intent.putExtra("from", "p_user");
                                                intent.putExtra("title", "邀请赚钱");
                                                intent.putExtra("key_title_color_black", true);
                                            }
                                        });
                                    }
                                });
                    }

                    @Override
                    public void onRightClick() {
                        WebViewActivity.startWebViewActivity(context, AppConfig.inviterFriendUrl, new WebViewActivity.IntentConfigurer() {
                            @Override
                            public void configure(Intent intent) {
                                intent.putExtra("from", "p_user");
                                intent.putExtra("title", "邀请赚钱");
                                intent.putExtra("key_title_color_black", true);
                            }
                        });
                    }
                });
    }

    private void submitClock(Context context, double amount) {
        // amount is sent by string concatenation of a double, so 5.0 goes out as "5.0".
        RetrofitHttpManager.post("https://api.example/clock/submit_clock")
                .params("amount", amount + "")
                .params("wechat_open_id", UserAccountManager.getInstance().getWechatOpenId())
                .execute(new TongdunCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    public void handleResponse(String response) {
                        // The parent callback's success handling runs before the body is parsed.
                        super.onSuccess(response);
                        try {

                            // A body that is not JSON throws here and lands in the catch, which
                            // shows the generic network toast.
                            JSONObject obj = new JSONObject(response);
                            // optInt returns 0 when code is missing, so a reply with no code takes
                            // the error branch.
                            if (obj.optInt("code") == 1) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("amount", amount + "");
                                // The tracking event is reported on every code 1 reply, even when
                                // data turns out to be null.
                                BoxTrackerReporter.reportEvent("b_receive_signin_money", map);

                                JSONObject data = obj.optJSONObject("data");
                                if (data != null) {
                                    if (listener != null) {
                                        // The listener and the reward dialog run only when data is
                                        // present; the listener is called first, then the dialog
                                        // opens.
                                        listener.onClaimed();
                                    }
                                    AnswerDialogHelper.showReceiveRewardDialog(context,
                                            data.optString("cash_num"),
                                            data.optString("title"));
                                }
                            } else {
                                // Falls back to the generic network text when the reply has no
                                // message key.
                                String msg = obj.optString("message", "网络异常，请稍后再试");
                                Toaster.show(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            Toaster.show(BaseApplication.getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return clockList == null ? 0 : clockList.size();
    }

    public void setListener(OnClaimListener listener) {
        // Replaces any earlier listener; passing null turns the callback off.
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * The child views are looked up once per holder and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView statusText;
        private TextView progressText;
        private TextView rewardText;
        private TextView buttonText;
        private RelativeLayout rewardLayout;
        private ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            progressText = (TextView) itemView.findViewById(R.id.tv_progress);
            rewardText = (TextView) itemView.findViewById(R.id.tv_reward);
            buttonText = (TextView) itemView.findViewById(R.id.btn_status);
            rewardLayout = (RelativeLayout) itemView.findViewById(R.id.lay_reward);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_cg);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        bindItem((ViewHolder) holder, position);
    }

    /**
     * Called once for each code 1 reply that also carries a data object, before the reward dialog
     * opens.
     */
    public interface OnClaimListener {
        void onClaimed();
    }
}
