/*
 * Shows one answer button per row and reports taps to an OnAnswerClickListener by adapter
 * position. setAnswerList copies the answers and derives one minimum-width ratio from the longest
 * answer name, and every bound row uses it. setSecondStepGuide reads a stored flag; while it
 * holds, binding puts a pulsing guide image on rows whose wrong status is 0. A tap with a listener
 * set clears the guide and the field. A row with wrong mask 1 ignores taps.
 */
package com.torraria.video.home.answer.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.AnswerModule;
import com.torraria.video.home.together.PictureFragment;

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
public class AnswerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<AnswerModule> answerList = new ArrayList<>();
    private OnAnswerClickListener listener;
    private String guideTag;
    private int selectedIndex = 0;
    /**
     * This mirrors the stored "key_second_use_step" flag, which defaults to true, so the guide
     * shows until something stores false. Binding a guided row or hiding the guide stores false,
     * and a click clears this field; otherwise it keeps its value until setSecondStepGuide reads
     * the flag again.
     */
    private boolean secondStep;
    private float widthRatio = 0.68f;//按钮最小宽度占屏幕宽度的比例

    public AnswerListAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(OnAnswerClickListener listener) {
        this.listener = listener;
    }

    public void setSecondStepGuide(String guide) {
        secondStep = SpUtils.getBoolean("file_answer_data", "key_second_use_step", true);
        Logger.d("addItemHandGuide", ">>>isSecondStep " + secondStep);
        if (secondStep){
            guideTag = guide;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置答题内容
     */

    public void setAnswerList(List<AnswerModule> answerModuleList) {
        // A null or empty list changes nothing, so the answers shown before stay on screen and the
        // width ratio keeps its last value.
        if (answerModuleList != null && answerModuleList.size() > 0) {

            answerList.clear();
            answerList.addAll(answerModuleList);

            //答案超过15个字符时，按超出的字符数加宽按钮
            widthRatio = 0.68f;
            // Starting at 15 means only names longer than 15 characters widen the button. For
            // example, a longest name of 18 leaves 3 extra characters, so the ratio becomes 0.68 +
            // 3 × 0.06 = 0.86, or 0.68 + 3 × 0.04 = 0.80 when PictureFragment.isLargeScreen is
            // set.
            int maxNum = 15;
            for (AnswerModule AnswerModule : answerModuleList) {
                if (AnswerModule.getAnswer_name().length() > maxNum) {
                    maxNum = AnswerModule.getAnswer_name().length();
                }
            }
            maxNum = maxNum - 15;
            if (maxNum>0){
                widthRatio +=maxNum * ((PictureFragment.isLargeScreen ? 0.04f : 0.06f));
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.d("AnswerListAdapter", "AnswerListAdapter onCreateViewHolder ");
        View view = LayoutInflater.from(context).inflate(R.layout.answer_item_layout, parent, false);
        AnswerHolder holder = new AnswerHolder(view);
        // Each row is at least half the screen wide; the button inside gets its own wider minimum
        // from widthRatio in bindAnswer.
        holder.itemView.setMinimumWidth(DensityUtils.getScreenWidth(context) / 2);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.d("AnswerListAdapter", "AnswerListAdapter onBindViewHolder ");
        if (answerList == null) return;
        bindAnswer(holder, position);
    }

    /**
     * Holders are reused, so every bind resets the text, the selected state, the size and the
     * background before it decides on the guide. If any of these were skipped, a recycled row
     * would keep the look of an earlier answer.
     */
    private void bindAnswer(RecyclerView.ViewHolder viewHolder, int position) {
        AnswerHolder answerHolder = (AnswerHolder) viewHolder;
        AnswerModule answer = answerList.get(position);
        Logger.d("AnswerListAdapter", "AnswerListAdapter handleAnswer answerListBean " + answer.getAnswer_name());

        answerHolder.answerView.setText(answer.getAnswer_name());


        answerHolder.answerView.setSelected(false);
        answerHolder.answerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("AnswerListAdapter", "handleAnswer answerListBean.getWrong_status():" + answer.getWrong_status());
                if (answer.getWrong_mask() == 1) {
                    return;
                }

                Logger.d("AnswerListAdapter", "handleAnswer item click:" + position);

                // Without a listener, a tap neither selects the row nor clears the guide, but the
                // result background below is still applied.
                if (listener != null) {
                    answerHolder.answerView.setSelected(true);
                    listener.onItemClick(position);
                    hideGuide(answerHolder);
                    secondStep = false;
                }

                // Only under reduce-options rule s1 or s2 does a tap reveal the result: the
                // background becomes the wrong image when wrong status is 1 and the right image
                // otherwise.
                if (AppConfig.reduceOptionsRule.equals("s1") || AppConfig.reduceOptionsRule.equals("s2")) {
                    answerHolder.answerView.setMinimumWidth((int) (DensityUtils.getScreenWidth(context) * widthRatio));
                    answerHolder.answerView.setMinimumHeight(DensityUtils.dp2px(context, 54));
                    answerHolder.answerView.setBackgroundResource(answer.getWrong_status() == 1 ? R.drawable.bg_big_winner_option_wrong : R.drawable.bg_big_winner_option_right);
                }
            }
        });

        if (answer.getWrong_mask() == 1) {
            // The minimum width is the screen width times widthRatio, truncated to int; a 1080 px
            // screen at ratio 0.86 gives 928 px. The height is fixed at 54 dp.
            answerHolder.answerView.setMinimumWidth((int) (DensityUtils.getScreenWidth(context) * widthRatio));
            answerHolder.answerView.setMinimumHeight(DensityUtils.dp2px(context, 54));
            answerHolder.answerView.setBackgroundResource(R.drawable.bg_big_winner_option_wrong);
        } else {
            answerHolder.answerView.setMinimumWidth((int) (DensityUtils.getScreenWidth(context) * widthRatio));
            answerHolder.answerView.setMinimumHeight(DensityUtils.dp2px(context, 54));
            answerHolder.answerView.setBackgroundResource(R.drawable.bg_big_winner_option);
        }


        // The field itself is not cleared here, so each row with wrong status 0 that binds before
        // the first tap gets the guide, including rows scrolled back into view.
        if (answer.getWrong_status() == 0 && secondStep) {//是否提示高亮
            SpUtils.putBoolean("file_answer_data", "key_second_use_step", false);
            startGuideAnimation(answerHolder);
        } else {
            hideGuide(answerHolder);
        }

    }

    /**
     * Shows the guide image with a 40 dp right margin and pulses it to 1.15 times its size and
     * back, each cycle taking 500 ms. The pulse repeats until hideGuide or a later call cancels
     * it.
     */
    private void startGuideAnimation(AnswerHolder answerHolder) {
        answerHolder.guideView.setVisibility(View.VISIBLE);

        if (Objects.equals(AppConfig.uiFlag, "s2")) {

        }

        // The cast requires the guide image's parent in answer_item_layout to be a RelativeLayout;
        // otherwise this throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) answerHolder.guideView.getLayoutParams();
        lp.rightMargin = DensityUtils.dp2px(context, 40);
        answerHolder.guideView.setLayoutParams(lp);

        // The running set is kept in the view's tag so a reused holder can cancel it. Without
        // this, a recycled row would stack a second endless pulse on the same view.
        if (answerHolder.guideView.getTag() instanceof AnimatorSet) {
            ((AnimatorSet) answerHolder.guideView.getTag()).cancel();
        }
        AnimatorSet o = new AnimatorSet();
        ObjectAnimator xScale = ObjectAnimator.ofFloat(answerHolder.guideView, "scaleX", new float[]{1f, 1.15f, 1f});
        ObjectAnimator yScale = ObjectAnimator.ofFloat(answerHolder.guideView, "scaleY", new float[]{1f, 1.15f, 1f});
        // Repeat is set on each child animator because AnimatorSet has no repeat of its own; the
        // set's duration and interpolator apply to both children.
        xScale.setRepeatCount(ObjectAnimator.INFINITE);
        yScale.setRepeatCount(ObjectAnimator.INFINITE);
        o.setDuration(500);
        o.setInterpolator(new DecelerateInterpolator());
        o.play(xScale).with(yScale);
        // Raises the guide above its siblings so the answer button does not draw over it.
        answerHolder.guideView.bringToFront();
        answerHolder.guideView.setTag(o);
        o.start();
    }

    /**
     * Acts only on a visible guide. It stops any view animation and the AnimatorSet kept in the
     * tag, hides the image, and stores false; the secondStep field is left for the caller.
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
     * Holds one row's answer button and guide image, looked up once when the row is inflated.
     */
    public final class AnswerHolder extends RecyclerView.ViewHolder {
        public TextView answerView;
        public ImageView guideView;

        public AnswerHolder(View itemView) {
            super(itemView);
            answerView = itemView.findViewById(R.id.ib_answer_btn);
            guideView = itemView.findViewById(R.id.img_guide_item);
        }
    }

    /**
     * Receives the tapped answer's adapter position; it is called before the row's guide is
     * hidden.
     */
    public interface OnAnswerClickListener {
        void onItemClick(int position);
    }
}
