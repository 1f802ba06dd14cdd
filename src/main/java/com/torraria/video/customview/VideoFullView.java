/*
 * Shows a full-screen question header: it inflates its layout, plays a question's video in a loop
 * through the application proxy, and fills level, progress and tip views from a QuestionEntity. A
 * side panel, progressLeft, is shown or hidden from four places: a collapse posted 3 s after
 * construction, the redView click, the lottery animation click, and bindQuestion through
 * setProgressExpanded. Each place keeps the same pairing. When progressLeft is visible, guideRed
 * carries bg_right_red and redView has none; when it is gone, the drawable moves to redView.
 * Callers read and change the public views directly.
 */
package com.torraria.video.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.VideoFullPlayer;

import java.util.ArrayList;
import java.util.List;

import answer.core.BoxTrackerReporter;
import answer.core.DensityUtils;
import cn.jzvd.JZDataSource;
import answer.core.NetworkUtils;
import answer.core.RichTextUtils;
import answer.core.TaskClickHandler2;
import answer.core.VideoPreloader;

public class VideoFullView extends LinearLayout {
    /**
     * Public so the owning screen can update these views after bindQuestion; they are assigned
     * once in initViews.
     */
    public TextView musicLevel,totalMusic,progressAll,progress,questionTitle,guessTips;
    private ImageView redCgIcon;
    private LottieAnimationView redCgAnim;
    public RelativeLayout answerHead;
    public RelativeLayout questionView;
    public RelativeLayout videoLayout;
    public RelativeLayout redView;
    public VideoFullPlayer fullVideo;
    private ProgressBar progressBarCg;
    public RelativeLayout progressLeft;
    public RelativeLayout guideRed;
    /**
     * Holds the animator from the last startProgressSlide call; each call replaces it with a new
     * instance.
     */
    private ObjectAnimator slideAnimator;
    /**
     * Constructor context, used for dp-to-pixel conversion and rich-text highlighting in
     * bindQuestion.
     */
    private Context context;
    public VideoFullView(Context context) {
        this(context,null);
    }

    public VideoFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }
    private void initViews(){
        // With this as root the layout is attached to this view, so view is this and the lookups
        // below search its new children.
        View view= LayoutInflater.from(getContext()).inflate(R.layout.header_full_video,this);
        musicLevel=view.findViewById(R.id.tv_music_level);
        answerHead=view.findViewById(R.id.layout_answer_head);
        guideRed=view.findViewById(R.id.layout_guide_red);
        progressLeft=view.findViewById(R.id.progress_left);
        videoLayout=view.findViewById(R.id.layout_video);
        questionView=view.findViewById(R.id.question_view);
        questionTitle=view.findViewById(R.id.tv_question_title);
        totalMusic=view.findViewById(R.id.tv_total_music);
        progress=view.findViewById(R.id.tv_progress);
        progressAll=view.findViewById(R.id.tv_progress_all);
        fullVideo=view.findViewById(R.id.full_video);
        redCgIcon=view.findViewById(R.id.red_cg_icon);
        redCgAnim=view.findViewById(R.id.red_cg_anim);
        guessTips=view.findViewById(R.id.tv_guess_tips);
        progressBarCg=view.findViewById(R.id.progress_bar_cg);
        redView=view.findViewById(R.id.red_view);
        // The panel starts expanded, and the delayed task below collapses it after 3000 ms unless
        // it is already hidden. The task ignores any later state, so a panel expanded by
        // bindQuestion within those 3 s is collapsed when it fires.
        progressLeft.setVisibility(VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setProgressExpanded(false);
            }
        },3000);
        // Toggles the panel on each tap and reports which way it went; only the closing path runs
        // the slide animation.
        redView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(progressLeft.getVisibility()==VISIBLE){
                    BoxTrackerReporter.reportEvent("u_click_progress_close",null);
                    progressLeft.setVisibility(GONE);
                    guideRed.setBackgroundResource(0);
                    redView.setBackgroundResource(R.drawable.bg_right_red);
                    startProgressSlide();
                }else {
                    BoxTrackerReporter.reportEvent("u_click_progress_open",null);
                    progressLeft.setVisibility(VISIBLE);
                    guideRed.setBackgroundResource(R.drawable.bg_right_red);
                    redView.setBackgroundResource(0);
                }
            }
        });
    }
    public void startProgressSlide() {
        // Animates translationX in pixels from 0 to 350 and back to 0 over 800 ms, so the view
        // ends where it started.
        slideAnimator = ObjectAnimator.ofFloat(progressLeft, "translationX", 0f, 350f,0f);
        slideAnimator.setDuration(800);
        slideAnimator.start();
    }
    public void bindQuestion(Context context, QuestionEntity questionEntity){
        fullVideo.setVisibility(View.VISIBLE);
        // The same proxied URL is preloaded and then handed to the player, so both go through the
        // application proxy.
        String proxyUrl = BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getSubject_info().getPlay_url());
        VideoPreloader.getInstance().preload(proxyUrl);
        JZDataSource dataSource = new JZDataSource(proxyUrl,"");
        // Looping makes the clip replay after it ends.
        dataSource.looping = true;
        fullVideo.setUp(dataSource,0, JZMediaSystem.class);
        // The Wi-Fi dialog is offered only on a non-Wi-Fi connection and only while the player
        // library's static flag says it has not been shown; startVideo runs either way.
        if(!NetworkUtils.isWifiConnected(getContext())){
            if(!Jzvd.WIFI_TIP_DIALOG_SHOWED){
                fullVideo.showWifiDialog();
            }
        }
        fullVideo.startVideo();
        // Concatenating with "" turns the int into text; passing a bare int to setText would be
        // read as a string resource id.
        musicLevel.setText(""+questionEntity.getData().getTotal_game_count());
        totalMusic.setText(""+questionEntity.getData().getGame_level());
        questionTitle.setText(questionEntity.getData().getSubject_info().getQuestion());
        // Collapse and expand are applied in order, so the lottery state wins: with
        // total_game_count 4 and can_luck 1 the panel is collapsed and then expanded again.
        if(questionEntity.getData().getTotal_game_count()<6){
            setProgressExpanded(false);
        }
        if(questionEntity.getData().getCan_luck()==1){
            setProgressExpanded(true);
            redCgAnim.setVisibility(View.VISIBLE);
            redCgIcon.setVisibility(View.GONE);
            // This tap reports the event, posts a page event with "key_my_page", and toggles the
            // panel as redView does, but without the slide animation.
            redCgAnim.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BoxTrackerReporter.reportEvent("u_click_home_chou_jiang",null);
                    TaskClickHandler2.postPageEvent("key_my_page");
                    if(progressLeft.getVisibility()==VISIBLE){
                        progressLeft.setVisibility(GONE);
                        guideRed.setBackgroundResource(0);
                        redView.setBackgroundResource(R.drawable.bg_right_red);
                    }else {
                        progressLeft.setVisibility(VISIBLE);
                        guideRed.setBackgroundResource(R.drawable.bg_right_red);
                        redView.setBackgroundResource(0);
                    }
                }
            });
            // Text and bar share the same numbers: can_luck_level 3 and next_luck_level 5 give
            // "3", "/5" and a bar filled to 3 of 5.
            progressAll.setText("/"+questionEntity.getData().getNext_luck_level());
            progress.setText(""+questionEntity.getData().getCan_luck_level());
            guessTips.setText(getResources().getString(R.string.tips_song_2));
            progressBarCg.setMax(questionEntity.getData().getNext_luck_level());
            progressBarCg.setProgress(questionEntity.getData().getCan_luck_level());
        }else {
            redCgAnim.setVisibility(View.GONE);
            redCgIcon.setVisibility(View.VISIBLE);
            // The tip puts next_extract and a fixed word into the tips_song template, and both are
            // then highlighted at 14 dp in the same color.
            String tips=String.format(getResources().getString(R.string.tips_song),
                    ""+questionEntity.getData().getNext_extract(),"提现");
            try {
                List<RichTextUtils.HighlightSpan> highlightSpanList=new ArrayList<>();
                highlightSpanList.add(new RichTextUtils.HighlightSpan(""+questionEntity.getData().getNext_extract(),
                        DensityUtils.dp2px(context,14), Color.parseColor("#FFBE28"),true));
                highlightSpanList.add(new RichTextUtils.HighlightSpan("提现",
                        DensityUtils.dp2px(context,14), Color.parseColor("#FFBE28"),true));
                CharSequence spannableString = RichTextUtils.highlight(context, tips,highlightSpanList);
                guessTips.setText(spannableString);
                progressAll.setText("/"+questionEntity.getData().getNext_luck_level());
                progress.setText(""+questionEntity.getData().getGame_level());
                progressBarCg.setMax(questionEntity.getData().getNext_luck_level());
                progressBarCg.setProgress(questionEntity.getData().getGame_level());
            }catch (Exception e){
                guessTips.setText(tips);
            }
        }

    }
    public void hideRedIcons(){
        redCgIcon.setVisibility(View.GONE);
        redCgAnim.setVisibility(View.GONE);
    }
    /**
     * Hides the title along with both lottery icons; hideRedIcons hides only the icons.
     */
    public void hideQuestionTitle(){
        questionTitle.setVisibility(View.GONE);
        redCgIcon.setVisibility(View.GONE);
        redCgAnim.setVisibility(View.GONE);
    }

    /**
     * 设置进度面板展开/收起
     * @param isExpanded true=展开，false=收起
     */
    private void setProgressExpanded(boolean isExpanded) {

        // Unlike the click handlers this does not toggle: it changes nothing when the panel is
        // already in the requested state.
        if (isExpanded) {
            if (progressLeft.getVisibility() == GONE) {
                progressLeft.setVisibility(View.VISIBLE);
                guideRed.setBackgroundResource(R.drawable.bg_right_red);
                redView.setBackgroundResource(0);
            }
        } else {
            if (progressLeft.getVisibility() == VISIBLE) {
                progressLeft.setVisibility(GONE);
                guideRed.setBackgroundResource(0);
                redView.setBackgroundResource(R.drawable.bg_right_red);
            }
        }
    }

}
