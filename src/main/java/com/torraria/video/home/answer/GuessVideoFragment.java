/*
 * Runs a guess-the-answer game screen. It fetches a question from the server and builds the answer
 * options from the correct subject and the error answers, following AppConfig.reduceOptionsRule.
 * It plays the question's looping video, or loops background music, and submits the option the
 * user taps. Result and error dialogs from AnswerDialogHelper report back through RewardCallback,
 * which loads either the next question or the same question again as a relive. Visibility and
 * lifecycle callbacks start, pause or release the video, the music and the auto-scrolling list.
 * State passes between them through questionData, answerModules and the play URL fields, and
 * BusManager messages and account changes can also trigger a reload.
 */
package com.torraria.video.home.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.lannevel.box.message.BarrageMessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.customview.AutoPollRecyclerView;
import com.torraria.video.customview.TitleView;
import com.torraria.video.customview.VideoHeaderView;
import com.torraria.video.home.answer.adapter.AnswerListAdapter;
import com.torraria.video.home.answer.adapter.AutoPollAdapter;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.answer.entity.AnswerModule;
import com.torraria.video.home.answer.entity.LuckListEntry;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.AnswerVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import answer.core.AppConfig;
import answer.core.AnswerDialogHelper;
import answer.core.BarrageManager;
import answer.core.BoxTrackerReporter;
import answer.core.BusManager;
import answer.core.DensityUtils;
import answer.core.FastClickGuard;
import cn.jzvd.JZDataSource;
import answer.core.Logger;
import answer.core.MusicPlayer;
import answer.core.NetworkUtils;
import answer.core.PopupBuilder;
import answer.core.RichTextUtils;
import answer.core.SpUtils;
import org.greenrobot.eventbus.Subscribe;
import answer.core.Throttle;
import answer.core.TongdunCallBack;
import answer.core.UserAccountManager;
import answer.core.VideoPreloader;

/**
 * 猜一猜页面
 */
public class GuessVideoFragment extends BaseFragment implements UserAccountManager.AccountListener {

    private View rootView;
    private RecyclerView recyclerQuestion;
    private int selectedIndex = 0;
    /**
     * Last question response that parsed with code 1. It is null until the first load succeeds and
     * is kept on later failures, and playback, the title, submitAnswer and RewardCallback all read
     * it.
     */
    private QuestionEntity questionData;
    private TitleView titleView;
    private AnswerListAdapter answerAdapter;
    /**
     * Options in display order. submitAnswer indexes this list by the tapped position, so it must
     * hold the same order that was handed to answerAdapter.
     */
    private List<AnswerModule> answerModules;
    private View answerHeadView;
    private TextView titleText;
    private RelativeLayout pairedBg;
    private TextView pairedCountText;
    private TextView endText;
    private RelativeLayout contentLayout;
    private LinearLayout netEmptyLayout;
    private AutoPollRecyclerView autoPollList;
    private VideoHeaderView videoHeaderView;
    private TextView coinText;
    private LottieAnimationView monkeyLottie;
    private RelativeLayout layoutContainer;
    private View guideItem;
    private View lotteryLayout;
    private TextView lotteryText;
    private LottieAnimationView lotteryAnim;
    private ImageView lotteryImage;
    /**
     * Set when a question is parsed and passed to the result dialog, so the dialog receives the
     * moment the question appeared.
     */
    private long answerStartTime;
    /**
     * True while the new-user guide dialog is open; playVideo returns early in that state so the
     * video does not start behind the guide.
     */
    private boolean dialogShowing = false;
    /**
     * Only its emptiness is checked, so the current video is preloaded on the first video question
     * only; later questions were already preloaded as the "next" subject.
     */
    private String previousPlayUrl;
    /**
     * Set both when a question loads and when it plays. Comparing it with lastPlayedUrl tells
     * setUserVisibleHint whether to resume the same video or set up a new one.
     */
    private String currentPlayUrl;
    /**
     * Written only by playVideo. After a new question loads, currentPlayUrl changes while this
     * keeps the old value, so the next visibility change calls playVideo instead of resumeVideo.
     */
    private String lastPlayedUrl;
    /**
     * Set just before the submit request and cleared in both the success and error paths; while
     * set, further taps cannot send a second answer.
     */
    protected AtomicBoolean isSubmitting = new AtomicBoolean(false);
    /**
     * True when the question's content type is not "vcr". The question then uses looping
     * background music instead of a video, and the lifecycle methods start or pause that music.
     */
    private boolean isBgmMode = false;
    /**
     * Either 0 or 1. Under rule s2 it decides which option gets the yes or no label, and under
     * every rule a value of 1 reverses the option list.
     */
    private int randomAnswer = 0;
    /**
     * Set under rule s2 when any error answer has wrong_mask 1. Building the first option consumes
     * it by resetting it to false.
     */
    private boolean hasWrongAnswer = false;
    /**
     * Holds the last total_game_count that was shown. The streak text is only rewritten when the
     * server's count differs from this value.
     */
    private int lastGameCount = 0;
    private ImageView leftQuestionBg;
    private ImageView rightQuestionBg;
    /**
     * False after the first onResume, so the delayed video restart in onResume runs only on later
     * resumes.
     */
    private boolean firstResume2 = true;
    /**
     * Recreated in onCreateView and nulled in onDestroyView. It holds only a weak reference back
     * to this fragment.
     */
    private RewardCallback rewardCallback = new RewardCallback(this);

    /**
     * Fragment用户是否可见，true表示当前用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Order matters here. Popups and title amounts are refreshed first, then the
        // auto-scrolling list, the music and the video are switched to match the new visibility.
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("GuessVideoFragment", "setUserVisibleHint isVisible " + isVisibleToUser);
        // Shares visibility with AnswerVideoPlayer through a static flag, so the player can check
        // it without a reference to this fragment.
        AnswerVideoPlayer.isVideoVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // firstResume comes from BaseFragment. The popup check and the title refresh are
            // skipped on the first visibility change, when onResume already does them.
            if (!firstResume) {
                onLazyLoad();
                leavePage();
            }
        }
        if (autoPollList != null) {
            if (isVisibleToUser) {
                autoPollList.start();
            } else {
                autoPollList.stop();
            }
        }

        // Music loops only when the screen is visible and the question is in music mode. Every
        // other case pauses it, which also silences music when the user switches to a video
        // question's page.
        if (isVisibleToUser && isBgmMode) {
            MusicPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getInstance().pause();
        }
        // When no question has loaded there is nothing to play or stop. If the same URL already
        // played, the player resumes where it was; otherwise a fresh source is set up. Hiding the
        // screen pauses the video, or releases it if it never got past the poster.
        if (questionData != null) {
            if (isVisibleToUser && !firstResume) {
                if (!TextUtils.isEmpty(currentPlayUrl) && currentPlayUrl.equals(lastPlayedUrl)) {
                    resumeVideo();
                } else if (questionData == null) {
                    loadQuestion("0", "0");
                } else {
                    playVideo();
                }
            } else {
                stopVideoOrRelease();
            }
        }
    }

    /**
     * 显示网络空视图，绑定重试逻辑
     *
     * @param isEmpty 是否显示空视图
     */
    private void showNetEmpty(boolean isEmpty) {
        // Swaps the game content for the no-network layout. Tapping that layout retries with empty
        // strings for both parameters, unlike the "0" values used by other reloads.
        if (isEmpty) {
            contentLayout.setVisibility(View.GONE);
            netEmptyLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadQuestion("", "");
                }
            });
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新标题栏数据
     */
    private void leavePage() {
        // Refreshes the amounts shown in the title bar and does nothing when the view has not been
        // created yet.
        if (titleView != null) {
            titleView.refreshAmounts();
        }
    }

    /**
     * 播放当前题目视频
     */
    private void playVideo() {
        // Returns without playing while the screen is hidden or the guide dialog is open, and also
        // when the subject has no play URL.
        if (!getUserVisibleHint() || dialogShowing) {
            return;
        }
        if (videoHeaderView != null && videoHeaderView.videoPlayer != null) {
            if (questionData != null) {
                if (questionData.getData().getSubject_info().getPlay_url() != null) {
                    // Plays through the application proxy URL rather than the raw URL, the same
                    // proxy form VideoPreloader receives in loadQuestion. The source loops, so the
                    // clip repeats until it is released.
                    String path = BaseApplication.getProxy().getProxyUrl(questionData.getData().getSubject_info().getPlay_url());
                    JZDataSource source = new JZDataSource(path, "");
                    source.looping = true;
                    videoHeaderView.videoPlayer.setUp(source, 0, JZMediaSystem.class);

                    // Shows the player's Wi-Fi warning when the device is not on Wi-Fi and the
                    // Jzvd static flag says the dialog has not been shown yet.
                    if (!NetworkUtils.isWifiConnected(getContext()) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                        videoHeaderView.videoPlayer.showWifiDialog();
                    }
                    // Starting is skipped when the player reports state 5. Any exception from
                    // startVideo is swallowed, so a playback failure leaves the screen usable.
                    try {
                        if (videoHeaderView.videoPlayer.state != 5) {
                            videoHeaderView.videoPlayer.startVideo();
                        }
                    } catch (Exception e) {
                    }
                    // Recording the raw URL here makes a later visibility change find
                    // currentPlayUrl equal to lastPlayedUrl and resume instead of rebuilding the
                    // player.
                    lastPlayedUrl = questionData.getData().getSubject_info().getPlay_url();
                    currentPlayUrl = questionData.getData().getSubject_info().getPlay_url();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before loadQuestion because the request callbacks write into these
        // views. rewardCallback is rebuilt here because onDestroyView nulls it.
        rootView = inflater.inflate(R.layout.fragment_guess_video, container, false);
        initViews();
        rewardCallback = new RewardCallback(this);
        // 首次加载问题
        loadQuestion("0", "");
        UserAccountManager.getInstance().addAccountListener(this);
        // 显示新手引导
        showFirstEnterDialog();
        // Registration happens here but unregistration happens in onDestroy. The isRegistered
        // check prevents a second registration when the view is recreated for the same fragment
        // instance.
        if (!BusManager.getDefault().isRegistered(this)) {
            BusManager.getDefault().register(this);
        }
        Logger.debug("setUserVisibleHint", ">>onCreateView ");
        return rootView;
    }

    /**
     * 显示首次进入游戏的引导弹窗
     */
    private void showFirstEnterDialog() {
        // The flag is written false before the dialog is posted, so the guide appears at most once
        // for this stored user data. It is skipped entirely when AppConfig.reviewing is 1.
        boolean isFirstEnter = SpUtils.getBoolean("file_user_data", "is_first_enter_home", true);
        if (isFirstEnter && AppConfig.reviewing != 1) {
            SpUtils.putBoolean("file_user_data", "is_first_enter_home", false);

            // Posting to the decor view delays the dialog until the activity window has been laid
            // out. dialogShowing blocks playVideo from then until the dialog is dismissed.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    dialogShowing = true;
                    AnswerDialogHelper.showNewUserGuide(getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogShowing = false;
                        }
                    });
                }
            });
        }
    }

    /**
     * 初始化所有UI控件
     */
    private void initViews() {
        // Looks up every view and sets up both lists. It also applies the layout choices from
        // AppConfig: the option backgrounds, the margins and whether the lottery entry is visible.
        videoHeaderView = rootView.findViewById(R.id.video_header_view);
        leftQuestionBg = rootView.findViewById(R.id.left_question_bg);
        rightQuestionBg = rootView.findViewById(R.id.right_question_bg);
        autoPollList = rootView.findViewById(R.id.recyclerview);
        // The auto-scrolling list runs horizontally. It is started and stopped by
        // setUserVisibleHint, onResume and onDestroy.
        autoPollList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        AutoPollAdapter pollAdapter = new AutoPollAdapter(getContext());
        autoPollList.setAdapter(pollAdapter);
        answerHeadView = rootView.findViewById(R.id.layout_answer_head);
        netEmptyLayout = rootView.findViewById(R.id.layout_net_empty);
        contentLayout = rootView.findViewById(R.id.layout_content);
        endText = rootView.findViewById(R.id.tv_end_text);
        monkeyLottie = rootView.findViewById(R.id.lottie_monkey);
        recyclerQuestion = rootView.findViewById(R.id.recycler_question);

        coinText = rootView.findViewById(R.id.coin_tv_et);
        layoutContainer = rootView.findViewById(R.id.layout_container);
        titleView = rootView.findViewById(R.id.title_view);
        pairedBg = rootView.findViewById(R.id.layout_paird_bg);
        pairedCountText = rootView.findViewById(R.id.tv_paird_count);
        titleText = rootView.findViewById(R.id.tv_title);
        answerModules = new ArrayList<>();
        answerAdapter = new AnswerListAdapter(getActivity());
        // Options are laid out in a vertical grid with two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        if (Objects.equals(AppConfig.uiFlag, "s2")) {
        }
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerQuestion.setLayoutManager(layoutManager);
        recyclerQuestion.setAdapter(answerAdapter);

        if (Objects.equals(AppConfig.uiFlag, "s1")) {
        }
        ViewGroup.LayoutParams params = recyclerQuestion.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).topMargin = DensityUtils.dp2px(getContext(), 0.0F);
        }

        if (Objects.equals(AppConfig.uiFlag, "s2")) {
        }
        ViewGroup.LayoutParams leftParams = leftQuestionBg.getLayoutParams();
        ViewGroup.LayoutParams rightParams = rightQuestionBg.getLayoutParams();
        if (leftParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) leftParams).topMargin = DensityUtils.dp2px(getContext(), 1.0F);
        }
        if (rightParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) rightParams).topMargin = DensityUtils.dp2px(getContext(), 1.0F);
        }
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Called only after videoHeaderView and rootView are set, because showCompletedState reads
        // both.
        showCompletedState();

        // Rules s1 and s2 reduce the number of options shown, so they use the alternate "2"
        // backgrounds; any other rule value uses the default pair.
        if (!AppConfig.reduceOptionsRule.equals("s1") && !AppConfig.reduceOptionsRule.equals("s2")) {
            leftQuestionBg.setBackgroundResource(R.drawable.left_question_bg);
            rightQuestionBg.setBackgroundResource(R.drawable.right_question_bg);
        } else {
            leftQuestionBg.setBackgroundResource(R.drawable.left_question_bg2);
            rightQuestionBg.setBackgroundResource(R.drawable.right_question_bg2);
        }
        guideItem = rootView.findViewById(R.id.img_guide_item);
        lotteryLayout = rootView.findViewById(R.id.lay_lottery2);
        lotteryText = rootView.findViewById(R.id.tv_lottery);
        lotteryAnim = rootView.findViewById(R.id.img_lottery3);
        lotteryImage = rootView.findViewById(R.id.img_lottery4);
        // The lottery entry is hidden when AppConfig.dayInFlag is 0 and shown for any other value.
        if (AppConfig.dayInFlag == 0) {
            lotteryLayout.setVisibility(View.GONE);
        } else {
            lotteryLayout.setVisibility(View.VISIBLE);
        }
        lotteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttled per view id so repeated taps do not send several lucky-day requests.
                // The first tap also hides the one-time guide pulse.
                if (Throttle.shouldThrottle(v.getId())) {
                    return;
                }
                //点击后隐藏新手引导
                if (guideItem != null && guideItem.getVisibility() == View.VISIBLE) {
                    guideItem.setVisibility(View.GONE);
                }
                BoxTrackerReporter.reportEvent("u_click_reward_icon", null);
                showLuckyDayInfo();
            }
        });
    }

    /**
     * 为RecyclerView播放布局动画
     *
     * @param recyclerView 目标RecyclerView
     */
    private void playLayoutAnimation(RecyclerView recyclerView) {
        // Setting the controller and then notifying the adapter makes the next layout pass replay
        // the slide-in from the right. It runs each time refreshAnswerList shows a new set of
        // options.
        Context context = recyclerView.getContext();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * 加载题目数据
     *
     * @param isRelive   是否是复活后的题目，0：否，1：是
     * @param questionId 题目ID（非复活时为0或空）
     */
    private void loadQuestion(String isRelive, String questionId) {
        // Without a connection it shows the empty view and sends nothing. Otherwise it releases
        // every video first, so the previous clip stops while the request is in flight.
        Logger.debug("setUserVisibleHint", ">>loadData ");
        if (!NetworkUtils.isConnected(getActivity())) {
            showNetEmpty(true);
            return;
        }
        releaseVideos();
        PostRequest progressRequest = RetrofitHttpManager.post("https://api.example/game/get_question")
                .params("is_relive", isRelive)
                .params("question_id", questionId);
        // The success callback branches on the server code. A code of 1 builds a new question,
        // -404 switches to the end screen, and any other code shows the server message. Any
        // exception while parsing shows the empty view.
        progressRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                Logger.error(e);
                Logger.debug("GuessVideoFragment", "onError question=e " + e);
                showNetEmpty(true);
            }

            public void handleResponse(String question) {
                Logger.debug("GuessVideoFragment", "question=" + question);
                try {
                    JSONObject object = new JSONObject(question);
                    int responseCode = object.optInt("code");
                    if (responseCode == 1) {
                        showNetEmpty(false);
                        questionData = GsonUtils.getGson().fromJson(question, QuestionEntity.class);
                        answerStartTime = System.currentTimeMillis();
                        HashMap<String, String> params = new HashMap<>();
                        // Reports the question display with its music id, before the options are
                        // built.
                        params.put("musicId", questionData.getData().getMusic_id());
                        BoxTrackerReporter.reportEvent("b_answer_show", params);
                        // For "vcr" content, the next subject's video is preloaded so the
                        // following question can start sooner. The current one is preloaded only
                        // if no video question has loaded before.
                        if (questionData.getData().getSubject_info().getContent_type().equals("vcr")) {
                            isBgmMode = false;
                            String currentURL = "";
                            if (questionData.getData() != null &&
                                    questionData.getData().getSubject_info() != null) {
                                currentURL = questionData.getData().getSubject_info().getPlay_url();
                            }
                            String nextProxyURL = "";
                            if (questionData.getData() != null && questionData.getData().getNext_subject_info() != null) {
                                nextProxyURL = BaseApplication.getProxy().getProxyUrl(questionData.getData().getNext_subject_info().getPlay_url());
                            }
                            VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(nextProxyURL));
                            if (TextUtils.isEmpty(previousPlayUrl)) {
                                VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(currentURL));
                            }
                            previousPlayUrl = currentURL;
                            currentPlayUrl = currentURL;
                        } else {
                            // In music mode the loop is started only if it is not already playing,
                            // so consecutive music questions do not restart the track.
                            isBgmMode = true;
                            if (!MusicPlayer.getInstance().loopPlayer.isPlaying()) {
                                MusicPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
                            }
                        }
                        // Clears the old options so the list rebuilds from scratch for the new
                        // question.
                        if (answerModules.size() > 0) {
                            answerModules.clear();
                        }
                        // Under rule s2, scans the error answers and stops at the first one whose
                        // wrong_mask is 1.
                        if (AppConfig.reduceOptionsRule.equals("s2")) {
                            for (int j = 0; j < questionData.getData().getSubject_info().getError_answer().size(); j++) {
                                if (questionData.getData().getSubject_info().getError_answer().get(j).getWrong_mask() == 1) {
                                    hasWrongAnswer = true;
                                    break;
                                }
                            }
                        }

                        // A new 0 or 1 is drawn only when no error answer was flagged. When one
                        // was flagged, randomAnswer keeps its value from the previous question.
                        if (!hasWrongAnswer) {
                            Random rand = new Random();
                            randomAnswer = rand.nextInt(2);
                        }

                        Logger.debug("bobge", "randomNum:" + randomAnswer);
                        // Rules s1 and s2 keep only the first error answer, giving a two-option
                        // question; any other rule keeps every error answer. Every error option
                        // gets wrong_status 1.
                        for (int index = 0; index < questionData.getData().getSubject_info().getError_answer().size(); index++) {
                            if (AppConfig.reduceOptionsRule.equals("s2")) {
                                // s2 规则下只取第一个错误选项，改为是/否题
                                if (index > 0) {
                                    break;
                                }
                                AnswerModule answerModule = new AnswerModule();
                                answerModule.setAnswer_id(questionData.getData().getSubject_info().getError_answer().get(index).getAnswer_id());
                                answerModule.setWrong_mask(questionData.getData().getSubject_info().getError_answer().get(index).getWrong_mask());
                                // Under s2 the error option is labelled "否" when randomAnswer is 0
                                // and "是" when it is 1. It takes wrong_mask 1 only if a flagged
                                // error answer was seen, and that consumes the flag.
                                if (randomAnswer == 0) {
                                    answerModule.setAnswer_name("否");
                                    if (hasWrongAnswer) {
                                        answerModule.setWrong_mask(1);
                                        hasWrongAnswer = false;
                                    } else {
                                        answerModule.setWrong_mask(0);
                                    }
                                } else {
                                    answerModule.setAnswer_name("是");
                                    if (hasWrongAnswer) {
                                        answerModule.setWrong_mask(1);
                                        hasWrongAnswer = false;
                                    } else {
                                        answerModule.setWrong_mask(0);
                                    }
                                }
                                answerModule.setWrong_status(1);
                                answerModules.add(answerModule);
                            } else if (AppConfig.reduceOptionsRule.equals("s1")) {
                                if (index > 0) {
                                    break;
                                }
                                AnswerModule answerModule = new AnswerModule();
                                answerModule.setAnswer_id(questionData.getData().getSubject_info().getError_answer().get(index).getAnswer_id());
                                answerModule.setAnswer_name(questionData.getData().getSubject_info().getError_answer().get(index).getAnswer_name());
                                answerModule.setWrong_status(1);
                                answerModule.setWrong_mask(questionData.getData().getSubject_info().getError_answer().get(index).getWrong_mask());
                                answerModules.add(answerModule);
                            } else {
                                AnswerModule answerModule = new AnswerModule();
                                answerModule.setAnswer_id(questionData.getData().getSubject_info().getError_answer().get(index).getAnswer_id());
                                answerModule.setAnswer_name(questionData.getData().getSubject_info().getError_answer().get(index).getAnswer_name());
                                answerModule.setWrong_status(1);
                                answerModule.setWrong_mask(questionData.getData().getSubject_info().getError_answer().get(index).getWrong_mask());
                                answerModules.add(answerModule);
                            }
                        }
                        // The correct option uses the subject's own id.
                        AnswerModule answerModule = new AnswerModule();
                        answerModule.setAnswer_id(questionData.getData().getSubject_info().get_id());
                        // Under s2 the question is rewritten so that one yes/no answer is correct.
                        // With randomAnswer 0 the real subject name is asked and "是" is correct;
                        // with 1 the first error answer's name is asked and "否" is correct. That
                        // case needs at least one error answer, otherwise the exception reaches
                        // the catch below.
                        if (AppConfig.reduceOptionsRule.equals("s2")) {
                            answerModule.setWrong_mask(0);
                            if (randomAnswer == 0) {
                                questionData.getData().getSubject_info().setQuestion(questionData.getData().getSubject_info().getSubject_name());
                                answerModule.setAnswer_name("是");

                            } else {

                                questionData.getData().getSubject_info().setQuestion(questionData.getData().getSubject_info().getError_answer().get(0).getAnswer_name());
                                answerModule.setAnswer_name("否");
                            }
                        } else {
                            answerModule.setAnswer_name(questionData.getData().getSubject_info().getSubject_name());

                        }
                        // The correct option gets wrong_status 1 only when the subject's score is
                        // 4, and 0 otherwise.
                        if (questionData.getData().getSubject_info().getScore() == 4) {
                            answerModule.setWrong_status(1);
                        } else {
                            answerModule.setWrong_status(0);
                        }
                        answerModules.add(answerModule);
                        // Example under s2, where no shuffle follows. With randomAnswer 0 the list
                        // is [否 error, 是 correct] and stays that way. With 1 it is [是 error, 否
                        // correct], which reverses to [否, 是]. Either way "否" is shown first.
                        if (randomAnswer == 1) {
                            Collections.reverse(answerModules);
                        }
                        // Every rule except s2 shuffles the options, which overrides the reversal
                        // above.
                        if (!AppConfig.reduceOptionsRule.equals("s2")) {
                            Collections.shuffle(answerModules);
                        }

                        videoHeaderView.setVisibility(View.VISIBLE);
                        videoHeaderView.bindQuestion(getActivity(), questionData);
                        answerAdapter.setAnswerList(answerModules);
                        // A starsFlag of "d" hides the question title; any other value shows the
                        // formatted, highlighted question.
                        if (!AppConfig.starsFlag.equals("d")) {
                            titleText.setVisibility(View.VISIBLE);
                            showQuestionTitle(questionData.getData().getSubject_info().getQuestion());
                        } else {
                            titleText.setVisibility(View.GONE);
                        }
                        // refreshAnswerList draws the options, or the end screen if
                        // AppConfig.endText is set. The novice guide, the review-mode hiding and
                        // the streak badge are applied after it.
                        refreshAnswerList();
                        showNoviceGuide();
                        showCompletedState();
                        enterPage();
                    } else if (responseCode == -404) {
                        // On -404 the video header is hidden and the end text is fetched;
                        // loadBehaviorConfig then switches the screen to the end state.
                        videoHeaderView.setVisibility(View.GONE);
                        loadBehaviorConfig();
                    } else {
                        // Falls back to a generic retry message when the server sends no message.
                        Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(object.optString("message")) ? "请重试" : object.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception error) {
                    // A malformed body or a missing field shows the no-network layout, whose tap
                    // retries the load.
                    Logger.error("GuessVideoFragment", error);
                    Logger.debug("GuessVideoFragment", "onError =e " + error);
                    showNetEmpty(true);
                }
            }
        });
    }

    /**
     * Formats the question into one of two string resources: the s2 variant, or the default for
     * every other rule. The questionText part is then highlighted at 20sp in yellow. If building
     * the highlighted text throws, the plain formatted string is shown instead.
     */
    public void showQuestionTitle(String questionText) {
        String text;
        if (!AppConfig.reduceOptionsRule.equals("s2")) {
            text = String.format(getActivity().getResources().getString(R.string.question_name), questionData.getData().getSubject_info().getQuestion() + "");
        } else {
            text = String.format(getActivity().getResources().getString(R.string.question_name_two), questionData.getData().getSubject_info().getQuestion() + "");
        }
        try {
            ArrayList<RichTextUtils.HighlightSpan> highlightSpans = new ArrayList<>();
            RichTextUtils.HighlightSpan span = new RichTextUtils.HighlightSpan(questionText + "", DensityUtils.sp2px(getActivity(), 20.0F), Color.parseColor("#FFD11A"), true);
            highlightSpans.add(span);
            CharSequence sequence = RichTextUtils.highlight(getActivity(), text, highlightSpans);
            titleText.setText(sequence);
        } catch (Exception e) {
            titleText.setText(text);
        }
    }

    /**
     * 显示连对次数
     */
    public void enterPage() {
        // Shows the winning-streak badge, and does nothing at all when AppConfig.reviewing is 1. A
        // continuousFlag of "d" hides it.
        if (AppConfig.reviewing == 1) {
            return;
        }
        if (!AppConfig.continuousFlag.equals("d")) {
            pairedCountText.setVisibility(View.VISIBLE);
            pairedCountText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Example: lastGameCount starts at 0 and the server sends total_game_count 5, so the
            // text is rewritten and 5 is stored. A reload that again reports 5 leaves the old text
            // in place. An empty streak value always shows the zero text.
            if (!TextUtils.isEmpty(questionData.getData().getContinuous_win())) {
                if (lastGameCount != questionData.getData().getTotal_game_count()) {
                    pairedCountText.setText("连对x" + questionData.getData().getContinuous_win());
                    lastGameCount = questionData.getData().getTotal_game_count();
                } else {
                    lastGameCount = questionData.getData().getTotal_game_count();
                }
            } else {
                pairedCountText.setText("连对x 0");
            }
            pairedBg.setVisibility(View.VISIBLE);
            pairedBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The streak dialog variant follows continuousFlag: s1, then s2 or s3 sharing
                    // one variant, then s4. Any other value opens nothing.
                    if (Throttle.shouldThrottle()) {
                        return;
                    }
                    if (AppConfig.continuousFlag.equals("s1")) {
                        AnswerDialogHelper.showPairedInfoDialog(getActivity());
                    } else if (AppConfig.continuousFlag.equals("s2") || AppConfig.continuousFlag.equals("s3")) {
                        AnswerDialogHelper.showPairedInfoS2Dialog(getActivity());
                    } else if (AppConfig.continuousFlag.equals("s4")) {
                        AnswerDialogHelper.showPairedInfoS4Dialog(getActivity());
                    }
                }
            });
        } else {
            pairedCountText.setVisibility(View.GONE);
            pairedBg.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the end text once the server reports there is no question. On code 1 it stores
     * end_text in the global AppConfig and redraws, and refreshAnswerList then shows the end
     * screen. Request errors and parse errors, including a missing data object, are ignored.
     */
    private void loadBehaviorConfig() {
        PostRequest progressRequest = RetrofitHttpManager.post("https://api.example/behaviors/config");
        progressRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
            }

            public void handleResponse(String o) {
                try {
                    JSONObject object = new JSONObject(o);
                    int responseCode = object.optInt("code");
                    JSONObject data = object.optJSONObject("data");
                    if (responseCode == 1) {
                        AppConfig.endText = data.optString("end_text");
                        refreshAnswerList();
                    }
                } catch (Exception error) {

                }

            }
        });

    }

    /**
     * Shows the withdraw guide on every load whose data has show_novice_extract set to 1, but only
     * while the screen is visible.
     */
    private void showNoviceGuide() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (questionData != null && questionData.getData().getShow_novice_extract() == 1) {
            AnswerDialogHelper.showNewWithdrawGuide(getActivity());
        }
    }

    /**
     * Pauses the current Jzvd player and, in music mode, the music. The barrage is closed here and
     * reopened in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("GuessVideoFragment", "onPause ");
        Jzvd.goOnPlayOnPause();
        if (isBgmMode) {
            MusicPlayer.getInstance().pause();
        }
        if (videoHeaderView != null) {
            videoHeaderView.closeBarrage();
        }
    }

    /**
     * Restarts the music loop only in music mode, while visible and while no one-shot effect is
     * playing. Every other case pauses the music, so the loop never plays over an effect sound.
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("GuessVideoFragment", "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
        if (isBgmMode && getUserVisibleHint() && !MusicPlayer.getInstance().effectPlayer.isPlaying()) {
            MusicPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getInstance().pause();
        }
    }

    /**
     * Tears down everything this fragment started: the auto-scrolling list, all videos, the shared
     * MusicPlayer, the header countdown and the bus registration made in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("GuessVideoFragment", "onDestroy ");
        if (autoPollList != null) {
            autoPollList.stop();
        }
        if (videoHeaderView != null && videoHeaderView.videoPlayer != null) {
            Jzvd.releaseAllVideos();
        }
        MusicPlayer.getInstance().release();
        videoHeaderView.stopCountdown();
        BusManager.getDefault().unregister(this);
    }

    /**
     * 释放所有视频播放器资源
     */
    private void releaseVideos() {
        // releaseAllVideos is a static Jzvd call, so it releases any Jzvd player, not just the
        // header's. The null checks only skip it before the views exist.
        if (videoHeaderView != null && videoHeaderView.videoPlayer != null) {
            Jzvd.releaseAllVideos();
        }
    }

    /**
     * 停止视频或释放播放器
     */
    private void stopVideoOrRelease() {
        // While the poster image is still visible the video is not rendering yet, so the player is
        // released fully. Otherwise it is paused, keeping the position for resumeVideo. Pause
        // exceptions are swallowed.
        if (videoHeaderView != null && videoHeaderView.videoPlayer != null) {
            if (videoHeaderView.videoPlayer.posterImageView != null
                    && videoHeaderView.videoPlayer.posterImageView.getVisibility() == View.VISIBLE) {
                Jzvd.releaseAllVideos();
            } else {
                try {
                    videoHeaderView.videoPlayer.pauseVideo();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 恢复播放视频
     */
    private void resumeVideo() {
        // Restarts the paused video only while the screen is visible, and ignores any player
        // exception.
        if (!getUserVisibleHint()) {
            return;
        }
        if (videoHeaderView != null && videoHeaderView.videoPlayer != null) {
            try {
                videoHeaderView.videoPlayer.restartVideo();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only barrage events with code 1 reach the header; all other codes are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent event) {
        if (event.code == 1) {
            videoHeaderView.showBarrage(event);
        }
    }

    /**
     * The end text takes priority over any loaded question. When it is set, the game views are
     * hidden, the HTML end message is shown and the method returns before options are drawn.
     */
    private void refreshAnswerList() {
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            endText.setVisibility(View.VISIBLE);
            monkeyLottie.setVisibility(View.GONE);
            endText.setText(Html.fromHtml(AppConfig.endText));
            recyclerQuestion.setVisibility(View.GONE);
            videoHeaderView.hideTipsAndIcons();
            videoHeaderView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            pairedBg.setVisibility(View.GONE);
            pairedCountText.setVisibility(View.GONE);
            return;
        }
        if (questionData == null) {
            return;
        }
        playLayoutAnimation(recyclerQuestion);
        setAnswerSubject();
        // The click listener is replaced on every refresh. A tap is dropped if it comes too fast,
        // and asks for login if the user is signed out; otherwise it plays the monkey animation
        // and submits the tapped position.
        answerAdapter.setItemClickListener(new AnswerListAdapter.OnAnswerClickListener() {
            @Override
            public void onItemClick(int id) {
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                if (!UserAccountManager.getInstance().isUserLogin()) {
                    AnswerDialogHelper.showWxLoginDialog(getActivity());
                    return;
                }
                monkeyLottie.playAnimation();
                submitAnswer(id);
            }
        });
        answerHeadView.setVisibility(View.VISIBLE);
        answerHeadView.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
        // The day icon shows a static image when icon_status is 0 and a looping Lottie animation
        // otherwise.
        if (questionData.getData().getDay_icon() != null) {
            lotteryText.setText(questionData.getData().getDay_icon().getBottom_desc());
            if (questionData.getData().getDay_icon().getIcon_status() == 0) {
                lotteryAnim.setVisibility(View.INVISIBLE);
                lotteryAnim.cancelAnimation();
                lotteryImage.setVisibility(View.VISIBLE);
            } else {
                // The guide pulse is shown once, controlled by a stored flag. It scales from 1 to
                // 1.15 and back over 500 ms and repeats without end.
                if (SpUtils.getBoolean("file_answer_data", "key_show_lottie_guide", true)) {
                    guideItem.setVisibility(View.VISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(guideItem, "scaleX", 1f, 1.15f, 1f);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(guideItem, "scaleY", 1f, 1.15f, 1f);
                    scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    animatorSet.setDuration(500);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                    animatorSet.start();
                    SpUtils.putBoolean("file_answer_data", "key_show_lottie_guide", false);
                }
                lotteryAnim.setVisibility(View.VISIBLE);
                lotteryImage.setVisibility(View.GONE);
                lotteryAnim.setImageAssetsFolder("images_day_reward");
                lotteryAnim.setAnimation("data_day_reward.json");
                lotteryAnim.setRepeatCount(ValueAnimator.INFINITE);
                lotteryAnim.playAnimation();
            }
        }
    }

    /**
     * Passes the correct subject name to the adapter for its second-step guide; it is skipped when
     * no question has loaded.
     */
    private void setAnswerSubject() {
        if (answerAdapter != null && questionData != null) {
            answerAdapter.setSecondStepGuide(questionData.getData().getSubject_info().getSubject_name());
        }
    }

    /**
     * An account change discards the current question and requests a fresh one.
     */
    @Override
    public void accountStateChange() {
        Logger.debug("GuessVideoFragment", "accountStateChange");
        loadQuestion("0", "0");
    }

    /**
     * Account info updates only refresh the title bar amounts.
     */
    @Override
    public void updateAccountInfo() {
        Logger.debug("GuessVideoFragment", "updateAccountInfo");
        leavePage();
    }

    /**
     * Does nothing with no question loaded, when throttled or while a submit is pending. position
     * must be a valid index into answerModules.
     */
    private void submitAnswer(int position) {
        if (questionData == null || Throttle.shouldThrottle() || isSubmitting.get()) {
            return;
        }
        SharedPreferencesHelper pref = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext());
        long appInstallTime = pref.getLong("local_used_time", 0);
        long localUsedTime = 0;
        long agreementTime = 0;
        // Times are sent in whole seconds. Example: a stored local_used_time of 1,000,000 ms with
        // now at 1,065,000 gives 65. An agreement_time of 1,030,000 gives 30. A missing or zero
        // first value leaves both at 0.
        if (appInstallTime > 0) {
            long agreeTime = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext())
                    .getLong("agreement_time", 0);
            localUsedTime = System.currentTimeMillis() - appInstallTime;
            if (agreeTime > 0) {
                agreementTime = agreeTime - appInstallTime;
            }
        }
        localUsedTime = localUsedTime / 1000;
        Logger.debug("GuessVideoFragment", "loadData  local_used_time>>" + localUsedTime);
        agreementTime = agreementTime / 1000;
        Logger.debug("GuessVideoFragment", "loadData  agreement_time>>" + agreementTime);
        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", questionData.getData().getQuestion_id() + "");
        params.put("answer_id", answerModules.get(position).getAnswer_id() + "");
        // The star count is sent only when starsFlag is not "d", matching the rule that shows the
        // title.
        if (!AppConfig.starsFlag.equals("d")) {
            params.put("stars_num", videoHeaderView.getStarsCount() + "");
        }

        Logger.debug("GuessVideoFragment", "question_id=" + questionData.getData().getQuestion_id() + "video=" + answerModules.get(position).getAnswer_id());
        params.put("local_used_time", localUsedTime + "");
        params.put("agreement_time", agreementTime + "");
        // Coin updates in the title are held off from here until a RewardCallback method turns
        // them back on after the dialog.
        isSubmitting.set(true);
        titleView.setCanUpdateCoin(false);
        PostRequest progressRequest = RetrofitHttpManager.post("https://api.example/game/submit_answer").params(params);
        progressRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            // On a network error the submit lock is cleared and videos are released. The exception
            // dialog receives rewardCallback, so its choices can still load a question.
            @Override
            public void onError(ApiException e) {
                isSubmitting.set(false);
                releaseVideos();
                AnswerDialogHelper.showExceptionDialog(getActivity(), "网络异常", rewardCallback);
            }

            // The lock is cleared before parsing. On code 1 the data object becomes an
            // AnswerEntity for the result dialog; any other code, or a parse error, shows the
            // exception dialog. Videos are released in every branch.
            public void handleResponse(String data) {
                Logger.debug("GuessVideoFragment", "submitAnswer=" + data);
                isSubmitting.set(false);
                try {
                    JSONObject object = new JSONObject(data);
                    int responseCode = object.optInt("code");
                    if (responseCode == 1) {
                        JSONObject dataObj = object.optJSONObject("data");
                        AnswerEntity entity = new Gson().fromJson(dataObj.toString(), AnswerEntity.class);
                        releaseVideos();
                        AnswerDialogHelper.showAnswerResultDialog(getActivity(), entity, answerStartTime, rewardCallback, videoHeaderView.getStarsCount());
                    } else {
                        releaseVideos();
                        AnswerDialogHelper.showExceptionDialog(getActivity(), object.optString("message"), rewardCallback);
                    }
                } catch (Exception e) {
                    Logger.debug("GuessVideoFragment", "submitAnswer error:" + e.getMessage());
                    releaseVideos();
                    AnswerDialogHelper.showExceptionDialog(getActivity(), "数据异常", rewardCallback);
                }
            }
        });
    }

    /**
     * Refreshes popups, the auto-scrolling list and the title on each resume. On later resumes
     * while visible with a question, it waits one second and then either builds a new looping
     * source, if no Jzvd player is current, or resumes the current one.
     */
    @Override
    public void onResume() {
        super.onResume();
        onLazyLoad();
        if (autoPollList != null) {
            autoPollList.start();
        }
        leavePage();
        try {
            if (videoHeaderView != null && videoHeaderView.videoPlayer != null && questionData != null) {
                if (!firstResume2 && getUserVisibleHint()) {
                    videoHeaderView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (Jzvd.CURRENT_JZVD == null) {

                                    String path = BaseApplication.getProxy().getProxyUrl(questionData.getData().getSubject_info().getPlay_url());
                                    JZDataSource source = new JZDataSource(path, "");
                                    source.looping = true;
                                    videoHeaderView.videoPlayer.setUp(source, 0, JZMediaSystem.class);
                                    videoHeaderView.videoPlayer.startVideo();
                                } else {
                                    Jzvd.goOnPlayOnResume();
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, 1000);

                }
            }
        } catch (Exception e) {
        }
        firstResume2 = false;
        // The barrage opens only when the stored switch is on, which is the default, and a
        // question has loaded.
        BarrageManager.getInstance().init(getContext());
        boolean barrageOn = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (videoHeaderView != null && questionData != null && barrageOn) {
            videoHeaderView.openBarrage();
        }

    }

    /**
     * Popups are initialised only while the screen is visible, whether this runs from onResume or
     * from setUserVisibleHint.
     */
    @Override
    public void onLazyLoad() {
        if (getUserVisibleHint()) {
            PopupBuilder.with(this)
                    .setEnabled(true)
                    .init();
        }
    }

    @Override
    public String getPageName() {
        return "p_answer";
    }

    /**
     * Nulling the callback here does not affect dialogs that already hold the old instance; its
     * weak reference lets them outlive the fragment. The account listener added in onCreateView is
     * removed here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rewardCallback = null;
        UserAccountManager.getInstance().removeAccountListener(this);
    }

    /**
     * When AppConfig.reviewing is 1, hides the answer tips and the answer progress layout; other
     * values leave them as they are.
     */
    private void showCompletedState() {
        if (AppConfig.reviewing == 1) {
            videoHeaderView.hideAnswerTips();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }
    }

    /**
     * Code 8 refreshes the lucky list only if its dialog is currently showing. Code 9 always opens
     * it, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent event) {
        int code = event.code;
        switch (code) {
            case 8:
                if (AnswerDialogHelper.luckListDialog == null || !AnswerDialogHelper.luckListDialog.isShowing()) {
                    return;
                }
                showLuckyDayInfo();
                break;
            case 9:
                showLuckyDayInfo();
                break;
        }
    }

    /**
     * Code 1 loads a fresh question. Code 2 swaps the lottery animation for the static image, but
     * only while the lottery entry is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnswerRefreshMessageEvent event) {
        if (event.code == 1) {
            loadQuestion("0", "0");
        } else if (event.code == 2) {
            if (lotteryLayout != null && lotteryLayout.getVisibility() == View.VISIBLE) {
                lotteryAnim.setVisibility(View.INVISIBLE);
                lotteryImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * handleResponse first passes the raw body to the callback base class's onSuccess. It then
     * parses it into LuckListEntry and shows the list dialog; parse failures are only logged.
     */
    private void showLuckyDayInfo() {
        PostRequest progressRequest = RetrofitHttpManager.post("https://api.example/reward/lucky_day_info");
        progressRequest.execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            public void handleResponse(String data) {
                super.onSuccess(data);
                Logger.debug("getLuckData", data);
                try {
                    Gson gson = new Gson();
                    LuckListEntry entity = gson.fromJson(data, LuckListEntry.class);
                    AnswerDialogHelper.showLuckListDialog(getContext(), entity);
                } catch (Exception e) {
                    Logger.debug("getLuckData", e.getMessage());
                }
            }
        });
    }

    /**
     * Holds the fragment weakly, so open dialogs that keep this callback do not keep a destroyed
     * fragment alive. Each method does nothing once the fragment has been collected.
     */
    static class RewardCallback implements AnswerDialogHelper.AnswerCallback {
        WeakReference<GuessVideoFragment> fragmentRef;

        public RewardCallback(GuessVideoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Watching the ad reloads the same question as a relive, sending is_relive "1" with its
         * id. With no question loaded it falls back to a fresh load. Coin updates that
         * submitAnswer suspended are re-enabled.
         */
        @Override
        public void onAdWatched() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.debug("GuessVideoFragment", "onWatchAd");
            if (fragmentRef.get().questionData == null) {
                fragmentRef.get().loadQuestion("0", "0");
            } else {
                fragmentRef.get().loadQuestion("1", fragmentRef.get().questionData.getData().getQuestion_id() + "");
            }
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().leavePage();
        }

        /**
         * Both reward paths load a fresh question, play the coin sound once and re-enable coin
         * updates in the title.
         */
        @Override
        public void onReward() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.debug("GuessVideoFragment", "onReward");
            fragmentRef.get().loadQuestion("0", "0");
            MusicPlayer.getInstance().playOnce(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            fragmentRef.get().titleView.setCanUpdateCoin(true);
        }

        @Override
        public void onRewardDouble() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.debug("GuessVideoFragment", "onRewardDouble");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            MusicPlayer.getInstance().playOnce(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
        }

        /**
         * Skipping loads a fresh question, re-enables coin updates and refreshes the title
         * amounts.
         */
        @Override
        public void onJump() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.debug("GuessVideoFragment", "onJump");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().leavePage();
        }
    }
}
