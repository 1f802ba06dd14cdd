/*
 * A custom LinearLayout that inflates its own layout and renders one question's header: round or
 * chapter labels, an image or looping video, a lottery progress bar, a star countdown, a barrage
 * of scroll messages and a digit-image streak counter. Both constructors run initViews, which
 * finds every child view, so any later call relies on it. updateHeader is the main entry point; it
 * fills the labels and media, then hands off to showStarsCount, setScrollMessages and
 * updateContinuousWin in that order. The barrage on/off choice is persisted through SpUtils under
 * "file_user_data"/"key_barrage_status", defaulting to true, and global AppConfig flags decide
 * whether the barrage, stars and streak parts appear at all.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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

import java.util.List;

import answer.core.AppConfig;
import answer.core.AnswerDialogHelper;
import answer.core.BoxTrackerReporter;
import cn.jzvd.JZDataSource;
import answer.core.ImageLoader;
import answer.core.Logger;
import answer.core.NetworkUtils;
import answer.core.SpUtils;
import answer.core.StringUtils;
import answer.core.Throttle;
import answer.core.TaskClickHandler2;

public class VideoHeaderViewNew extends LinearLayout {
    public RelativeLayout answerHeadLayout;
    public RelativeLayout videoLayout;
    public RelativeLayout questionView;
    private RelativeLayout progressContainer;
    public RelativeLayout progressAnswerLayout;


    private ImageView videoBgImage;
    private ImageView questionImage;
    public AnswerVideoPlayer smallVideo;

    private ImageView redCgIcon;
    private ProgressBar starProgressBar;
    private ProgressBar guessProgressBar;
    private LottieAnimationView redCgAnim;

    public TextView musicLevelText;
    public TextView totalMusicText;
    public TextView questionTitleText;

    public TextView guessTipsText;
    public TextView progressText;
    public TextView progressAllText;

    private TextView starsCountText;
    private RelativeLayout starsCountLayout;

    private View hideBgView;


    private ImageView starImage1;
    private ImageView starImage2;
    private ImageView starImage3;

    /**
     * Only one timer is kept; startStarsCountdown cancels the previous one before assigning, and
     * cancelStarsCountdown nulls it so repeated cancels are harmless.
     */
    private CountDownTimer countDownTimer;

    /**
     * Number of stars still lit, stepped from 3 down to 2 and then 1 by the countdown ticks; it
     * never drops below 1 here.
     */
    private int starsCount = 3;
    private Context context;

    private BarrageView barrageView;

    private ImageView barrageSwitchIcon;

    /**
     * Indexed by digit value, so digitDrawables[7] is the image for 7; showDigits relies on this
     * order from 0 to 9.
     */
    private int[] digitDrawables = new int[]{
            R.drawable.szero,
            R.drawable.sone,
            R.drawable.stwo,
            R.drawable.sthree,
            R.drawable.sfour,
            R.drawable.sfive,
            R.drawable.ssix,
            R.drawable.sseven,
            R.drawable.seight,
            R.drawable.snine
    };


    public RelativeLayout lianduiView;

    private LinearLayout lianduiNumLayout;

    private ImageView lianduiImage;

    /**
     * Total game count seen on the last streak redraw, so the same round is not drawn twice; 0
     * before the first update.
     */
    private int lastGameCount = 0;

    private TextView tipsFirstText;

    private TextView tipsSecondText;

    private TextView tipsThirdText;


    private void initViews() {
        // The layout is inflated with this view as its root, which is why the later plain
        // findViewById calls on this find the same children as view.findViewById.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.answer_header_video_new, this);
        musicLevelText = (TextView) view.findViewById(R.id.tv_music_level);
        answerHeadLayout = (RelativeLayout) view.findViewById(R.id.layout_answer_head);
        videoBgImage = (ImageView) view.findViewById(R.id.video_img_bg);

        videoLayout = (RelativeLayout) view.findViewById(R.id.layout_video);
        questionView = (RelativeLayout) view.findViewById(R.id.question_view);
        questionTitleText = (TextView) view.findViewById(R.id.tv_question_title);

        totalMusicText = (TextView) view.findViewById(R.id.tv_total_music);
        progressAnswerLayout = (RelativeLayout) view.findViewById(R.id.layout_progress_answer);


        guessTipsText = (TextView) view.findViewById(R.id.tv_guess_tips);
        guessProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_cg);

        progressText = (TextView) view.findViewById(R.id.tv_progress);
        progressAllText = (TextView) view.findViewById(R.id.tv_progress_all);

        smallVideo = (AnswerVideoPlayer) view.findViewById(R.id.small_video);
        questionImage = (ImageView) view.findViewById(R.id.question_img);

        hideBgView = view.findViewById(R.id.hide_bg);
        redCgIcon = (ImageView) view.findViewById(R.id.red_cg_icon);
        redCgAnim = (LottieAnimationView) view.findViewById(R.id.red_cg_anim);

        starsCountLayout = (RelativeLayout) view.findViewById(R.id.lay_stars_count);

        starsCountText = (TextView) view.findViewById(R.id.tv_stars_count);
        starProgressBar = (ProgressBar) view.findViewById(R.id.star_progress);
        progressContainer = (RelativeLayout) view.findViewById(R.id.lay_progress);

        starImage1 = (ImageView) view.findViewById(R.id.img_star_1);
        starImage2 = (ImageView) view.findViewById(R.id.img_star_2);
        starImage3 = (ImageView) view.findViewById(R.id.img_star_3);

        barrageView = (BarrageView) findViewById(R.id.barrage_view);
        barrageSwitchIcon = (ImageView) findViewById(R.id.checkbox_icon);

        lianduiImage = (ImageView) findViewById(R.id.liandui_img);
        lianduiView = (RelativeLayout) findViewById(R.id.liandui_view);
        lianduiNumLayout = (LinearLayout) findViewById(R.id.liandui_num);

        tipsFirstText = (TextView) findViewById(R.id.tips1);
        tipsSecondText = (TextView) findViewById(R.id.tips11);
        tipsThirdText = (TextView) findViewById(R.id.tips2);

        // Must follow the lookups above, because the switch setup reads barrageSwitchIcon and the
        // constructor's stored context.
        initBarrageSwitch();
        updateBarrageVisibility();
    }


    private void updateBarrageVisibility() {
        // A flag of 0 hides both the barrage and its switch; any other value shows them.
        if (AppConfig.scrollMsgFlag == 0) {
            barrageView.setVisibility(GONE);
            barrageSwitchIcon.setVisibility(GONE);
        } else {
            barrageView.setVisibility(VISIBLE);
            barrageSwitchIcon.setVisibility(VISIBLE);
        }
    }

    private void initBarrageSwitch() {
        // The screen metrics are only logged; they do not affect the layout.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        Logger.debug("setUIAdapt", "setUp mScreenWeight:" + metrics.widthPixels + " mScreenHeight " + metrics.heightPixels);
        // The icon starts in the persisted state, which is open when nothing was stored yet.
        boolean isOpenBarrage = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (isOpenBarrage) {
            barrageSwitchIcon.setBackgroundResource(R.drawable.open_barrage);
        } else {
            barrageSwitchIcon.setBackgroundResource(R.drawable.close_barrage);
        }
        barrageSwitchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Throttle.shouldThrottle()) {
                    return;
                }
                // The current state is re-read from storage on each click rather than taken from
                // the icon, so the toggle always flips whatever was saved last.
                final boolean isOpenBarrage = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
                if (isOpenBarrage) {
                    BoxTrackerReporter.reportEvent("b_click_barrage_close", null);
                    // Closing resets the barrage before hiding it, and the new state is written
                    // last so the next click reads the flipped value.
                    barrageView.reset();
                    barrageView.setVisibility(GONE);
                    barrageSwitchIcon.setBackgroundResource(R.drawable.close_barrage);
                    SpUtils.putBoolean("file_user_data", "key_barrage_status", false);
                } else {
                    BoxTrackerReporter.reportEvent("b_click_barrage_open", null);
                    barrageView.show();
                    barrageView.setVisibility(VISIBLE);
                    barrageSwitchIcon.setBackgroundResource(R.drawable.open_barrage);
                    SpUtils.putBoolean("file_user_data", "key_barrage_status", true);
                }
            }
        });
    }


    public void updateHeader(Context context, final QuestionEntity questionEntity) {
        Logger.debug("handleHeader", "questionEntity.getData().getChapterInfo():"+questionEntity.getData().getChapterInfo());
        // A non-empty current chapter switches the header to chapter mode with 13 sp text and the
        // current and next chapter names in brackets; otherwise it shows the total game count and
        // game level at 17 sp with the middle label visible.
        if (questionEntity.getData().getChapterInfo() != null && StringUtils.isNotEmpty(questionEntity.getData().getChapterInfo().getCur_chapter())) {
            videoBgImage.setBackgroundResource(R.drawable.video_bg_chapter);
            tipsFirstText.setText("  本章");
            tipsSecondText.setText("");
            // The middle label is hidden only in chapter mode and made visible again in the other
            // branch, so switching between modes restores it.
            tipsSecondText.setVisibility(View.GONE);
            tipsFirstText.setTextSize(13);
            musicLevelText.setTextSize(13);
            tipsThirdText.setText("下章");
            tipsThirdText.setTextSize(13);
            totalMusicText.setTextSize(13);

            musicLevelText.setText("【"+questionEntity.getData().getChapterInfo().getCur_chapter()+"】");
            totalMusicText.setText("【"+questionEntity.getData().getChapterInfo().getNext_chapter()+"】  ");
        } else {
            videoBgImage.setBackgroundResource(R.drawable.video_bg_new);
            tipsFirstText.setText("第");
            tipsFirstText.setTextSize(17);

            tipsSecondText.setVisibility(View.VISIBLE);
            tipsSecondText.setText("题    ");
            tipsThirdText.setTextSize(17);
            tipsThirdText.setText("  答对：");
            tipsSecondText.setTextSize(17);
            totalMusicText.setTextSize(17);
            musicLevelText.setTextSize(17);

            musicLevelText.setText(""+questionEntity.getData().getTotal_game_count());
            totalMusicText.setText(""+questionEntity.getData().getGame_level());
        }
        // Only the content type "image" shows a still picture; any other value is treated as
        // video.
        if (questionEntity != null && questionEntity.getData().getSubject_info().getContent_type().equals("image")) {

            smallVideo.setVisibility(GONE);
            questionImage.setVisibility(VISIBLE);

            ImageLoader.load(questionImage, questionEntity.getData().getSubject_info().getPlay_url());

            questionEntity.getData().getSubject_info().getQuestion();

        } else {
            smallVideo.setVisibility(VISIBLE);
            questionImage.setVisibility(GONE);

            // The video is played through the application's proxy URL rather than the raw play
            // URL.
            String playUrl = BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getSubject_info().getPlay_url());

            JZDataSource jzDataSource = new JZDataSource(playUrl, "");
            // Looping keeps the clip repeating while the question stays on screen.
            jzDataSource.looping = true;
            smallVideo.setUp(jzDataSource, 0, JZMediaSystem.class);
            Logger.debug("bobge", "setUp playUrl:" + playUrl);
            smallVideo.setImgUrl(questionEntity.getData().getSubject_info().getCover_url());

            // The prompt appears only off Wi-Fi and only while the player's global flag says it
            // has not been shown yet.
            if (!NetworkUtils.isWifiConnected(getContext()) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                smallVideo.showWifiDialog();
            }

            // The ratio is set before startVideo so the player sizes itself to 16:9.
            smallVideo.widthRatio = 16;
            smallVideo.heightRatio = 9;
            smallVideo.startVideo();
        }

        // A value of 1 swaps the static icon for the animation, makes it clickable, and fills the
        // bar with can_luck_level out of next_luck_level, for example 3 of 10.
        if (questionEntity.getData().getCan_luck() == 1) {
            redCgAnim.setVisibility(VISIBLE);
            redCgIcon.setVisibility(GONE);
            redCgAnim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BoxTrackerReporter.reportEvent("u_click_home_chou_jiang", null);
                    TaskClickHandler2.postPageEvent("key_my_page");
                }
            });
            // The listener is replaced on every update, so only the latest one is active.
            progressAllText.setText("/" + questionEntity.getData().getNext_luck_level());
            progressText.setText(questionEntity.getData().getCan_luck_level() + "");
            guessTipsText.setText(getResources().getString(R.string.tips_song_2));
            guessProgressBar.setMax(questionEntity.getData().getNext_luck_level());
            guessProgressBar.setProgress(questionEntity.getData().getCan_luck_level());
        } else {
            redCgAnim.setVisibility(GONE);
            redCgIcon.setVisibility(VISIBLE);
            // The tip text is built before the try block so the catch branch can still show it if
            // any of the progress setters throw.
            String tipsText = String.format(getResources().getString(R.string.tips_song), questionEntity.getData().getNext_extract() + "", "提现");
            try {


                guessTipsText.setText(tipsText);
                progressAllText.setText("/" + questionEntity.getData().getNext_luck_level());
                // In this branch the bar measures game_level against next_luck_level instead of
                // the lottery level.
                progressText.setText(questionEntity.getData().getGame_level() + "");
                guessProgressBar.setMax(questionEntity.getData().getNext_luck_level());
                guessProgressBar.setProgress(questionEntity.getData().getGame_level());
            } catch (Exception e) {
                guessTipsText.setText(tipsText);
            }
        }

        // These three parts run after the media setup on every update and read the same question
        // data.
        showStarsCount(questionEntity.getData().getAll_stars());
        setScrollMessages(questionEntity.getData().getScroll_msg_list());
        updateContinuousWin(questionEntity);
    }


    /**
     * The context is stored before initViews because the barrage switch setup reads this field.
     */
    public VideoHeaderViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public VideoHeaderViewNew(Context context) {
        this(context, null);
    }


    public void addBarrageMessage(BarrageMessageEvent event){
        // Only a flag value of exactly 1 lets a live message through, while setScrollMessages
        // accepts any non-zero value.
        if (AppConfig.scrollMsgFlag == 1 && barrageView != null){
            barrageView.showCashMessage(event);
        }
    }

    /**
     * Messages are loaded whenever the flag is non-zero and the list is non-empty, even if the
     * user has switched the barrage off; showing needs the stored open state as well. Any failed
     * condition, such as an empty list, resets and hides the barrage.
     */
    public void setScrollMessages(List<QuestionEntity.DataBean.ScrollMsgListBean> msgListBeans) {
        boolean isOpenBarrage = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (AppConfig.scrollMsgFlag != 0 && msgListBeans != null && msgListBeans.size() > 0) {
            barrageView.initMessages(msgListBeans);
        }

        if (AppConfig.scrollMsgFlag != 0 && isOpenBarrage && msgListBeans != null && msgListBeans.size() > 0) {
            // Calling show only when it is not already showing avoids restarting a running
            // barrage.
            if (!barrageView.isShowing()) {
                barrageView.show();
            }
            barrageView.setVisibility(View.VISIBLE);
        } else {
            barrageView.reset();
            barrageView.setVisibility(View.GONE);
        }
    }

    public void showStarsCount(int stars) {
        // The value "d" hides the stars block entirely; any other value resets stars 2 and 3 to
        // the lit image and restarts the countdown. Star 1 is never greyed.
        if (AppConfig.starsFlag.equals("d")) {
            starsCountLayout.setVisibility(GONE);
        } else {
            starImage3.setBackground(context.getResources().getDrawable(R.drawable.stars));
            starImage2.setBackground(context.getResources().getDrawable(R.drawable.stars));
            startStarsCountdown();
            starsCountText.setText("x" + stars);
            starsCountLayout.setVisibility(VISIBLE);
            starsCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Throttle.shouldThrottle()) {
                        return;
                    }

                    // With "s1" the block is shown but clicking it opens no dialog.
                    if (AppConfig.starsFlag.equals("s1")) {
                        return;
                    }
                    AnswerDialogHelper.showStarsInfoDialog(context);
                }
            });
        }
    }


    /**
     * Restarts the star countdown: the bar starts full at starsSeconds times 1000 ms and loses 100
     * on each 100 ms tick. With starsSeconds = 9 the bar spans 9000, p3 is 3000, star 3 greys when
     * progress reaches 6000 and star 2 at 3000.
     */
    public void startStarsCountdown() {
        // starsCount is reset before the old timer is cancelled, so a restart always begins from
        // three stars.
        starsCount = 3;
        cancelStarsCountdown();
        final int durationMillis = AppConfig.starsSeconds * 1000;
        starProgressBar.setMax(durationMillis);
        starProgressBar.setProgress(durationMillis);
        // The timer runs 2000 ms longer than the bar span; since progress is stepped by ticks
        // rather than derived from millisUntilFinished, the extra ticks push it to 0, where
        // ProgressBar clamps it.
        countDownTimer = new CountDownTimer(durationMillis + 2000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                int progress = starProgressBar.getProgress();
                starProgressBar.setProgress(progress - 100);
                // A star turns grey at each third of the countdown
                int p3 = durationMillis / 3;
                // Each branch checks the current count first, so each star greys only once and
                // star 2 can only follow star 3.
                if (starsCount == 3 && starProgressBar.getProgress() <= p3 * 2) {
                    starImage3.setBackground(context.getResources().getDrawable(R.drawable.stars_gray));
                    starsCount = 2;
                } else if (starsCount == 2 && starProgressBar.getProgress() <= p3) {
                    starImage2.setBackground(context.getResources().getDrawable(R.drawable.stars_gray));
                    starsCount = 1;
                }
            }

            @Override
            public void onFinish() {
                // On finish the timer clears itself, leaving starsCount at whatever the last tick
                // set.
                cancelStarsCountdown();
            }
        };

        countDownTimer.start();
    }

    public void cancelStarsCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Returns 3, 2 or 1 depending on how far the countdown has run since the last restart.
     */
    public int getStarsCount() {
        return starsCount;
    }

    /**
     * Hides the tip text and both the static and animated icons; updateHeader does not make the
     * tip text visible again.
     */
    public void hideGuessTips() {
        guessTipsText.setVisibility(GONE);
        redCgIcon.setVisibility(GONE);
        redCgAnim.setVisibility(GONE);
    }

    /**
     * Hides the same three views as hideGuessTips.
     */
    public void hideGuessTipsAndIcons() {
        guessTipsText.setVisibility(GONE);
        redCgIcon.setVisibility(GONE);
        redCgAnim.setVisibility(GONE);
    }

    /**
     * Null-guarded so it can be called before the view hierarchy is complete.
     */
    public void startBarrage() {
        if (barrageView != null) {
            barrageView.show();
        }
    }

    public void stopBarrage() {
        if (barrageView != null) {
            barrageView.reset();
        }
    }

    public void updateContinuousWin(QuestionEntity data) {
        // With reviewing set to 1 the streak view is left untouched, without visibility change or
        // click listener.
        if (AppConfig.reviewing == 1) {
            return;
        }
        lianduiView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(data.getData().getContinuous_win())) {
            // Digits are redrawn only when total_game_count differs from the last stored value, so
            // a repeated update for the same round keeps the shown streak; a non-numeric streak
            // string makes parseInt throw NumberFormatException.
            if (lastGameCount != data.getData().getTotal_game_count()) {
                //本局未计算连对
                showDigits(Integer.parseInt(data.getData().getContinuous_win()), lianduiNumLayout);
                lastGameCount = data.getData().getTotal_game_count();
            } else {
                lastGameCount = data.getData().getTotal_game_count();
            }
        } else {
            // An empty streak string always draws 0, whatever the game count.
            showDigits(0, lianduiNumLayout);
        }


        // The listener is replaced on each update; "s2" and "s3" share a dialog, and any flag
        // outside s1 to s4 makes the click do nothing.
        lianduiView.setOnClickListener(new View.OnClickListener() {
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
    }

    /**
     * Picks a badge by range, then rebuilds the layout with one image per decimal digit, most
     * significant first; 123 becomes images for 1, 2 and 3.
     */
    public void showDigits(int num, LinearLayout mLinearLayout) {
        Logger.debug("VideoHeaderView", ">>setNums num " + num);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The negative margin pulls each digit after the first 10 px left so the digits overlap
        // slightly; the first digit is added without it.
        layoutParams.leftMargin = -10;//距离左边的px

        // Ranges are 0 to 5, 6 to 15, 16 to 30, and 31 or more, so 15 gets the second badge and 31
        // the fourth.
        if (num < 6) {
            lianduiImage.setBackgroundResource(R.drawable.liandui_one);
        } else if (num > 5 && num < 16) {
            lianduiImage.setBackgroundResource(R.drawable.liandui_two);
        } else if (num > 15 && num < 31) {
            lianduiImage.setBackgroundResource(R.drawable.liandui_three);
        } else {
            lianduiImage.setBackgroundResource(R.drawable.liandui_four);
        }

        // Old digit views are removed first so each call shows only the new number.
        mLinearLayout.removeAllViews();
        if (num < 10) {
            //只有一位数
            ImageView imageView = new ImageView(getContext());
            int lDrawable = digitDrawables[num];
            imageView.setBackgroundResource(lDrawable);
            mLinearLayout.addView(imageView);
        } else if (num < 100) {
            //两位数
            ImageView imageView1 = new ImageView(getContext());
            // Two digits come from num / 10 and num % 10; 47 gives 4 and 7.
            imageView1.setBackgroundResource(digitDrawables[num / 10]);
            ImageView imageView2 = new ImageView(getContext());
            imageView2.setBackgroundResource(digitDrawables[num % 10]);
            mLinearLayout.addView(imageView1);
            mLinearLayout.addView(imageView2, layoutParams);
        } else {
            //三位数
            ImageView imageView1 = new ImageView(getContext());
            // Three digits come from num / 100, (num / 10) % 10 and num % 10; 305 gives 3, 0 and
            // 5.
            imageView1.setBackgroundResource(digitDrawables[num / 100]);
            ImageView imageView2 = new ImageView(getContext());
            imageView2.setBackgroundResource(digitDrawables[(num / 10) % 10]);
            ImageView imageView3 = new ImageView(getContext());
            imageView3.setBackgroundResource(digitDrawables[num % 10]);
            mLinearLayout.addView(imageView1);
            mLinearLayout.addView(imageView2, layoutParams);
            mLinearLayout.addView(imageView3, layoutParams);
        }
    }


}
