/*
 * Lists level-up reward rows, showing the user's avatar, the level, a description, progress, the
 * reward and a status button. Tapping a row's reward area posts that row's level to the server. A
 * reply with code 1 reports a tracking event, and if it carries a data object, calls the
 * LevelUpListener and opens a reward dialog. Other codes and parse failures show a short toast.
 */
package com.torraria.video.home.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.LevelEnvelopesEntry;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import answer.core.AnswerDialogHelper;
import com.lannevel.box.BaseApplication;
import answer.core.BoxTrackerReporter;
import answer.core.ImageLoader;
import answer.core.Logger;
import answer.core.Toaster;
import answer.core.TongdunCallBack;
import answer.core.UserAccountManager;

public class LevelUpAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LevelEnvelopesEntry.DataBean.RedListBean> levelList;
    private LevelUpListener listener;

    public LevelUpAdapter(Context context, List<LevelEnvelopesEntry.DataBean.RedListBean> levelList) {
        this.context = context;
        this.levelList = levelList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.level_up_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, int position) {
        LevelEnvelopesEntry.DataBean.RedListBean bean = levelList.get(position);
        // A null entry returns at once, so the holder keeps whatever an earlier row bound into it.
        if (bean == null) {
            return;
        }
        // Every row shows the signed-in user's avatar, falling back to avatar_default.
        ImageLoader.load(holder.headView, UserAccountManager.getInstance().getAvatarImage(), R.drawable.avatar_default);
        holder.levelText.setText(bean.getLevel()+"级用户");
        holder.descText.setText(bean.getDesc());
        holder.progressText.setText(bean.getAdvance()+"%");
        // The text shows the advance value as it is, while the bar gets it truncated by the int
        // cast.
        holder.progressBar.setProgress((int) bean.getAdvance());
        holder.rewardText.setText(bean.getReward()+"元");
        // Stops a pulse that a recycled holder may still run from a status 1 row; status 1
        // attaches a fresh one below.
        if (holder.statusButton.getAnimation() != null) {
            holder.statusButton.getAnimation().cancel();
        }

        int status = bean.getStatus();
        // Status -1 shows the withdrawn style, 0 shows in progress, and 1 shows the claim style
        // with a pulse. Any other value matches no case and keeps the button's earlier text,
        // colour and background.
        switch (status){
            case -1:
                holder.statusButton.setText("已提现");
                holder.statusButton.setTextColor(Color.parseColor("#837F7B"));
                holder.statusButton.setBackgroundResource(R.drawable.level_up_status_geted);
                break;
            case 0:
                holder.statusButton.setText("进行中");
                holder.statusButton.setTextColor(Color.parseColor("#FFFFFF"));
                holder.statusButton.setBackgroundResource(R.drawable.level_up_status_get);
                break;
            case 1:
                holder.statusButton.setText("点击领取");
                holder.statusButton.setTextColor(Color.parseColor("#243753"));
                holder.statusButton.setBackgroundResource(R.drawable.level_up_status_geting);
                // Scales the button from 1.0 to 1.2 about its centre over 500 ms, then reverses,
                // and repeats until the next bind cancels it.
                ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setDuration(500);
                holder.statusButton.setAnimation(animation);
                break;
        }
        // The tap posts this row's level whatever its status; only the reply's code decides what
        // follows.
        holder.rewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLevelEnvelope(context, bean.getLevel());
            }
        });
    }

    /**
     * Sends the level as a string parameter. The success path hands the body to handleResponse,
     * and the error path only passes the error to the base callback.
     */
    private void submitLevelEnvelope(Context context, int level){
        PostRequest request = RetrofitHttpManager.post("https://api.quiz.example/envelopes/submit_level_envelopes")
                .params("level", level + "");
        request.execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object o) {
                String response = (String) o;
                handleResponse(response);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);
                try {
                    Logger.d("getLevelRed", response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // A success without a data object only reports the event; the listener and the
                    // dialog both need data.
                    if (code == 1) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("level", level+"");
                        BoxTrackerReporter.reportEvent("b_receive_level_cash", params);
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            if (listener != null){
                                listener.onRedReceived();
                            }
                            AnswerDialogHelper.showGetLevelRewardDialog(context, data.optString("reward"), "获得升级奖励");
                        }

                    }else {
                        // The server's message is shown when present; otherwise the generic
                        // network text is shown.
                        String message = jsonObject.optString("message", "网络异常，请稍后再试");
                        Toaster.show(BaseApplication.getContext(), message, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    Toaster.show(BaseApplication.getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT);
                    Logger.d("getLevelRed", e.getMessage());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so bindHolder is never called.
        if (levelList == null) {
            return 0;
        }
        return levelList.size();
    }

    /**
     * Views of one row, found once at inflate time; rewardLayout is the tap target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView headView;
        private TextView levelText;
        private TextView descText;
        private TextView progressText;
        private TextView rewardText;
        private TextView statusButton;
        private ProgressBar progressBar;
        private RelativeLayout rewardLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            headView = (ImageView) itemView.findViewById(R.id.img_head);
            levelText = (TextView) itemView.findViewById(R.id.tv_level);
            descText = (TextView) itemView.findViewById(R.id.tv_status);
            progressText = (TextView) itemView.findViewById(R.id.tv_progress);
            rewardText = (TextView) itemView.findViewById(R.id.tv_reward);
            statusButton = (TextView) itemView.findViewById(R.id.btn_status);
            rewardLayout  = (RelativeLayout) itemView.findViewById(R.id.lay_reward);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_cg);
        }
    }

    public void setLevelUpListener(LevelUpListener listener){
        this.listener = listener;
    }

    /**
     * Called after a successful claim whose reply has data, just before the reward dialog opens.
     */
    public interface LevelUpListener{
        void onRedReceived();
    }
}
