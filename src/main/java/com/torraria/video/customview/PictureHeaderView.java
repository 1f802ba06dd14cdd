/*
 * Fills the header of a picture or video question screen: the question media and title, level
 * counters, progress toward the next draw, a scrolling message strip and the win-streak digits.
 * updateQuestion is the entry for each new question; it sets the media, text and progress and
 * then, unless AppConfig.reviewing is 1, calls updateScrollMessages and updatePairedView. The
 * strip's on/off choice is kept in SpUtils under "file_user_data"/"key_barrage_status" with
 * default true, and initBarrageControl, the toggle click and updateScrollMessages all read it, so
 * the choice carries over to new questions. AppConfig flags are read on each call and decide
 * whether the strip and streak views appear at all.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.GlobalConfig;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.BarrageMessageEvent;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.together.PictureFragment;

import java.util.ArrayList;
import java.util.List;

import answer.core.AppConfig;
import answer.core.AnswerDialogHelper;
import answer.core.BoxTrackerReporter;
import answer.core.DensityUtils;
import answer.core.ImageLoader;
import answer.core.Logger;
import answer.core.RichTextUtils;
import answer.core.SpUtils;
import answer.core.TaskClickHandler2;
import answer.core.Throttle;
import answer.core.VideoPreloader;

/**
 * 视频答题头部view
 */
public class PictureHeaderView extends LinearLayout {

    public TextView levelText;
    public RelativeLayout answerHeadLayout;
    public TextView questionTitleText;
    public TextView totalMusicText;
    public RelativeLayout progressAnswerLayout;
    public TextView guessTipsText;
    public TextView progressText;
    public TextView progressAllText;
    public RelativeLayout videoLayout;
    public RelativeLayout pairedViewLayout;

    private Context context;
    /**
     * Ten drawables indexed by digit value, so digitDrawables[7] is the image for 7; showNumbers
     * depends on this order.
     */
    private int[] digitDrawables;
    /**
     * lastGameCount holds the total_game_count of the last session seen by updatePairedView, and
     * continuousWin the last parsed streak, which is redrawn when a session arrives without one.
     */
    private int lastGameCount = 0, continuousWin = 0;
    private ImageView redCgIcon;
    private LottieAnimationView luckAnimationView;
    private ProgressBar progressBar;
    private BarrageView barrageView;
    private ImageView questionImage, checkboxIcon;
    private LinearLayout pairedNumLayout;

    public PictureHeaderView(Context context) {
        this(context, null);
    }

    public PictureHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        digitDrawables = new int[]{
                R.drawable.szero, R.drawable.sone, R.drawable.stwo, R.drawable.sthree,
                R.drawable.sfour, R.drawable.sfive, R.drawable.ssix, R.drawable.sseven,
                R.drawable.seight, R.drawable.snine,
        };

        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout directly, so the lookups below find
        // its children.
        View videoRootView = LayoutInflater.from(getContext()).inflate(R.layout.picture_header_video, this);
        levelText = videoRootView.findViewById(R.id.tv_music_level);
        answerHeadLayout = videoRootView.findViewById(R.id.layout_answer_head);
        questionTitleText = videoRootView.findViewById(R.id.tv_question_title);
        totalMusicText = videoRootView.findViewById(R.id.tv_total_music);
        progressAnswerLayout = videoRootView.findViewById(R.id.layout_progress_answer);
        guessTipsText = videoRootView.findViewById(R.id.tv_guess_tips);
        progressBar = videoRootView.findViewById(R.id.progress_bar_cg);
        progressText = videoRootView.findViewById(R.id.tv_progress);
        progressAllText = videoRootView.findViewById(R.id.tv_progress_all);
        videoLayout = videoRootView.findViewById(R.id.video_layout);
        questionImage = videoRootView.findViewById(R.id.question_img);
        redCgIcon = videoRootView.findViewById(R.id.red_cg_icon);
        luckAnimationView = videoRootView.findViewById(R.id.red_cg_anim);
        barrageView = videoRootView.findViewById(R.id.barrage_view);
        checkboxIcon = videoRootView.findViewById(R.id.checkbox_icon);

        pairedViewLayout = findViewById(R.id.paird_view);
        pairedNumLayout = findViewById(R.id.paird_num);

        // Runs only after every view is looked up, because it changes barrageView and
        // checkboxIcon.
        initBarrageControl();
    }

    private void initBarrageControl() {
        // In review mode nothing below runs: no visibility change and no click listener, so the
        // toggle stays as the layout defines it.
        if (AppConfig.reviewing == 1) return;
        if (AppConfig.scrollMsgFlag == 0) {
            barrageView.setVisibility(View.GONE);
            checkboxIcon.setVisibility(View.GONE);
        } else {
            barrageView.setVisibility(View.VISIBLE);
            checkboxIcon.setVisibility(View.VISIBLE);
        }
        //弹幕开关用户自行控制
        boolean status = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (status) {
            checkboxIcon.setImageResource(R.drawable.open_barrage);
        } else {
            checkboxIcon.setImageResource(R.drawable.close_barrage);
        }
        checkboxIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within the throttle window are dropped, so one quick double tap cannot flip
                // the setting twice.
                if (Throttle.shouldThrottle()) {
                    return;
                }
                // The stored value, not the icon, decides the action: each tap reads it, switches
                // the strip and icon to the opposite state and writes the opposite back.
                boolean status = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
                if (status) {
                    BoxTrackerReporter.reportEvent("b_click_barrage_close", null);
                    //关闭
                    barrageView.reset();
                    barrageView.setVisibility(View.GONE);
                    checkboxIcon.setImageResource(R.drawable.close_barrage);
                    SpUtils.putBoolean("file_user_data", "key_barrage_status", false);
                } else {
                    BoxTrackerReporter.reportEvent("b_click_barrage_open", null);
                    //打开
                    barrageView.show();
                    barrageView.setVisibility(View.VISIBLE);
                    checkboxIcon.setImageResource(R.drawable.open_barrage);
                    SpUtils.putBoolean("file_user_data", "key_barrage_status", true);
                }
            }
        });
    }

    //添加弹幕消息
    public void addBarrageMessage(BarrageMessageEvent barrageMessageEvent) {
        // Only flag value 1 passes here, while updateScrollMessages accepts any non-zero flag.
        if (AppConfig.scrollMsgFlag == 1 && barrageView != null) {
            barrageView.showCashMessage(barrageMessageEvent);
        }
    }

    public void updateScrollMessages(List<QuestionEntity.DataBean.ScrollMsgListBean> list) {
        boolean status = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
        // Messages are loaded whenever the flag is on and the list has items, even if the user has
        // turned the strip off, so turning it on later has content to show.
        if (AppConfig.scrollMsgFlag != 0 && list != null && list.size() > 0) {
            //读取滚屏消息
            barrageView.initMessages(list);
        }

        // The strip shows only when the flag, the stored choice and a non-empty list all agree; a
        // null or empty list or a stored off resets and hides it.
        if (AppConfig.scrollMsgFlag != 0 && status && list != null && list.size() > 0) {
            if (!barrageView.isShowing()) {
                barrageView.show();
            }
            barrageView.setVisibility(View.VISIBLE);
        } else {
            barrageView.reset();
            barrageView.setVisibility(View.GONE);
        }
    }

    //更新连胜数字
    public void updatePairedView(QuestionEntity session) {
        if (AppConfig.reviewing == 1) return;

        // Flag "d" hides the streak block with INVISIBLE, so it keeps its space in the header.
        if (AppConfig.continuousFlag.equals("d")) {
            pairedViewLayout.setVisibility(View.INVISIBLE);
        } else {
            pairedViewLayout.setVisibility(View.VISIBLE);
            // An empty continuous_win skips parsing and redraws the previous continuousWin
            // instead.
            if (!TextUtils.isEmpty(session.getData().getContinuous_win())) {
                continuousWin = Integer.parseInt(session.getData().getContinuous_win());
                // Digits are redrawn only when total_game_count differs from the last one seen.
                // Since lastGameCount starts at 0, a first session with count 0 draws nothing;
                // with count 5 and streak "3", 3 is drawn and 5 stored, and a later session still
                // at count 5 skips the redraw.
                if (lastGameCount != session.getData().getTotal_game_count()) {
                    showNumbers(Integer.parseInt(session.getData().getContinuous_win()), pairedNumLayout);
                    lastGameCount = session.getData().getTotal_game_count();
                } else {
                    lastGameCount = session.getData().getTotal_game_count();
                }
            } else {
                showNumbers(continuousWin, pairedNumLayout);
            }

            // The listener is replaced on every call and reads continuousFlag at click time: "s1"
            // shows one dialog, "s2" and "s3" share another, "s4" a third, and any other value
            // does nothing.
            pairedViewLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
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
    }

    //显示数字
    public void showNumbers(int num, LinearLayout qivNums) {
        Logger.logWithTag("VideoHeaderView", ">>setNums num " + num);
        // These params, with a left margin of -10, go only to the second and third digits so each
        // overlaps the one before; the first digit keeps default params.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = -10;

        // Old digits are removed first, so repeated calls replace the number instead of appending
        // to it.
        qivNums.removeAllViews();
        // Splits num into decimal digits by division and remainder: 123 gives
        // digitDrawables[123/100]=[1], [(123/10)%10]=[2] and [123%10]=[3], and 47 gives [4] and
        // [7].
        if (num < 10) {
            ImageView overQuestionNum = new ImageView(getContext());
            overQuestionNum.setBackgroundResource(digitDrawables[num]);

            qivNums.addView(overQuestionNum);
        } else if (num < 100) {
            ImageView overQuestionNum1 = new ImageView(getContext());
            overQuestionNum1.setBackgroundResource(digitDrawables[num / 10]);
            ImageView overQuestionNum2 = new ImageView(getContext());
            overQuestionNum2.setBackgroundResource(digitDrawables[num % 10]);

            qivNums.addView(overQuestionNum1);
            qivNums.addView(overQuestionNum2, layoutParams);
        } else {
            ImageView overQuestionNum1 = new ImageView(getContext());
            overQuestionNum1.setBackgroundResource(digitDrawables[num / 100]);
            ImageView overQuestionNum2 = new ImageView(getContext());
            overQuestionNum2.setBackgroundResource(digitDrawables[(num / 10) % 10]);
            ImageView overQuestionNum3 = new ImageView(getContext());
            overQuestionNum3.setBackgroundResource(digitDrawables[num % 10]);

            qivNums.addView(overQuestionNum1);
            qivNums.addView(overQuestionNum2, layoutParams);
            qivNums.addView(overQuestionNum3, layoutParams);
        }
    }

    //设置问题信息
    public void updateQuestion(final Context context, final QuestionEntity session) {
        // Content type "image" loads play_url into the picture; any other type hides the picture
        // and passes play_url through the application proxy to the video preloader so playback can
        // start from cached data.
        if (session != null && "image".equals(session.getData().getSubject_info().getContent_type())) {
            questionImage.setVisibility(View.VISIBLE);
            ImageLoader.load(questionImage, session.getData().getSubject_info().getPlay_url());
        } else {
            //preload
            questionImage.setVisibility(View.GONE);
            String proxyUrl = BaseApplication.getProxy().getProxyUrl(session.getData().getSubject_info().getPlay_url());
            VideoPreloader.getInstance().preload(proxyUrl);
        }

        // levelText gets total_game_count and totalMusicText gets game_level, each turned into a
        // string by appending "".
        levelText.setText(session.getData().getTotal_game_count() + "");
        totalMusicText.setText(session.getData().getGame_level() + "");
        findViewById(R.id.layout_level_passed).setVisibility(View.VISIBLE);

        String questionTitle = session.getData().getSubject_info().getQuestion();
        // The checks run in order and the last match wins: a 35-character title goes to 18sp then
        // 17sp, and a 45-character one ends at 17sp on large screens or 16sp otherwise. Titles of
        // 20 characters or fewer leave the current size unchanged.
        if (questionTitle.length() > 20) {
            questionTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        if (questionTitle.length() > 30) {
            questionTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
        if (questionTitle.length() > 40) {
            questionTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, PictureFragment.isLargeScreen ? 17 : 16);
        }
        questionTitleText.setText(questionTitle);

        // can_luck 1 shows the animated icon, which opens the "key_my_page" page, and tracks
        // can_luck_level out of next_luck_level; any other value shows the static icon, which
        // toasts the tip, and tracks game_level out of next_luck_level.
        if (session.getData().getCan_luck() == 1) {
            luckAnimationView.setVisibility(View.VISIBLE);
            redCgIcon.setVisibility(View.GONE);
            luckAnimationView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BoxTrackerReporter.reportEvent("u_click_home_chou_jiang", null);
                    TaskClickHandler2.postPageEvent("key_my_page");
                }
            });

            progressAllText.setText("/" + session.getData().getNext_luck_level());
            progressText.setText("" + session.getData().getCan_luck_level());
            progressBar.setMax(session.getData().getNext_luck_level());
            progressBar.setProgress(session.getData().getCan_luck_level());

            // The vivo channel gets its own tip string here; in the other branch it changes the
            // word placed into the tip.
            if ("vivo".equals(GlobalConfig.getInstance().getChannel())) {
                guessTipsText.setText(getResources().getString(R.string.tips_song_3));
            } else {
                guessTipsText.setText(getResources().getString(R.string.tips_song_2));
            }
        } else {
            final String textTips;
            String tips2;
            if ("vivo".equals(GlobalConfig.getInstance().getChannel())) {
                tips2 = "抽奖";
                // tips_song is formatted with next_extract and the word, and tips2 is kept so the
                // same word can be highlighted below.
                textTips = String.format(getResources().getString(R.string.tips_song), session.getData().getNext_extract() + "", tips2);

            } else {
                tips2 = "提现";
                textTips = String.format(getResources().getString(R.string.tips_song), session.getData().getNext_extract() + "", tips2);
            }

            luckAnimationView.setVisibility(View.GONE);
            redCgIcon.setVisibility(View.VISIBLE);
            redCgIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, textTips, Toast.LENGTH_LONG).show();
                }
            });
            // If building the highlighted text throws, the plain formatted tip is shown instead,
            // and the progress lines after the highlight are skipped for that call.
            try {
                List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
                highlightSpanList.add(new RichTextUtils.HighlightSpan(session.getData().getNext_extract() + "", DensityUtils.sp2px(context, 14), Color.parseColor("#F47961"), true));
                highlightSpanList.add(new RichTextUtils.HighlightSpan(tips2, DensityUtils.sp2px(context, 14), Color.parseColor("#F47961"), true));
                guessTipsText.setText(RichTextUtils.highlight(context, textTips, highlightSpanList));

                progressAllText.setText("/" + session.getData().getNext_luck_level());
                progressText.setText("" + session.getData().getGame_level());
                progressBar.setMax(session.getData().getNext_luck_level());
                progressBar.setProgress(session.getData().getGame_level());
            } catch (Exception ex) {
                guessTipsText.setText(textTips);
            }
        }

        // Strip and streak updates are skipped in review mode, matching the early returns in
        // initBarrageControl and updatePairedView.
        if (AppConfig.reviewing != 1) {
            updateScrollMessages(session.getData().getScroll_msg_list());
            updatePairedView(session);
        }
    }

    public void hideAllViews() {
        // INVISIBLE keeps the tip, icons, counters and streak block holding their space, while the
        // toggle and strip use GONE and collapse.
        guessTipsText.setVisibility(View.INVISIBLE);
        redCgIcon.setVisibility(View.INVISIBLE);
        luckAnimationView.setVisibility(View.INVISIBLE);
        progressAllText.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        pairedViewLayout.setVisibility(View.INVISIBLE);
        checkboxIcon.setVisibility(GONE);
        barrageView.setVisibility(View.GONE);
    }

    public void hideQuestionViews() {
        guessTipsText.setVisibility(View.GONE);
        questionTitleText.setVisibility(View.GONE);
        redCgIcon.setVisibility(View.GONE);
        luckAnimationView.setVisibility(View.GONE);
    }

    /***
     * 开启滚屏
     */
    public void startBarrage() {
        // Only restarts the strip; visibility and the stored choice are left as they are.
        if (barrageView != null) {
            barrageView.show();
        }
    }

    /***
     * 停止滚屏
     */
    public void stopBarrage() {
        // Resets the strip without hiding it or changing the stored choice.
        if (barrageView != null) {
            barrageView.reset();
        }
    }
}
