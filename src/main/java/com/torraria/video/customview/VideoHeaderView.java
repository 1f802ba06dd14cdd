/*
 * Builds the answer screen header. It sizes the video and question area from the screen width,
 * binds a question as either an image or a looping video with a highlighted title, and shows
 * lottery or withdrawal progress, a star countdown and scrolling barrage messages. Feature
 * switches come from static AppConfig fields and from the "key_barrage_status" flag in the
 * "file_user_data" preferences, which defaults to true. initViews runs setupLayout and then
 * updateBarrageVisibility; bindQuestion ends with showStars, which restarts the countdown, and
 * then setBarrageMessages. starsCount is the state shared between the countdown and getStarsCount.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

import answer.core.AnswerDialogHelper;
import answer.core.AppConfig;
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

public class VideoHeaderView extends LinearLayout {
    /**
     * Public so the owning screen can change these views directly; they are assigned once in
     * initViews.
     */
    public TextView musicLevel,totalMusic,guessTips,progressAll,progress,questionTitle;
    public RelativeLayout answerHead;
    public RelativeLayout progressAnswerLayout;
    private ProgressBar progressBarCg;
    public RelativeLayout questionView;
    public RelativeLayout videoLayout;
    public AnswerVideoPlayer videoPlayer;
    private ImageView videoBg;
    /**
     * 题目图片
     */
    private ImageView questionImg;
    private ImageView redCgIcon;
    private LottieAnimationView redCgAnim;
    private Context context;
    /**
     * 视频上方题目提示的透明层
     */
    private View hideBg;
    private RelativeLayout starsCountLayout;
    private TextView starsCountText;
    /**
     * The running star timer, or null when none runs; only startStarCountdown and stopCountdown
     * assign it.
     */
    private CountDownTimer countDownTimer;
    //剩余星星的个数
    private int starsCount=3;
    /**
     * Its max and progress are in milliseconds of the star period, as set by startStarCountdown.
     */
    private ProgressBar starProgress;
    private RelativeLayout progressLayout;
    private ImageView firstStar;
    private ImageView secondStar;
    private ImageView thirdStar;
    /**
     * barrage滚动消息
     */
    private BarrageView barrageView;
    /**
     * 开启关闭弹幕消息按钮
     */
    private ImageView barrageSwitch;
    public VideoHeaderView(Context context) {
        this(context,null);
    }

    public VideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }
    private void initViews(){
        View view= LayoutInflater.from(getContext()).inflate(R.layout.answer_header_video,this);
        musicLevel=view.findViewById(R.id.tv_music_level);
        answerHead=view.findViewById(R.id.layout_answer_head);
        videoBg=view.findViewById(R.id.video_img_bg);
        videoLayout=view.findViewById(R.id.layout_video);
        questionView=view.findViewById(R.id.question_view);
        questionTitle=view.findViewById(R.id.tv_question_title);
        totalMusic=view.findViewById(R.id.tv_total_music);
        progressAnswerLayout=view.findViewById(R.id.layout_progress_answer);
        guessTips=view.findViewById(R.id.tv_guess_tips);
        progressBarCg=view.findViewById(R.id.progress_bar_cg);
        progress=view.findViewById(R.id.tv_progress);
        progressAll=view.findViewById(R.id.tv_progress_all);
        videoPlayer=view.findViewById(R.id.small_video);
        questionImg=view.findViewById(R.id.question_img);
        hideBg=view.findViewById(R.id.hide_bg);
        redCgIcon=view.findViewById(R.id.red_cg_icon);
        redCgAnim=view.findViewById(R.id.red_cg_anim);
        starsCountLayout=view.findViewById(R.id.lay_stars_count);
        starsCountText=view.findViewById(R.id.tv_stars_count);
        starProgress=view.findViewById(R.id.star_progress);
        progressLayout=view.findViewById(R.id.lay_progress);
        firstStar=view.findViewById(R.id.img_star_1);
        secondStar=view.findViewById(R.id.img_star_2);
        thirdStar=view.findViewById(R.id.img_star_3);
        // Called on this rather than on view; both are the same object because inflate attached
        // the layout here.
        barrageView = findViewById(R.id.barrage_view);
        barrageSwitch = findViewById(R.id.checkbox_icon);
        // setupLayout sets the switch icon from the stored preference; updateBarrageVisibility
        // then hides the barrage and its switch when scrollMsgFlag is 0.
        setupLayout();
        updateBarrageVisibility();

    }
    private void updateBarrageVisibility(){
        // Only 0 hides both views and any other value shows them, whereas showBarrage acts only on
        // the value 1.
        if(AppConfig.scrollMsgFlag == 0){
            barrageView.setVisibility(GONE);
            barrageSwitch.setVisibility(GONE);
        }else {
            barrageView.setVisibility(VISIBLE);
            barrageSwitch.setVisibility(VISIBLE);
        }

    }
    /**
     * 设置各种view的宽高
     */
    private void setupLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Worked example for a 1080 px width at density 3: 27 dp is 81 px, so videoH = (1080 -
        // 162) * 9 / 16 + 7 = 516 + 7 = 523. The integer division drops the fraction.
        int screenWidth = metrics.widthPixels;
        Resources resources = context.getResources();
        //全面屏9：16
        int videoH = (screenWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, resources.getDisplayMetrics()) * 2) * 9 / 16+7;
        //根据安卓机种动态适配
        int qHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 127, resources.getDisplayMetrics());
        // At density 3, qHeight is 381 and pHeight 171, so answerHead becomes 523 + 381 = 904 px
        // and videoLayout 904 + 171 = 1075 px.
        int pHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 57, resources.getDisplayMetrics());
        //播放视频小窗口，根据安卓机型
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoH);
        // This margin and the side margins below are raw pixels, not dp.
        params.topMargin=20;
        // One LayoutParams instance is shared by the player, the overlay and the image, so all
        // three get the same size and margin.
        videoPlayer.setLayoutParams(params);
        hideBg.setLayoutParams(params);
        questionImg.setLayoutParams(params);
        //answerHead外层布局高度
        RelativeLayout.LayoutParams paramsAnswerHead = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoH + qHeight);
        //设置layout_above约束
        paramsAnswerHead.addRule(RelativeLayout.ABOVE,R.id.question_view);
        answerHead.setLayoutParams(paramsAnswerHead);
        //videoLayout整个滚动布局高度
        LinearLayout.LayoutParams paramsVideoLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoH + qHeight + pHeight);
        paramsVideoLayout.leftMargin=30;
        paramsVideoLayout.rightMargin=30;
        videoLayout.setLayoutParams(paramsVideoLayout);
        
        //进度条的显示隐藏
        if(!AppConfig.starsFlag.equals("d")) {
            // Any starsFlag other than "d" shows the star progress layout in place of the title;
            // "d" shows the title and hides the progress.
            progressLayout.setVisibility(VISIBLE);
            questionTitle.setVisibility(GONE);
        }else{
            progressLayout.setVisibility(GONE);
            questionTitle.setVisibility(VISIBLE);
        }
        //弹幕滚动开启/关闭按钮
        if(SpUtils.getBoolean("file_user_data","key_barrage_status",true)){
            // A missing preference reads as true, so the barrage starts switched on.
            barrageSwitch.setBackgroundResource(R.drawable.open_barrage);
        }else{
            barrageSwitch.setBackgroundResource(R.drawable.close_barrage);
        }
        barrageSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while Throttle.shouldThrottle returns true.
                if (Throttle.shouldThrottle()){
                    return;
                }
                // The toggle follows the stored preference, not the view's visibility, and writes
                // the new value back so later binds through setBarrageMessages respect it.
                if(SpUtils.getBoolean("file_user_data","key_barrage_status",true)){
                    BoxTrackerReporter.reportEvent("b_click_barrage_close",null);
                    barrageView.reset();
                    barrageView.setVisibility(View.GONE);
                    barrageSwitch.setBackgroundResource(R.drawable.close_barrage);
                    SpUtils.putBoolean("file_user_data","key_barrage_status",false);
                }else{
                    BoxTrackerReporter.reportEvent("b_click_barrage_open",null);
                    barrageView.show();
                    barrageView.setVisibility(View.VISIBLE);
                    barrageSwitch.setBackgroundResource(R.drawable.open_barrage);
                    SpUtils.putBoolean("file_user_data","key_barrage_status",true);
                }
            }
        });
    }
    /**
     * 绑定问题
     */
    public void bindQuestion(Context context, QuestionEntity questionEntity){
        // Rules "s1" and "s2" use the question_bg2 background; any other value uses question_bg.
        if(AppConfig.reduceOptionsRule.equals("s1") || AppConfig.reduceOptionsRule.equals("s2")) {
            questionView.setBackgroundResource(R.drawable.question_bg2);
        }else{
            questionView.setBackgroundResource(R.drawable.question_bg);
        }
        String msg = "";
        String highlightText = "";
        // For an "image" content type, play_url is loaded as a picture and the raw question
        // becomes the title, with highlightText left empty. Any other type plays play_url as
        // video.
        if(questionEntity != null && questionEntity.getData().getSubject_info().getContent_type().equals("image")){
            //图片类型
            videoPlayer.setVisibility(View.GONE);
            questionImg.setVisibility(View.VISIBLE);
            ImageLoader.load(questionImg,questionEntity.getData().getSubject_info().getPlay_url());
            //问题
            msg = questionEntity.getData().getSubject_info().getQuestion();

        } else {
            videoPlayer.setVisibility(View.VISIBLE);
            questionImg.setVisibility(View.GONE);

            // The play URL is routed through the application proxy before the player gets it.
            String proxyUrl = BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getSubject_info().getPlay_url());
            //视听的视频播放
            JZDataSource dataSource = new JZDataSource(proxyUrl,"");
            dataSource.looping = true;
            videoPlayer.setUp(dataSource,0, JZMediaSystem.class);
            Logger.debug("VideoHeader","setUp playUrl:"+proxyUrl);
            videoPlayer.setImgUrl(questionEntity.getData().getSubject_info().getCover_url());
            // The Wi-Fi dialog appears only off Wi-Fi and only while the library's static flag is
            // unset; startVideo runs either way.
            if(!NetworkUtils.isWifiConnected(getContext())){
                if(!Jzvd.WIFI_TIP_DIALOG_SHOWED){
                    videoPlayer.showWifiDialog();
                }
            }
            // The 16:9 ratio set here matches the 9 / 16 height used in setupLayout.
            videoPlayer.widthRatio = 16;
            videoPlayer.heightRatio = 9;
            videoPlayer.startVideo();

            //问题
            highlightText = questionEntity.getData().getSubject_info().getQuestion();
            // Only in the video branch is the question both the highlighted text and part of msg;
            // "s2" wraps it in question_name_two and any other rule in question_name.
            if(!AppConfig.reduceOptionsRule.equals("s2")) {
                msg = String.format(context.getResources().getString(R.string.question_name), "" + questionEntity.getData().getSubject_info().getQuestion());
            }else{
                msg = String.format(context.getResources().getString(R.string.question_name_two), "" + questionEntity.getData().getSubject_info().getQuestion());
            }
        }
        // The "" prefix turns the ints into text, since setText with a bare int would be read as a
        // resource id.
        musicLevel.setText(""+questionEntity.getData().getTotal_game_count());
        totalMusic.setText(""+questionEntity.getData().getGame_level());
        // The highlight uses 20 dp in one color; if building the spans throws, the unformatted msg
        // is shown instead.
        try {
            List<RichTextUtils.HighlightSpan> highlightSpanList=new ArrayList<>();
            highlightSpanList.add(new RichTextUtils.HighlightSpan("" + highlightText,
                    DensityUtils.dp2px(context,20), Color.parseColor("#FFD11A"),true));
            CharSequence spannableString = RichTextUtils.highlight(context, msg,highlightSpanList);
            questionTitle.setText(spannableString);
        }catch (Exception e){
            questionTitle.setText(msg);
        }
        // A can_luck of 1 shows the lottery animation, whose tap only reports the event and posts
        // "key_my_page". Progress then shows can_luck_level of next_luck_level: 3 and 5 give "3",
        // "/5" and a bar at 3 of 5.
        if(questionEntity.getData().getCan_luck()==1){
            redCgAnim.setVisibility(View.VISIBLE);
            redCgIcon.setVisibility(View.GONE);
            redCgAnim.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BoxTrackerReporter.reportEvent("u_click_home_chou_jiang",null);
                    TaskClickHandler2.postPageEvent("key_my_page");
                }
            });
            progressAll.setText("/"+questionEntity.getData().getNext_luck_level());
            progress.setText(""+questionEntity.getData().getCan_luck_level());
            guessTips.setText(getResources().getString(R.string.tips_song_2));
            progressBarCg.setMax(questionEntity.getData().getNext_luck_level());
            progressBarCg.setProgress(questionEntity.getData().getCan_luck_level());
        }else{
            redCgAnim.setVisibility(View.GONE);
            redCgIcon.setVisibility(View.VISIBLE);
            // In this branch the tip is set as plain text without highlighting, and the bar counts
            // game_level toward next_luck_level.
            String tips=String.format(getResources().getString(R.string.tips_song),
                    ""+questionEntity.getData().getNext_extract(),"提现");
            try {
                guessTips.setText(tips);
                progressAll.setText("/"+questionEntity.getData().getNext_luck_level());
                progress.setText(""+questionEntity.getData().getGame_level());
                progressBarCg.setMax(questionEntity.getData().getNext_luck_level());
                progressBarCg.setProgress(questionEntity.getData().getGame_level());
            }catch (Exception e){
                guessTips.setText(tips);
            }
        }

        //显示小星星
        showStars(questionEntity.getData().getAll_stars());
        //显示弹幕
        setBarrageMessages(questionEntity.getData().getScroll_msg_list());
    }
    public void showBarrage(BarrageMessageEvent barrageMessageEvent){
        // Messages pushed from outside are shown only when scrollMsgFlag is exactly 1.
        if(AppConfig.scrollMsgFlag != 1){
            return;
        }
        if(barrageView != null){
            barrageView.showCashMessage(barrageMessageEvent);
        }

    }
    /**
     * 设置barrage消息
     */
    public void setBarrageMessages(List<QuestionEntity.DataBean.ScrollMsgListBean> list){
        // Messages are loaded whenever the flag is non-zero and the list is non-empty, even when
        // the user has switched the barrage off; only displaying them also needs the preference.
        boolean openBarrage = SpUtils.getBoolean("file_user_data","key_barrage_status",true);
        if(AppConfig.scrollMsgFlag != 0 && list != null && list.size() > 0){
            barrageView.initMessages(list);
        }
        if (AppConfig.scrollMsgFlag != 0 && openBarrage && list != null && list.size() > 0) {
            if (!barrageView.isShowing()) {
                barrageView.show();
            }
            barrageView.setVisibility(View.VISIBLE);
        } else {
            // A null or empty list, a flag of 0 or a switched-off preference each lead here,
            // resetting and hiding the view.
            barrageView.reset();
            barrageView.setVisibility(View.GONE);
        }

    }

    /**
     * 显示小星星
     */
    public void showStars(int totalStars) {
        // Called at the end of every bindQuestion. While stars are on, each call restores the
        // second and third stars to the full drawable before restarting the countdown; the first
        // star is not touched here.
        if(!AppConfig.starsFlag.equals("d"))
        {
            //返回值D，则不显示小星星,其他值显示
            thirdStar.setBackground(context.getResources().getDrawable(R.drawable.stars));
            secondStar.setBackground(context.getResources().getDrawable(R.drawable.stars));
            //添加星星倒计时
            startStarCountdown();
            starsCountText.setText("x" + totalStars);
            starsCountLayout.setVisibility(VISIBLE);
            starsCountLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Throttle.shouldThrottle()){
                        return;
                    }
                    //返回值S1，则不显示星星规则
                    if(!AppConfig.starsFlag.equals("s1")) {
                        AnswerDialogHelper.showStarsInfoDialog(context);
                    }
                }
            });
        }else{
            starsCountLayout.setVisibility(GONE);
        }
    }
    /**
     * The bar starts at starsSeconds * 1000 and loses 100 per tick, so it counts ticks, not
     * elapsed time. A star grays once progress reaches 2/3 or 1/3 of the total. For example, 10 s
     * gives 10000, and the stars gray at 6600 and 3300.
     */
    public void startStarCountdown() {
        // starsCount is reset before the old timer is cancelled, so getStarsCount reads 3 as soon
        // as a new period begins.
        starsCount = 3;
        stopCountdown(); // 如果已经在倒计时中，先停止
        int totalMillisFuture = AppConfig.starsSeconds * 1000;
        starProgress.setMax(totalMillisFuture);
        starProgress.setProgress(totalMillisFuture);
        // The timer runs 2000 ms past the bar's total, so 10 s gives a 12000 ms timer. Ticks after
        // the bar reaches 0 still call setProgress with a negative value, which ProgressBar clamps
        // to 0.
        countDownTimer = new CountDownTimer(totalMillisFuture + 2000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                //更新进度
                int progress = starProgress.getProgress();
                starProgress.setProgress(progress-100);
                // Integer division: a total of 10000 gives diff 3333. With starsSeconds 0 the max
                // and diff are both 0, so the first two ticks gray the third and then the second
                // star.
                int diff=totalMillisFuture/3;
                // The else-if grays at most one star per tick, and starsCount never drops below 1,
                // so the first star stays lit.
                if (starsCount == 3 && starProgress.getProgress() <= 2*diff) {
                    thirdStar.setBackground(context.getResources().getDrawable(R.drawable.stars_gray));
                    starsCount = 2;
                } else if (starsCount == 2 && starProgress.getProgress() <= diff ) {
                    secondStar.setBackground(context.getResources().getDrawable(R.drawable.stars_gray));
                    starsCount = 1;
                }
            }

            @Override
            public void onFinish() {
                // Clears the field so the next startStarCountdown or stopCountdown sees no running
                // timer.
                stopCountdown();
            }
        };

        countDownTimer.start();
    }
    public void stopCountdown() {
        // Calling this with no timer running does nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 获取剩余星星的个数
     */
    public int getStarsCount() {
        // Returns 3 right after a countdown starts, then 2 and 1 as the stars gray.
        return starsCount;
    }
    public void hideAnswerTips(){
        guessTips.setVisibility(View.GONE);
        redCgIcon.setVisibility(View.GONE);
        redCgAnim.setVisibility(View.GONE);
    }
    /**
     * Hides the title as well as everything hideAnswerTips hides.
     */
    public void hideTipsAndIcons(){
        guessTips.setVisibility(View.GONE);
        questionTitle.setVisibility(View.GONE);
        redCgIcon.setVisibility(View.GONE);
        redCgAnim.setVisibility(View.GONE);
    }
    /**
     * These start or clear the barrage without changing its visibility or the stored preference.
     */
    public void openBarrage(){
        if(barrageView != null){
            barrageView.show();
        }
    }
    public void closeBarrage(){
        if(barrageView != null){
            barrageView.reset();
        }
    }
}
