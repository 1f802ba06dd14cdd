/*
 * Header of the answer screen: it inflates its layout into itself, sizes a square media area from
 * the screen, and fills it from a QuestionEntity on each bindQuestion. bindQuestion shows either a
 * question image or a looping video, writes the level and progress texts and the reward hint, then
 * calls setScrollMessages and updatePairedView in that order. Barrage visibility depends both on
 * AppConfig.scrollMsgFlag and on a boolean stored through SpUtils under key_barrage_status, which
 * the toggle button flips. setGuideVisible and hideGuide manage one pulsing guide animation kept
 * in guideAnimatorSet.
 */
package com.torraria.video.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.airbnb.lottie.LottieAnimationView;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.BarrageMessageEvent;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.AnswerVideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import answer.core.AppConfig;
import answer.core.AnswerDialogHelper;
import answer.core.BoxTrackerReporter;
import answer.core.DensityUtils;
import answer.core.ImageLoader;
import cn.jzvd.JZDataSource;
import answer.core.Logger;
import answer.core.NetworkUtils;
import answer.core.RichTextUtils;
import answer.core.SpUtils;
import answer.core.TaskClickHandler2;
import answer.core.Throttle;

/**
 * 首页 视频、文字 头部
 */
public class DrawHeaderView extends LinearLayout {


    // 题目Layout
    public RelativeLayout answerHeadLayout;
    public RelativeLayout videoLayout;
    public RelativeLayout questionLayout;

    public TextView musicLevelText;
    public TextView questionTitleText;

    // 进度
    public RelativeLayout progressAnswerLayout;
    public TextView gameLevelText;
    public TextView guessTipsText;
    private ProgressBar progressBar;
    public TextView progressText;
    public TextView progressAllText;

    public AnswerVideoPlayer smallVideoPlayer;
    public RelativeLayout videoContainer;
    private ImageView videoBgImage, questionImage;

    // 配对信息
    public RelativeLayout pairedView;
    private LinearLayout pairedNumLayout;
    /**
     * Total game count seen on the previous updatePairedView call; the streak digits are redrawn
     * only when the incoming count differs.
     */
    private int lastGameCount = 0;
    /**
     * Last parsed streak value, reused when a response carries an empty continuous_win.
     */
    private int continuousWin = 0;

    //弹幕
    private BarrageView barrageView;

    //弹幕显示、隐藏按钮
    private ImageView checkboxIcon;

    /**
     * redIcon and redAnimation are shown alternately: the animation when can_luck is 1, the static
     * icon otherwise.
     */
    private ImageView redIcon;
    private LottieAnimationView redAnimation;
    private Context context;

    //屏幕亮度控制
    private View hideBg;

    //提现引导
    private ImageView guideWithdrawIcon;
    private AnimatorSet guideAnimatorSet;

    /**
     * Digit drawables indexed by digit value 0 to 9; showNumber picks one per decimal digit.
     */
    private int[] numBg = {R.drawable.szero, R.drawable.sone, R.drawable.stwo, R.drawable.sthree,
            R.drawable.sfour, R.drawable.sfive, R.drawable.ssix, R.drawable.sseven, R.drawable.seight,
            R.drawable.snine};

    public DrawHeaderView(Context context) {
        this(context, null);
    }

    /**
     * Views are looked up and sized during construction, so every public method may rely on these
     * fields being set.
     */
    public DrawHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();

    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children to this LinearLayout, which
        // is why findViewById on this finds the same views further down.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gourmet_header_video, this);
        musicLevelText = view.findViewById(R.id.tv_music_level);

        answerHeadLayout = view.findViewById(R.id.layout_answer_head);
        videoBgImage = view.findViewById(R.id.video_img_bg);
        videoLayout = view.findViewById(R.id.layout_video);
        questionLayout = view.findViewById(R.id.question_view);
        questionTitleText = view.findViewById(R.id.tv_question_title);

        gameLevelText = view.findViewById(R.id.tv_total_music);
        progressAnswerLayout = view.findViewById(R.id.layout_progress_answer);
        guessTipsText = view.findViewById(R.id.tv_guess_tips);
        progressBar = view.findViewById(R.id.progress_bar_cg);
        progressText = view.findViewById(R.id.tv_progress);
        progressAllText = view.findViewById(R.id.tv_progress_all);

        smallVideoPlayer = view.findViewById(R.id.small_video);
        videoContainer = view.findViewById(R.id.video_layout);
        questionImage = view.findViewById(R.id.question_img);

        hideBg = view.findViewById(R.id.hide_bg);

        redIcon = view.findViewById(R.id.red_cg_icon);
        redAnimation = view.findViewById(R.id.red_cg_anim);

        guideWithdrawIcon = view.findViewById(R.id.iv_guide_withdraw);
        barrageView = view.findViewById(R.id.barrage_view);
        checkboxIcon = view.findViewById(R.id.checkbox_icon);

        pairedView = (RelativeLayout) findViewById(R.id.paird_view);
        pairedNumLayout = (LinearLayout) findViewById(R.id.paird_num);

        // Sizing comes after all lookups because updateLayoutSizes sets params on several of the
        // views found above.
        updateLayoutSizes();
        setupBarrageToggle();
    }

    /**
     * 弹幕显示/隐藏与本地状态同步
     */
    private void setupBarrageToggle() {
        // The global switch alone decides here whether the barrage and its button exist on screen;
        // the user's stored choice only changes the button icon, and setScrollMessages applies it
        // later.
        if (AppConfig.scrollMsgFlag == 0) {
            barrageView.setVisibility(View.GONE);
            checkboxIcon.setVisibility(View.GONE);
        } else {
            barrageView.setVisibility(View.VISIBLE);
            checkboxIcon.setVisibility(View.VISIBLE);
        }
        // The stored choice defaults to true, so with nothing saved the barrage counts as switched
        // on.
        boolean flag = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (flag) {
            checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
        } else {
            checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
        }
        checkboxIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped, so one burst of taps toggles the state only once.
                if (Throttle.shouldThrottle()) {
                    return;
                }
                // The stored value is read again at click time and then inverted: on means reset,
                // hide and store false; off means show, make visible and store true.
                boolean flag = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
                if (flag) {
                    BoxTrackerReporter.reportEvent("b_click_barrage_close", null);
                    barrageView.reset();
                    barrageView.setVisibility(View.GONE);
                    checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
                    SpUtils.putBoolean("file_user_data", "key_barrage_status", false);
                } else {
                    BoxTrackerReporter.reportEvent("b_click_barrage_open", null);
                    barrageView.show();
                    barrageView.setVisibility(View.VISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
                    SpUtils.putBoolean("file_user_data", "key_barrage_status", true);
                }
            }
        });
    }


    /**
     * 视频适配
     */
    private void updateLayoutSizes() {
        // Example: a 1080x2340 screen gives min(720, 780) = 720, so the media container is a 720px
        // square centred with a 7dp top margin.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels;
        int screenHeight = metric.heightPixels;
        Resources resources = context.getResources();
        int videoPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.getDisplayMetrics());

        // 视频背景大小自适应， 宽取屏幕的宽和视频区域的宽的2/3或 屏幕高的1/3 一小值
        int answerVideo = Math.min(screenWidth * 2 / 3, screenHeight / 3);
        RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(answerVideo, answerVideo);
        layoutParams0.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams0.topMargin = DensityUtils.dp2px(context, 7f);
        videoContainer.setLayoutParams(layoutParams0);

        int videoPadding2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.getDisplayMetrics());
        boolean haveGlod = Objects.equals("com.together.answer", "com.draw.guess");
        if (haveGlod) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(answerVideo * 5 / 4, DensityUtils.dp2px(context, 10f));
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_guess_tips);
            layoutParams.topMargin = DensityUtils.dp2px(context, 11f);
            layoutParams.bottomMargin = DensityUtils.dp2px(context, 2f);
            progressBar.setLayoutParams(layoutParams);
        } else {
            // The progress bar is 10dp tall, 6dp narrower than the media square, and sits below
            // the tips text.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(answerVideo - videoPadding2, DensityUtils.dp2px(context, 10f));
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_guess_tips);
            layoutParams.topMargin = DensityUtils.dp2px(context, 11f);
            layoutParams.bottomMargin = DensityUtils.dp2px(context, 2f);
            progressBar.setLayoutParams(layoutParams);
        }

        // The player, the dimming layer and the question image share the same params, so all three
        // overlap as one square, 10dp smaller than the container and centred in it; at density 3
        // that is 720 - 30 = 690px.
        RelativeLayout.LayoutParams videoPlayerParams = new RelativeLayout.LayoutParams(
                answerVideo - videoPadding, answerVideo - videoPadding);
        videoPlayerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        smallVideoPlayer.setLayoutParams(videoPlayerParams);
        hideBg.setLayoutParams(videoPlayerParams);
        questionImage.setLayoutParams(videoPlayerParams);
        //根据视频适配答题区额外高度适配
        int heightO1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115f, resources.getDisplayMetrics());
        int heightO2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65f, resources.getDisplayMetrics());
        // When reviewing is 1 the extra height under the media shrinks from 115dp to 40dp; the
        // second extra of 65dp stays the same.
        if (AppConfig.reviewing == 1){
            int h1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.getDisplayMetrics());
            int h2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65f, resources.getDisplayMetrics());

            heightO1 = h1;
            heightO2 = h2;
        }
        // The answer head is the square plus the first extra height, and the outer video layout
        // adds the second extra on top of that.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, answerVideo + heightO1);
        answerHeadLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, answerVideo + heightO1 + heightO2);
        videoLayout.setLayoutParams(layoutParams1);

    }


    /**
     * 添加弹幕消息
     */
    public void addBarrageMessage(BarrageMessageEvent barrageMessageEvent) {
        // Only a flag value of exactly 1 lets incoming messages through, while setScrollMessages
        // accepts any non-zero value.
        if (AppConfig.scrollMsgFlag == 1) {
            if (barrageView != null) {
                barrageView.showCashMessage(barrageMessageEvent);
            }
        }
    }

    /**
     * 设置弹幕列表
     */
    public void setScrollMessages(List<QuestionEntity.DataBean.ScrollMsgListBean> msgInfoBeans) {
        boolean flag = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
        //弹幕开关
        if (AppConfig.scrollMsgFlag != 0) {
            // Messages are loaded whenever the global switch is on and the list is non-empty, even
            // if the user has turned the barrage off; visibility is decided below.
            if (msgInfoBeans != null && msgInfoBeans.size() > 0) {
                barrageView.initMessages(msgInfoBeans);
            }
        }

        // The barrage is shown only when the global switch is on, the user's choice is on and
        // there are messages; in every other case it is reset and hidden.
        if (AppConfig.scrollMsgFlag != 0 && flag) {
            if (msgInfoBeans != null && msgInfoBeans.size() > 0) {
                // show() is skipped if it is already running, so a new bind does not restart the
                // scrolling.
                if (!barrageView.isShowing()) {
                    barrageView.show();
                }
                barrageView.setVisibility(View.VISIBLE);
            } else {
                barrageView.reset();
                barrageView.setVisibility(View.GONE);
            }
        } else {
            barrageView.reset();
            barrageView.setVisibility(View.GONE);
        }
    }

    /**
     * 配对模块信息
     */
    public void updatePairedView(QuestionEntity entity) {
        // In review mode the method returns before any visibility change, so the paired view keeps
        // its layout state.
        if (AppConfig.reviewing == 1) {
            return;
        }
        if (!AppConfig.continuousFlag.equals("d")) {
            pairedView.setVisibility(VISIBLE);
            // An empty continuous_win redraws the cached streak. Example: lastGameCount starts at
            // 0, so a first response with count 5 and streak 3 draws 3; a second response with
            // count 5 leaves the digits as they are.
            if (!TextUtils.isEmpty(entity.getData().getContinuous_win())) {
                continuousWin = Integer.parseInt(entity.getData().getContinuous_win());
                if (lastGameCount != entity.getData().getTotal_game_count()) {
                    showNumber(Integer.parseInt(entity.getData().getContinuous_win()), pairedNumLayout);
                    lastGameCount = entity.getData().getTotal_game_count();
                } else {
                    lastGameCount = entity.getData().getTotal_game_count();
                }
            } else {
                showNumber(continuousWin, pairedNumLayout);
            }
            // The listener is replaced on each call and checks the flag at click time: s1, s2 or
            // s3, and s4 open different dialogs, and any other value does nothing.
            pairedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Throttle.shouldThrottle()) {
                        return;
                    }
                    if (AppConfig.continuousFlag.equals("s1")) {
                        AnswerDialogHelper.showPairedInfoDialog(context);
                    } else if (AppConfig.continuousFlag.equals("s2") || AppConfig.continuousFlag.equals("s3")) {
                        AnswerDialogHelper.showPairedInfoS2Dialog(context);
                    } else if (AppConfig.continuousFlag.equals("s4")) {
                        AnswerDialogHelper.showPairedInfoS4Dialog(context);
                    }
                }
            });

        } else {
            pairedView.setVisibility(GONE);
        }
    }


    /**
     * Draws num as one image per decimal digit; num must be 0 to 999 so that every index falls
     * within the ten entries of numBg.
     */
    public void showNumber(int num, LinearLayout linearLayout) {
        Logger.debug("VideoHeaderView", ">>setNums num " + num);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A negative left margin is applied only to the second and third digits, so they overlap
        // the digit before them.
        params.leftMargin = -10;
        // 清除原控件
        linearLayout.removeAllViews();
        // Example: 7 draws numBg[7]; 47 draws numBg[4] then numBg[7]; 305 draws numBg[3], numBg[0]
        // and numBg[5].
        if (num < 10) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(numBg[num]);
            linearLayout.addView(imageView);
        } else if (num < 100) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(numBg[num / 10]);

            ImageView imageView1 = new ImageView(getContext());
            imageView1.setBackgroundResource(numBg[num % 10]);

            linearLayout.addView(imageView);
            linearLayout.addView(imageView1, params);
        } else {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(numBg[num / 100]);

            ImageView imageView1 = new ImageView(getContext());
            imageView1.setBackgroundResource(numBg[num / 10 % 10]);

            ImageView imageView2 = new ImageView(getContext());
            imageView2.setBackgroundResource(numBg[num % 10]);

            linearLayout.addView(imageView);
            linearLayout.addView(imageView1, params);
            linearLayout.addView(imageView2, params);
        }
    }

    /**
     * Fills the header from one question: the media first, then the level texts, then the reward
     * area, and last the barrage messages and the paired view, which reuse the same entity.
     */
    public void bindQuestion(Context context, QuestionEntity entityData) {
        String question;
        // Content type "image" swaps the video player out for the image view; any other type plays
        // the media as video.
        if (entityData != null && entityData.getData().getSubject_info().getContent_type().equals("image")) {
            smallVideoPlayer.setVisibility(GONE);
            questionImage.setVisibility(VISIBLE);
            ImageLoader.load(questionImage, entityData.getData().getSubject_info().getPlay_url());
            question = entityData.getData().getSubject_info().getQuestion();

        } else {
            smallVideoPlayer.setVisibility(VISIBLE);
            questionImage.setVisibility(GONE);
            // The play URL is passed through the application's proxy before the player receives
            // it.
            String msg = BaseApplication.getProxy().getProxyUrl(entityData.getData().getSubject_info().getPlay_url());
            smallVideoPlayer.setImgUrl(entityData.getData().getSubject_info().getCover_url());
            Logger.debug("PreLoadVideo", "head = " + msg);
            JZDataSource jzDataSource = new JZDataSource(msg, "");
            // Looping keeps the question clip repeating while the user answers.
            jzDataSource.looping = true;
            smallVideoPlayer.setUp(jzDataSource, 0, JZMediaSystem.class);
            // Off Wi-Fi a warning dialog is shown once, as tracked by the Jzvd
            // WIFI_TIP_DIALOG_SHOWED flag; startVideo is still called afterwards.
            if (!NetworkUtils.isWifiConnected(getContext())) {
                if (!Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                    smallVideoPlayer.showWifiDialog();
                }
            }
            smallVideoPlayer.startVideo();
            question = entityData.getData().getSubject_info().getQuestion();
        }

        // Ints are turned into strings before setText, because TextView.setText(int) would treat
        // the number as a resource id.
        musicLevelText.setText("" + entityData.getData().getTotal_game_count());
        gameLevelText.setText("" + entityData.getData().getGame_level());
        questionTitleText.setText(question);

        // When can_luck is 1 the bar counts can_luck_level toward next_luck_level; otherwise it
        // counts game_level toward the same maximum.
        if (entityData.getData().getCan_luck() == 1) {
            redAnimation.setVisibility(View.VISIBLE);
            redIcon.setVisibility(View.GONE);
            redAnimation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BoxTrackerReporter.reportEvent("u_click_home_chou_jiang", null);
                    TaskClickHandler2.postPageEvent("key_my_page");
                }
            });
            progressAllText.setText("/" + entityData.getData().getNext_luck_level());
            progressText.setText("" + entityData.getData().getCan_luck_level());
            guessTipsText.setText(getResources().getString(R.string.tips_song_2));
            progressBar.setMax(entityData.getData().getNext_luck_level());
            progressBar.setProgress(entityData.getData().getCan_luck_level());

        } else {
            redAnimation.setVisibility(View.GONE);
            redIcon.setVisibility(View.VISIBLE);
            // The tips text takes next_extract and the word 提现, and both are then highlighted in
            // red at 14sp.
            String content = String.format(getResources().getString(R.string.tips_song), entityData.getData().getNext_extract() + "", "提现");
            try {
                ArrayList<RichTextUtils.HighlightSpan> highlight = new ArrayList<>();
                highlight.add(new RichTextUtils.HighlightSpan(entityData.getData().getNext_extract() + "",
                        DensityUtils.sp2px(context, 14f), Color.parseColor("#FF2B2B"), true));
                highlight.add(new RichTextUtils.HighlightSpan("提现", DensityUtils.sp2px(context, 14f),
                        Color.parseColor("#FF2B2B"), true));
                guessTipsText.setText(RichTextUtils.highlight(context, content, highlight));

                progressAllText.setText("/" + entityData.getData().getNext_luck_level());
                progressText.setText("" + entityData.getData().getGame_level());
                progressBar.setMax(entityData.getData().getNext_luck_level());
                progressBar.setProgress(entityData.getData().getGame_level());

            } catch (Exception e) {
                // Any exception while building the highlight or setting progress falls back to the
                // plain text; the progress texts and bar then keep their earlier values.
                guessTipsText.setText(content);
            }

        }
        //添加弹幕
        setScrollMessages(entityData.getData().getScroll_msg_list());
        //更新配对信息
        updatePairedView(entityData);

    }

    /**
     * 隐藏头部视图中的奖励相关视图
     */
    public void hideRewardViews() {
        // 隐藏奖励文本
        guessTipsText.setVisibility(View.GONE);
        // 隐藏提现图标
        redIcon.setVisibility(View.GONE);
        // 隐藏红包动画
        redAnimation.setVisibility(View.GONE);
    }

    /**
     * Hides the same views as hideRewardViews plus the question title; bindQuestion does not set
     * any of these back to visible.
     */
    public void hideQuestionViews() {

        // 隐藏奖励文本
        guessTipsText.setVisibility(View.GONE);
        //隐藏question
        questionTitleText.setVisibility(View.GONE);
        // 隐藏提现图标
        redIcon.setVisibility(View.GONE);
        // 隐藏红包动画
        redAnimation.setVisibility(View.GONE);

    }

    /**
     * 设置提现图标引导显示
     *
     * @param visible true-显示，false-隐藏
     */
    public void setGuideVisible(boolean visible) {
        if (visible) {
            guideWithdrawIcon.setVisibility(View.VISIBLE);
            // Any earlier pulse is cancelled before a new set replaces it, so only one runs at a
            // time.
            if (guideAnimatorSet != null) {
                guideAnimatorSet.cancel();
            }
            AnimatorSet animatorSet = new AnimatorSet();
            guideAnimatorSet = animatorSet;
            // Each axis scales 1.0 to 1.15 and back over 500ms and repeats without end, giving a
            // steady pulse.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(guideWithdrawIcon, "scaleX", 1.0f, 1.15f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(guideWithdrawIcon, "scaleY", 1.0f, 1.15f, 1.0f);
            scaleX.setRepeatCount(ObjectAnimator.INFINITE);
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(scaleX).with(scaleY);
            // Brought to the front so the icon draws above its siblings while it pulses.
            guideWithdrawIcon.bringToFront();
            animatorSet.start();
        } else {
            hideGuide();
        }
    }

    /**
     * Cancels and drops the animator set so setGuideVisible starts fresh; the icon is hidden only
     * if it is currently visible.
     */
    public void hideGuide() {
        if (guideAnimatorSet != null) {
            guideAnimatorSet.cancel();
            guideAnimatorSet = null;
        }
        if (guideWithdrawIcon != null && guideWithdrawIcon.getVisibility() == View.VISIBLE) {
            // clearAnimation removes any view Animation, which the cancelled Animator set does not
            // cover.
            guideWithdrawIcon.clearAnimation();
            guideWithdrawIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 开始弹幕滚动
     */
    public void startBarrage() {
        // Neither the global switch nor the stored user choice is checked here; the call goes
        // straight to the barrage view.
        if (barrageView != null) {
            barrageView.show();
        }
    }

    /**
     * 停止弹幕滚动
     */
    public void stopBarrage() {
        // reset() is the same call the toggle uses when switching the barrage off.
        if (barrageView != null) {
            barrageView.reset();
        }
    }

}
