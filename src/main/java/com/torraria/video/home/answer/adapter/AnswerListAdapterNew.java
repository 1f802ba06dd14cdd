/*
 * Shows one answer per row, alternating right and left backgrounds by position parity, and reports
 * taps to an OnAnswerClickListener by position. Each bind resets the background, selected state
 * and dark text colour, then shows a pulsing guide image on rows with wrong status 0 while
 * secondStep holds. A tap on an unmasked row turns the text white and swaps in the right or wrong
 * image for its side. A row with wrong mask 1 starts with the wrong image and ignores taps.
 */
package com.torraria.video.home.answer.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.AnswerModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import answer.core.AppConfig;
import answer.core.DensityUtils;
import answer.core.Logger;
import answer.core.SpUtils;

/**
 * 展示各种答案按钮的adapter
 */
public class AnswerListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<AnswerModule> answerList = new ArrayList<>();
    private OnAnswerClickListener listener;
    private String guideTag;
    private int selectedIndex = 0;
    /**
     * Read from the stored "key_second_use_step" flag, which defaults to true, by
     * setSecondStepGuide. Only a tap with a listener set clears it, so binding a guided row stores
     * false but leaves this field true.
     */
    private boolean secondStep;

    public AnswerListAdapterNew(Context context) {
        this.context = context;
    }

    public void setItemClickListener(OnAnswerClickListener listener) {
        this.listener = listener;
    }

    public void setSecondStepGuide(String guide) {
        secondStep = SpUtils.getBoolean("file_answer_data", "key_second_use_step", true);
        Logger.d("addItemHandGuide", ">>>isSecondStep " + secondStep);
        if (secondStep) {
            guideTag = guide;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置答题内容
     */

    public void setAnswerList(List<AnswerModule> answerModuleList) {
        // Null or empty input keeps the previous answers; no width ratio is derived here, so row
        // width comes from the layout and the half-screen minimum.
        if (answerModuleList != null && answerModuleList.size() > 0) {
            answerList.clear();
            answerList.addAll(answerModuleList);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.d("AnswerListAdapter", "AnswerListAdapter onCreateViewHolder ");
        View view = LayoutInflater.from(context).inflate(R.layout.answer_item_layout_new, parent, false);
        AnswerHolder holder = new AnswerHolder(view);
        holder.itemView.setMinimumWidth(DensityUtils.getScreenWidth(context) / 2);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.d("AnswerListAdapter", "AnswerListAdapter onBindViewHolder ");
        if (answerList == null) return;
        bindAnswer(holder, position);
    }

    private void bindAnswer(RecyclerView.ViewHolder viewHolder, int position) {
        AnswerHolder answerHolder = (AnswerHolder) viewHolder;
        AnswerModule answer = answerList.get(position);
        Logger.d("AnswerListAdapter", "AnswerListAdapter handleAnswer answerListBean " + answer.getAnswer_name());
        answerHolder.answerView.setText(answer.getAnswer_name());
        // Parity picks the side: position 3 gives 1 and the right drawables, and position 4 gives
        // 0 and the left ones. The click listener applies the same rule with position % 2.
        int i = position % 2;
        if (i == 1) {//奇数位置用右侧背景，偶数位置用左侧背景

            Logger.d("AnswerListAdapter", "AnswerListAdapter position " + position);
            answerHolder.itemView.setBackgroundResource(R.drawable.answer_btn_selector_right_new);
        } else {
            answerHolder.itemView.setBackgroundResource(R.drawable.answer_btn_selector_left_new);
        }
        // Reset on every bind because a recycled row may still be selected and have white text
        // from an earlier tap.
        answerHolder.itemView.setSelected(false);
        answerHolder.answerView.setTextColor(Color.parseColor("#252A2B"));
        // The whole row takes the tap, since the background that shows the result is on itemView
        // rather than on the text.
        answerHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("AnswerListAdapter", "handleAnswer answerListBean.getWrong_status():" + answer.getWrong_status());
                if (answer.getWrong_mask() == 1) {
                    return;
                }
                Logger.d("AnswerListAdapter", "handleAnswer item click:" + position);
                // The text turns white on any unmasked tap, even with no listener. Selection and
                // guide clearing need a listener.
                answerHolder.answerView.setTextColor(context.getResources().getColor(R.color.white));
                if (listener != null) {
                    answerHolder.itemView.setSelected(true);
                    listener.onItemClick(position);
                    hideGuide(answerHolder);
                    secondStep = false;
                }
                // The result image is chosen by side and wrong status, with no config check. For
                // example, position 2 with wrong status 1 gets the left wrong image.
                if (position % 2 == 1) {
                    if (answer.getWrong_status() == 1) {
                        answerHolder.itemView.setBackgroundResource(R.drawable.right_wrong_img_new);
                    } else {
                        answerHolder.itemView.setBackgroundResource(R.drawable.right_right_img_new);
                    }
                } else {
                    if (answer.getWrong_status() == 1) {
                        answerHolder.itemView.setBackgroundResource(R.drawable.left_wrong_img_new);
                    } else {
                        answerHolder.itemView.setBackgroundResource(R.drawable.left_right_img_new);
                    }
                }
            }
        });
        // This replaces the background set above: masked rows show the wrong image for their side,
        // and the others get their side's selector.
        if (answer.getWrong_mask() == 1) {
            if (i == 1) {
                answerHolder.itemView.setBackgroundResource(R.drawable.right_wrong_img_new);
            } else {
                answerHolder.itemView.setBackgroundResource(R.drawable.left_wrong_img_new);
            }
        } else {
            if (i == 1){
                answerHolder.itemView.setBackgroundResource(R.drawable.answer_btn_selector_right_new);
            }else {
                answerHolder.itemView.setBackgroundResource(R.drawable.answer_btn_selector_left_new);
            }
        }

        // The stored flag is set false at once, so a later setSecondStepGuide call reads false,
        // while the field keeps guiding the other rows bound in this pass.
        if (answer.getWrong_status() == 0 && secondStep) {

            SpUtils.putBoolean("file_answer_data", "key_second_use_step", false);
            startGuideAnimation(answerHolder);
        } else {
            hideGuide(answerHolder);
        }

    }

    /**
     * Shows the guide with the margins the layout defines. It cancels any earlier set kept in the
     * tag, then scales the image to 1.15 and back every 500 ms until cancelled.
     */
    private void startGuideAnimation(AnswerHolder answerHolder) {
        answerHolder.guideView.setVisibility(View.VISIBLE);

        if (Objects.equals(AppConfig.uiFlag, "s2")) {

        }
        if (answerHolder.guideView.getTag() instanceof AnimatorSet) {
            ((AnimatorSet) answerHolder.guideView.getTag()).cancel();
        }
        AnimatorSet o = new AnimatorSet();
        ObjectAnimator xScale = ObjectAnimator.ofFloat(answerHolder.guideView, "scaleX", new float[]{1f, 1.15f, 1f});
        ObjectAnimator yScale = ObjectAnimator.ofFloat(answerHolder.guideView, "scaleY", new float[]{1f, 1.15f, 1f});
        xScale.setRepeatCount(ObjectAnimator.INFINITE);
        yScale.setRepeatCount(ObjectAnimator.INFINITE);
        o.setDuration(500);
        o.setInterpolator(new DecelerateInterpolator());
        o.play(xScale).with(yScale);
        answerHolder.guideView.bringToFront();
        answerHolder.guideView.setTag(o);
        o.start();
    }

    /**
     * Only a visible guide is touched: its animations stop, it is hidden, and false is stored so
     * later setSecondStepGuide calls keep it off.
     */
    private void hideGuide(AnswerHolder answerHolder) {
        if (answerHolder.guideView.getVisibility() == View.VISIBLE) {
            answerHolder.guideView.clearAnimation();
            if (answerHolder.guideView.getTag() instanceof AnimatorSet) {
                ((AnimatorSet) answerHolder.guideView.getTag()).cancel();
            }
            answerHolder.guideView.setVisibility(View.GONE);
            SpUtils.putBoolean("file_answer_data", "key_second_use_step", false);
        }

    }

    @Override
    public int getItemCount() {
        Logger.d("AnswerListAdapter", "AnswerListAdapter  getItemCount answerListBeanList " + answerList);
        Logger.d("AnswerListAdapter", "AnswerListAdapter  getItemCount answerListBeanList.size() " + answerList.size());
        return answerList == null ? 0 : answerList.size();
    }

    /**
     * One row's answer text and guide image. The row's background and tap target are the itemView
     * itself.
     */
    public final class AnswerHolder extends RecyclerView.ViewHolder {
        public TextView answerView;
        public ImageView guideView;

        public AnswerHolder(View itemView) {
            super(itemView);
            answerView = itemView.findViewById(R.id.tv_answer);
            guideView = itemView.findViewById(R.id.img_guide_item);
        }
    }

    public interface OnAnswerClickListener {
        void onItemClick(int position);
    }
}
