/*
 * Binds a list of WithdrawItemData rows as selectable withdrawal options in a RecyclerView. The
 * caller supplies the list and a click listener, and moves the highlight with setSelectedPosition,
 * which rebinds every row. For each row, bindItem decides whether the pulsing guide image shows,
 * whether an expiry countdown runs and which badge or tip label is drawn, then applies the
 * selected or unselected style on top. Countdown timers live on each ViewHolder and write the
 * remaining seconds back into the shared item list, so a row bound again later starts from the
 * time still left.
 */
package com.torraria.video.home.me.cash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.adx.sdk.ad.widget.CountDownTimer;
import com.lannevel.box.R;
import com.torraria.video.home.me.entity.WithdrawItemData;

import java.util.List;
import java.util.Objects;

import answer.core.AppConfig;
import answer.core.TimeFormatter;

public class CashingInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<WithdrawItemData> items;
    private OnItemClickListener itemClickListener;
    /**
     * Index of the highlighted row. The value -1 matches no position, so no row is selected.
     */
    private int selectedPosition = -1;
    /**
     * Set by setSelectedPosition and cleared by the first selected row bound afterwards, so the
     * guide on that row is hidden once per selection change rather than on every rebind.
     */
    private boolean refreshPending = false;

    /**
     * Every row is rebound because both the previously selected row and the newly selected row
     * must restyle.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        refreshPending = true;
        notifyDataSetChanged();
    }

    public CashingInfoAdapter(Context context, List<WithdrawItemData> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Starts an endless pulse on the view, where each 500 ms cycle scales both axes from 1.0 to
     * 1.15 and back. Any AnimatorSet left in the view's tag by an earlier call is cancelled first.
     * The new set is stored in the tag so that the next call or hideTip can stop it, and a rebound
     * row does not stack pulses.
     */
    private void pulseView(View iv) {
        iv.setVisibility(View.VISIBLE);
        if (iv.getTag() instanceof AnimatorSet) {
            ((AnimatorSet) iv.getTag()).cancel();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv, "scaleY", 1.0f, 1.15f, 1.0f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);// 两个动画同时开始
        // Moved last in drawing order so the enlarged image draws over its siblings.
        iv.bringToFront();
        iv.setTag(animatorSet);
        animatorSet.start();
    }

    /**
     * Acts only when the guide exists and is visible, and stops the AnimatorSet that pulseView
     * left in its tag before hiding it.
     */
    private void hideTip(ViewHolder holder) {
        if (null != holder.guideImage && holder.guideImage.getVisibility() == View.VISIBLE) {
            holder.guideImage.clearAnimation();
            if (holder.guideImage.getTag() instanceof AnimatorSet) {
                ((AnimatorSet) holder.guideImage.getTag()).cancel();
            }
            holder.guideImage.setVisibility(View.GONE);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cashing_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        WithdrawItemData itemData = items.get(position);
        viewHolder.titleView.setText(itemData.getTitle());
        boolean isSelected = selectedPosition == position;

        ColorStateList c1 = this.context.getResources().getColorStateList(R.color.withdraw_txt_selected);
        ColorStateList c2 = this.context.getResources().getColorStateList(R.color.color_52463B);

        //是否显示Tip

        //0.3元、tx_type_level 且 reject_desc为空
        if (itemData.getDenomination() == 0.3 && Objects.equals(itemData.getTx_type(), "tx_type_level") && TextUtils.isEmpty(itemData.getReject_desc()) &&
                !"-2".equals(itemData.getStatus())
                && !"-4".equals(itemData.getStatus())
        ) {
            // The guide is shown for a 0.3 denomination of type tx_type_level with no reject
            // description and a status other than -2 or -4, or for any 0.3 item with status -3.
            // Every other row hides it, because the holder may still show a guide from its
            // previous item.
            viewHolder.guideImage.setVisibility(View.VISIBLE);
            pulseView(viewHolder.guideImage);
        } else if (itemData.getDenomination() == 0.3 && "-3".equals(itemData.getStatus())) {
            viewHolder.guideImage.setVisibility(View.VISIBLE);
            pulseView(viewHolder.guideImage);
        } else {
            hideTip(viewHolder);
        }


        //如果有倒计时
        if (itemData.getExpire_time() > 0) {
            viewHolder.expireText.setVisibility(View.VISIBLE);

            // A recycled holder may still run the timer of the item it showed before, and
            // cancelling it stops that timer from writing into this row.
            if (viewHolder.countDownTimer != null) {
                viewHolder.countDownTimer.cancel(); // 取消旧的倒计时
                viewHolder.countDownTimer = null;
            }
            // Stored on the holder so the tick callback writes back to the position this holder
            // was last bound to.
            viewHolder.boundPosition = position;
            // Runs for expire_time seconds and ticks once a second. Each tick shows the remaining
            // seconds through TimeFormatter.formatHms and stores them back in the item. For
            // example, an item with expire_time 90 that has ticked for 30 s is rebound with about
            // 60.
            viewHolder.countDownTimer = new CountDownTimer(itemData.getExpire_time() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long time = millisUntilFinished / 1000;
                    int time1 = (int) time;
                    viewHolder.expireText.setText("" + TimeFormatter.formatHms(time));
                    // The bounds check keeps a tick from throwing if the list shrank after this
                    // row was bound.
                    if (viewHolder.boundPosition >= 0 && viewHolder.boundPosition < items.size()) {
                        items.get(viewHolder.boundPosition).setExpire_time(time1);
                    }
                }

                @Override
                public void onFinish() {
                    viewHolder.expireText.setVisibility(View.GONE);
                }
            };
            viewHolder.countDownTimer.start();
        } else {
            viewHolder.expireText.setVisibility(View.GONE);
        }


        // With levelExtractFlag "d", the row gets an image badge chosen first by status -2 and
        // then by tx_type. Unmatched rows set the image INVISIBLE so a recycled badge does not
        // linger. Any other flag value uses the text tip and the item background instead.
        if (AppConfig.levelExtractFlag.equals("d")) {
            if (itemData.getStatus().equals("-2")) {
                //已领取
                viewHolder.imageView.setImageResource(R.drawable.tip_already_cashed);
                viewHolder.imageView.setVisibility(View.VISIBLE);
            } else if ("tx_type_newer".equals(itemData.getTx_type())) {
                viewHolder.imageView.setImageResource(R.drawable.tip_newer_only_img);
                viewHolder.imageView.setVisibility(View.VISIBLE);
            } else if ("tx_type_login_3".equals(itemData.getTx_type()) || "tx_type_login_5".equals(itemData.getTx_type()) || "tx_type_login_10".equals(itemData.getTx_type())) {
                viewHolder.imageView.setImageResource(R.drawable.tip_continue_login_img);
                viewHolder.imageView.setVisibility(View.VISIBLE);
            } else if ("day_extract".equals(itemData.getTx_type())) {
                viewHolder.imageView.setImageResource(R.drawable.daily_withdraw_icon);
                viewHolder.imageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageView.setVisibility(View.INVISIBLE);
            }
        } else {


        // Status -2 gets a grey label and a grey background, and any other status shows the item's
        // l_desc as the tip.
        if (itemData.getStatus().equals("-2")) {
            //已领取
            viewHolder.tipView.setBackgroundResource(R.drawable.tip_already_cashed_s1);
            viewHolder.tipText.setVisibility(View.VISIBLE);
            viewHolder.tipView.setVisibility(View.VISIBLE);
            viewHolder.tipText.setText("已领取");
            viewHolder.tipText.setTextColor(Color.parseColor("#B5B5B5"));
            viewHolder.root.setBackgroundResource(R.drawable.cash_item_bg_grey);
        } else {
            //设置提示
            viewHolder.tipText.setText(itemData.getL_desc());
            viewHolder.tipText.setVisibility(View.VISIBLE);
            viewHolder.tipView.setVisibility(View.VISIBLE);
            viewHolder.root.setBackgroundResource(R.drawable.cash_item_bg_n);
            viewHolder.tipView.setBackgroundResource(R.drawable.tip_continue_login);
        }
        }


        // This block runs after the styling above, so its root background replaces the one set
        // there. The selected row also gets the tip_newer_only tip background.
        if (isSelected) {
            viewHolder.titleView.setTextColor(c1);
            viewHolder.tipView.setBackgroundResource(R.drawable.tip_newer_only);
            viewHolder.root.setBackgroundResource(R.drawable.cash_item_bg_p);
            viewHolder.checkbox.setVisibility(View.VISIBLE);
            if (refreshPending) {
                refreshPending = false;
                hideTip(viewHolder);
            }
        } else {
            viewHolder.titleView.setTextColor(c2);
            viewHolder.root.setBackgroundResource(R.drawable.cash_item_bg_n);
            viewHolder.checkbox.setVisibility(View.GONE);
        }

        // The listener captures the position of this bind, and that position is what onItemClick
        // receives.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

    }

    /**
     * Caches the row's views. bindItem replaces countDownTimer and boundPosition whenever the item
     * has an expiry, and boundPosition stays 0 until then.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        View tipView;
        ImageView checkbox;
        TextView titleView;
        TextView tipText;
        ImageView guideImage;
        TextView expireText;
        CountDownTimer countDownTimer;
        ImageView imageView;
        int boundPosition;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.cash_item_root);
            titleView = itemView.findViewById(R.id.txt_cashing_item_title);
            checkbox = itemView.findViewById(R.id.cashing_item_checkbox);
            tipText = itemView.findViewById(R.id.cashing_item_tip);
            tipView = itemView.findViewById(R.id.cashing_item_tip_view);
            guideImage = itemView.findViewById(R.id.iv_guide_withdraw);
            expireText = itemView.findViewById(R.id.tv_expire_time);
            imageView = itemView.findViewById(R.id.cashing_item_img);
        }
    }


}
