/*
 * Runs a drifting message overlay. initMessages inflates up to two lane views from random
 * messages, show fades the layer in and schedules each lane on the handler, and each handler
 * message slides one view left across the screen. When a pass ends, that lane's view is swapped
 * for a new random message and scheduled again. If a cash highlight is waiting, the lane hands its
 * turn to the highlight instead and resumes only after the highlight has crossed. reset cancels
 * the animations and all queued messages, so the next show rebuilds the schedule.
 */
package com.torraria.video.customview;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.message.BarrageMessageEvent;
import com.torraria.video.home.answer.entity.QuestionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import answer.core.ImageLoader;

/**
 * Messages drift across in lanes. A handler message's what is the lane's index in barrageViews,
 * and -1 means the latest cash highlight view in highlightViews.
 */
public class BarrageView extends RelativeLayout {

    private Context context;
    private int screenWidth;
    /**
     * Indexed by lane slot, matching the handler message codes. addLaneView with replace swaps a
     * slot's view in place.
     */
    private List<View> barrageViews;
    private List<View> highlightViews;
    private Random random;
    private boolean showing = false;
    /**
     * Every random pick takes nextInt(100) % size, so this list must be non-empty whenever a pass
     * ends, or the modulo throws ArithmeticException.
     */
    private List<QuestionEntity.DataBean.ScrollMsgListBean> messages;
    /**
     * Vertical positions run from 0 to laneCount-1. Top margin is a margin value times the
     * position, so position 0 always sits at the top edge.
     */
    private int laneCount = 3;
    /**
     * Pass durations in ms. With a single entry, every pass takes 9 s.
     */
    private int[] durations = {9 * 1000};
    /**
     * Wait before a lane runs again after its pass. show also spaces the first passes by this
     * amount.
     */
    private int intervalMillis = 6 * 1000;
    /**
     * Indexed by a random 0..laneCount-1, so only the first three entries are ever read.
     */
    private int[] marginsA = {20, 20, 20, 20};
    private int[] marginsB = {50, 60, 50, 60};
    private boolean hasPending = false;
    /**
     * Lane slot whose pass ended when the highlight was queued. That slot is refilled after the
     * highlight finishes.
     */
    private int pendingIndex = 0;

    private XCDirection direction = XCDirection.FROM_RIGHT_TO_LEFT;

    public boolean isShowing() {
        return showing;
    }

    ViewPropertyAnimator animator;

    /**
     * The no-argument Handler delivers on the looper of the thread that builds the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final View highlight = msg.what == -1 ? highlightViews.get(highlightViews.size() - 1) : null;
            if (msg.what == -1) {
                // A width of 0 means the view is not measured yet, so 630 px is used as its width.
                // Otherwise the shift is screenWidth plus the width, e.g. 1080 + 500 = 1580 px,
                // which moves the view from just past the right edge to fully past the left edge.
                if (highlight.getWidth() == 0) {
                    animator = highlight.animate().translationXBy(-(screenWidth + 630));
                } else {
                    animator = highlight.animate().translationXBy(-(screenWidth + highlight.getWidth()));
                }
            } else {
                if (barrageViews.get(msg.what).getWidth() == 0) {
                    animator = barrageViews.get(msg.what).animate().translationXBy(-(screenWidth + 630));
                } else {
                    animator = barrageViews.get(msg.what).animate().translationXBy(-(screenWidth + barrageViews.get(msg.what).getWidth()));
                }
            }

            // durations has one entry, so index is always 0.
            Random rd = new Random(System.currentTimeMillis());
            int index = rd.nextInt(100) % durations.length;
            animator.setDuration(durations[index]);
            animator.setInterpolator(new LinearInterpolator());
            final int what = msg.what;
            // Captured now because pendingIndex can change before this highlight ends.
            final int resumeIndex = pendingIndex;
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // When the highlight ends, the lane that was in pendingIndex when it started
                    // gets a fresh random message and resumes after intervalMillis. pendingIndex
                    // must already be a valid slot, because replace uses set.
                    if (what == -1) {
                        removeView(highlight);
                        highlightViews.remove(highlight);
                        int nextIndex = random.nextInt(100) % messages.size();
                        addLaneView(resumeIndex, messages.get(nextIndex), true);
                        handler.sendEmptyMessageDelayed(resumeIndex, intervalMillis);

                    } else {
                        // The lane's view leaves the layout, and a new random message takes its
                        // slot, parked at the edge again.
                        removeView(barrageViews.get(what));
                        int nextIndex = random.nextInt(100) % messages.size();
                        addLaneView(what, messages.get(nextIndex), true);
                        // The first lane to finish hosts the waiting highlight. That lane is not
                        // rescheduled here. Instead the highlight starts after 300 ms, and the
                        // highlight's own end handler restarts the lane.
                        if (hasPending) {
                            pendingIndex = what;
                            handler.sendEmptyMessageDelayed(-1, 300);
                            intervalMillis = 6 * 1000;
                            hasPending = false;
                        } else {
                            handler.sendEmptyMessageDelayed(what, intervalMillis);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }
    };

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initFields();
    }

    public void setDirection(XCDirection direction) {
        this.direction = direction;
    }

    private void initFields() {
        screenWidth = getScreenWidth();
        barrageViews = new ArrayList<>();
        highlightViews = new ArrayList<>();
        random = new Random();
    }

    public void initMessages(List<QuestionEntity.DataBean.ScrollMsgListBean> messages) {
        this.messages = messages;
        for (int i = 0; i < messages.size(); i++) {
            // Stops once two views exist, so at most two slots are filled even for longer lists.
            // An empty list adds none.
            if (barrageViews.size() > 1) return;
            int index = random.nextInt(100) % messages.size();
            addLaneView(i, messages.get(index), false);
        }
    }

    int lastLane = 0;
    boolean firstShow = true;

    /**
     * Inflates one message row and places it at a random position different from the previous
     * view's. Then it stores the row in slot pos. With replace it overwrites an existing slot, so
     * pos must be below size. Otherwise it inserts, so pos may be at most size.
     */
    public void addLaneView(int pos, QuestionEntity.DataBean.ScrollMsgListBean listMsg, boolean replace) {
        View view = View.inflate(getContext(), R.layout.barrage_view, null);
        ImageView icon = view.findViewById(R.id.img_icon);
        TextView textView = view.findViewById(R.id.tv_info);
        textView.setText(Html.fromHtml(listMsg.getMsg()));
        ImageLoader.load(icon, listMsg.getHead(), R.drawable.avatar);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int lane = random.nextInt(100) % laneCount;
        // Draws again until the position differs from lastLane, so consecutive views never share a
        // row. laneCount must be at least 2 or this never ends.
        while (lane == lastLane) {
            lane = random.nextInt(100) % laneCount;
        }
        int marginIndex = random.nextInt(100) % laneCount;
        // Both sides of the second comparison are the same literal, so this branch always takes
        // marginsB. For example, position 2 with marginIndex 1 gives a top margin of 60 * 2 = 120
        // px.
        if (Objects.equals("com.together.answer", "com.draw.guess") || Objects.equals("com.together.answer", "com.together.answer")) {
            params.topMargin = marginsB[marginIndex] * lane;
        } else {
            params.topMargin = marginsA[marginIndex] * lane;
        }
        lastLane = lane;
        view.setLayoutParams(params);
        view.setPadding(40, 2, 40, 2);
        this.addView(view);
        if (replace) {
            barrageViews.set(pos, view);
        } else {
            barrageViews.add(pos, view);
        }
    }

    /**
     * This only prepares the highlight and sets hasPending. It starts when some lane next finishes
     * a pass. A highlight that has not started yet is replaced by the newer one.
     */
    public void showCashMessage(BarrageMessageEvent msg) {
        View view = View.inflate(getContext(), R.layout.barrage_view, null);
        ImageView icon = view.findViewById(R.id.img_icon);
        TextView textView = view.findViewById(R.id.tv_info);

        String mess = "<font color='#39403C'>恭喜</font><font color='#F47961'>" + msg.name + "</font>" + "<font color='#39403C'>成功提现</font>" + "<font color='#F47961'>" +
                msg.cash_num + "元</font>";
        textView.setText(Html.fromHtml(mess));
        ImageLoader.load(icon, msg.headImg, R.drawable.avatar);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int lane = random.nextInt(100) % laneCount;
        while (lane == lastLane) {
            lane = random.nextInt(100) % laneCount;
        }
        int marginIndex = random.nextInt(100) % laneCount;
        // The two literals differ, so highlights always take marginsA.
        if (Objects.equals("com.together.answer", "com.draw.guess")) {
            params.topMargin = marginsB[marginIndex] * lane;
        } else {
            params.topMargin = marginsA[marginIndex] * lane;
        }
        lastLane = lane;
        view.setLayoutParams(params);
        view.setPadding(40, 2, 40, 2);
        this.addView(view);
        // A highlight that is prepared or queued but not yet moving is dropped from the layout and
        // the list. One already crossing the screen is kept and removes itself when it ends.
        if (!highlightViews.isEmpty() && (hasPending || handler.hasMessages(-1))) {
            removeView(highlightViews.remove(highlightViews.size() - 1));
        }
        highlightViews.add(view);
        // A -1 message already queued will animate this newest view, since it always takes the
        // last entry. Otherwise the next lane to finish queues it.
        hasPending = !handler.hasMessages(-1);
    }

    public void show() {
        animateVisibility(XCAction.SHOW);
        // Runs only on the first show after construction or reset. Lane 0 starts after 1.5 s and
        // lane i after i * intervalMillis, e.g. lane 1 after 6 s. Later passes are chained by
        // onAnimationEnd.
        if (firstShow) {
            for (int i = 0; i < barrageViews.size(); i++) {
                if (i == 0) {
                    handler.sendEmptyMessageDelayed(i, 1500);
                } else {
                    handler.sendEmptyMessageDelayed(i, intervalMillis * i);
                }
            }
            firstShow = false;
        }
        showing = true;
    }

    public void reset() {
        setVisibility(GONE);
        for (int i = 0; i < barrageViews.size(); i++) {
            ViewPropertyAnimator animator = barrageViews.get(i).animate();
            if (animator != null) {
                animator.cancel();
            }
            Animation animation = barrageViews.get(i).getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            barrageViews.get(i).clearAnimation();
            handler.removeMessages(i);
        }
        // Iterates over a copy while each highlight view is removed from the layout.
        for (View highlight : new ArrayList<>(highlightViews)) {
            ViewPropertyAnimator animator = highlight.animate();
            if (animator != null) {
                animator.cancel();
            }
            Animation animation = highlight.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            highlight.clearAnimation();
            removeView(highlight);
        }
        // Also drops any queued -1 message. firstShow is set back so the next show rebuilds the
        // lane schedule.
        handler.removeCallbacksAndMessages(null);
        firstShow = true;
        showing = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
            int left = params.leftMargin;
            // A child with a positive left margin keeps the position RelativeLayout gave it.
            if (left > 0) {
                continue;
            }
            if (direction == XCDirection.FORM_LEFT_TO_RIGHT) {
                child.layout(-child.getMeasuredWidth(), params.topMargin, 0, params.topMargin + child.getMeasuredHeight());
            } else {
                // Parks the view just past the right edge at its top margin. The pass then moves
                // it only by translation.
                child.layout(screenWidth, params.topMargin, screenWidth + child.getMeasuredWidth(), params.topMargin + child.getMeasuredHeight());
            }
        }
    }

    /**
     * Fades the whole layer out over 400 ms or in over 1 s. Visibility is set to GONE or VISIBLE
     * only when the fade finishes.
     */
    private void animateVisibility(final XCAction action) {
        Animation alphaAnim;
        if (action == XCAction.HIDE) {
            alphaAnim = new AlphaAnimation(1f, 0f);
            alphaAnim.setDuration(400);
        } else {
            alphaAnim = new AlphaAnimation(0f, 1f);
            alphaAnim.setDuration(1000);
        }
        startAnimation(alphaAnim);

        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (action == XCAction.HIDE) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private int getScreenWidth() {
        // Width in pixels of the default display, read once at construction.
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    public enum XCAction {
        SHOW, HIDE
    }

    public enum XCDirection {
        FROM_RIGHT_TO_LEFT, FORM_LEFT_TO_RIGHT
    }
}
