/*
 * Runs the main answer-game screen: it fetches a question from the server, turns its wrong and
 * right answers into a shuffled list, and then submits the chosen answer or a timeout. When a
 * question arrives, parseQuestion fills the answers list and the shared question field. It then
 * starts or hides the countdown and calls refreshContent, which rebuilds the list, the lottery
 * icon and the title progress. Submitting hands the result to AnswerDialogHelper with a
 * WeakFragmentCallback, and the callback's reward, jump or ad-watched branches reload the next
 * question. Audio playback, the event-bus subscriptions, account listening and the review-mode
 * hiding all key off the same question, playUrl, needReload and rewarded fields.
 */
package com.torraria.video.home.together;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.customview.PictureHeaderView;
import com.torraria.video.customview.TitleView;
import com.torraria.video.home.answer.adapter.AnswerListAdapter;
import com.torraria.video.home.answer.entity.ActivityInfoEntity;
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
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import answer.core.PopupBuilder;
import answer.core.UserAccountManager;
import answer.core.TongdunCallBack;
import answer.core.BoxTrackerReporter;
import answer.core.AppConfig;
import answer.core.AnswerDialogHelper;
import answer.core.DensityUtils;
import answer.core.Throttle;
import answer.core.VideoPreloader;
import answer.core.Toaster;
import answer.core.TimeActivityDialog;
import answer.core.MusicPlayer;
import answer.core.FastClickGuard;
import answer.core.BusManager;
import org.greenrobot.eventbus.Subscribe;
import answer.core.Logger;
import answer.core.NetworkUtils;
import answer.core.SpUtils;

/**
 * Registers itself with UserAccountManager in onCreateView and unregisters in onDestroyView, so
 * accountStateChange and updateAccountInfo fire only while the view exists.
 */
public class PictureFragment extends BaseFragment implements UserAccountManager.AccountListener {

    private RecyclerView recyclerView;
    private AnswerListAdapter adapter;
    private TextView countDownText;
    private TextView countDownText2;
    private TitleView titleView;
    private ViewGroup containerLayout;
    private TextView endText;
    private ViewGroup contentLayout;
    private TextView coinText;
    private TextView cashText;
    private View rootView;

    /**
     * Last question parsed with response code 1; stays null until the first successful load, and
     * many methods return early while it is null.
     */
    private QuestionEntity question;
    private LinearLayout netEmptyLayout;
    private LottieAnimationView progressAnimView;
    private LottieAnimationView coinAnimView;
    private ViewGroup levelClockLayout;
    private TextView levelClockText;
    /**
     * Only one timer is kept; startCountDown cancels the old one before replacing it, so two
     * timers never both call submitAnswer.
     */
    private CountDownTimer countDownTimer;
    private View lotteryLayout;
    private TextView lotteryText;//底部文字
    private LottieAnimationView lotteryAnimView;//lotties
    private ImageView lotteryImage;
    private String videoUrl;
    /**
     * Static and shared by every instance; enterPage only ever sets it to true, so once a tall
     * screen is seen it stays true for the process.
     */
    public static boolean isLargeScreen;
    private View answerHeadLayout;

    private RelativeLayout activityLayout;
    private TextView activityTitleText;
    private TextView activityTipText;

    /**
     * Wall-clock time at which the current question was parsed; passed to the answer result dialog
     * along with the server result.
     */
    private long requestTime;
    /**
     * Set true once an answer is submitted and false again at the start of loadQuestion; onResume
     * will not restart audio while it is true.
     */
    private boolean needReload;
    /**
     * Set by the reward callbacks so that the next audio question waits 1500 ms before playing,
     * which leaves room for the coin sound; cleared when that delayed run fires.
     */
    private boolean rewarded;
    /**
     * Reused across questions: cleared and refilled on every parse, then handed to the adapter, so
     * an index from an adapter click refers to this list's shuffled order.
     */
    private List<AnswerModule> answers = new ArrayList<>();
    private PictureHeaderView headerView;
    /**
     * Built once in initViews. topSpacing is used when fewer than three answers are shown and
     * compactSpacing for three or more; see parseQuestion.
     */
    private SpacesItemDecoration topSpacing;
    private SpacesItemDecoration compactSpacing;

    /**
     * Besides the ViewPager-style visibility hint, this also mirrors visibility into
     * AnswerVideoPlayer.isVideoVisible and starts or pauses audio.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("PictureFragment", "setUserVisibleHint isVisible " + isVisibleToUser);
        AnswerVideoPlayer.isVideoVisible = isVisibleToUser;
        // The refresh happens only after the inherited firstResume flag is false, so the first
        // visibility change is left to onResume.
        if (isVisibleToUser && !firstResume) {
            onLazyLoad();
            leavePage();
            updateLotteryVisibility();
        }
        // Any hint that fails these checks pauses the player, including becoming visible while
        // audio is already playing; playMusic has its own extra guards.
        if (!TextUtils.isEmpty(playUrl) && isVisibleToUser && !MusicPlayer.getInstance().isPlaying()) {
            playMusic();
        } else {
            stopMusic();
        }
    }

    /**
     * Swaps the content area and the no-network placeholder; showing the placeholder also makes a
     * tap on it retry loadQuestion with empty relive and question id parameters.
     */
    private void showNetEmpty(boolean show) {
        if (show) {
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
     * Only refreshes the coin and cash amounts on the title bar; it is called whenever balances
     * may have changed.
     */
    private void leavePage() {
        if (titleView != null) {
            titleView.refreshAmounts();
        }
    }

    /**
     * initViews has to run before loadQuestion, because the response handlers write to the views
     * it looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_picture_video, container, false);
        // The field initializer already creates a callback, but onDestroyView nulls it, so a
        // recreated view builds a fresh one here.
        if (rewardCallback == null) {
            rewardCallback = new WeakFragmentCallback(this);
        }
        initViews();
        //添加一个请求
        loadQuestion("0", "");
        // The listener and bus registrations made here are undone in onDestroyView, not onDestroy.
        UserAccountManager.getInstance().addAccountListener(this);
        showFirstEnterGuide();

        Logger.debug("setUserVisibleHint", ">>onCreateView ");
        // Needed so the @Subscribe methods below receive PersonRefresh, AnswerRefresh and Barrage
        // events on the main thread.
        BusManager.getDefault().register(this);

        return rootView;
    }

    /**
     * Shows the new-user guide once per install. The stored flag defaults to true, so a missing
     * value counts as a first entry.
     */
    private void showFirstEnterGuide() {
        if (SpUtils.getBoolean("file_user_data", "is_first_enter_home", true)) {
            // In review mode the guide is skipped and the flag is kept, so the guide still appears
            // on a later entry outside review mode.
            if (AppConfig.reviewing != 1) {
                // Cleared before the dialog is posted, so a crash or a quick exit does not cause
                // the guide to show twice.
                SpUtils.putBoolean("file_user_data", "is_first_enter_home", false);
                // Posted to the decor view so the dialog opens after the window is attached.
                // dialogShowing blocks playMusic until the guide is dismissed.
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
    }

    /**
     * enterPage runs first because isLargeScreen, which it may set, feeds the spacing and header
     * padding computed below.
     */
    private void initViews() {
        enterPage();
        coinAnimView = (LottieAnimationView) rootView.findViewById(R.id.lottie_coin);
        // When the coin fly-in finishes, it hides itself, pulses the coin and cash texts with one
        // shared animation, and reloads the amounts.
        coinAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coinAnimView.setVisibility(View.GONE);
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                coinText.startAnimation(anim);
                cashText.startAnimation(anim);

                leavePage();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The level-progress animation only exists for the "s2" flag value; otherwise
        // progressAnimView stays null, and the reward callbacks check for that.
        if (AppConfig.levelExtractFlag.equals("s2")) {
            progressAnimView = (LottieAnimationView) rootView.findViewById(R.id.lottie_progress);
            progressAnimView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    progressAnimView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        // Spacing is a fraction of screen height. For example, a 2000 px screen that is not tall
        // gives topSpacing 50 px and compactSpacing 10 px, while a tall one gives 70 px to both.
        topSpacing = new SpacesItemDecoration((int) (DensityUtils.getScreenHeight(getContext()) * (isLargeScreen ? 0.035 : 0.025)));
        compactSpacing = new SpacesItemDecoration((int) (DensityUtils.getScreenHeight(getContext()) * (isLargeScreen ? 0.035 : 0.005)));

        headerView = rootView.findViewById(R.id.video_header_view);
        answerHeadLayout = rootView.findViewById(R.id.layout_answer_head);
        // Tall screens get 40 dp top padding and a matching top margin on the answer header, plus
        // 10 dp bottom padding.
        if (isLargeScreen) {
            int paddingTop = DensityUtils.dp2px(getContext(), 40);
            int paddingBottom = DensityUtils.dp2px(getContext(), 10);
            answerHeadLayout.setPadding(0, paddingTop, 0, paddingBottom);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) answerHeadLayout.getLayoutParams();
            params.topMargin = paddingTop;
        }
        netEmptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_net_empty);
        contentLayout = (ViewGroup) rootView.findViewById(R.id.layout_content);
        endText = (TextView) rootView.findViewById(R.id.tv_end_text);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_question);
        coinText = (TextView) rootView.findViewById(R.id.coin_tv_et);
        cashText = (TextView) rootView.findViewById(R.id.cash_tv_et);
        containerLayout = (ViewGroup) rootView.findViewById(R.id.layout_container);
        titleView = (TitleView) rootView.findViewById(R.id.title_view);
        adapter = new AnswerListAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        guideView = rootView.findViewById(R.id.img_guide_item);
        lotteryLayout = rootView.findViewById(R.id.lay_lottery2);
        lotteryText = (TextView) rootView.findViewById(R.id.tv_lottery);
        lotteryAnimView = (LottieAnimationView) rootView.findViewById(R.id.img_lottery3);
        lotteryImage = (ImageView) rootView.findViewById(R.id.img_lottery4);

        // The lottery icon opens the lucky-day list. The same handler also runs for bus event code
        // 10 through performClick, so the checks below apply there too.
        lotteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttled per view id, so repeated taps on this icon within the throttle window
                // are dropped.
                if (Throttle.shouldThrottle(v.getId())) {
                    return;
                }
                // Logged-out users get the login dialog instead, and no request is sent.
                if (!UserAccountManager.getInstance().isUserLogin()) {
                    AnswerDialogHelper.showWxLoginDialog(getActivity());//注册去登录
                    return;
                }
                // The first tap also dismisses the pulsing guide that refreshContent may have
                // shown.
                if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
                    guideView.setVisibility(View.GONE);
                }
                BoxTrackerReporter.reportEvent("u_click_reward_icon", null);
                loadLuckyDayInfo();
            }
        });
        // Applied once here and again after each parsed question, so review mode keeps the header,
        // progress and lottery hidden.
        applyRestrictedMode();
        levelClockLayout = (ViewGroup) rootView.findViewById(R.id.level_clock);
        levelClockText = (TextView) rootView.findViewById(R.id.txt_level_clock);
        countDownText = (TextView) rootView.findViewById(R.id.txt_count_down);
        countDownText2 = (TextView) rootView.findViewById(R.id.txt_count_down2);
        activityLayout = (RelativeLayout) rootView.findViewById(R.id.lay_time_activity);
        activityTitleText = (TextView) rootView.findViewById(R.id.tv_activity_title);
        activityTipText = (TextView) rootView.findViewById(R.id.tv_tip_desc);
        // Tapping the time-limited activity banner fetches fresh activity info and shows the
        // matching dialog.
        activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Throttle.shouldThrottle(v.getId())) {
                    return;
                }
                loadActivityInfo();
            }
        });
    }

    /**
     * Sets a slide-in layout animation, then notifies the adapter and schedules the animation so
     * every row animates in on the next layout pass.
     */
    private void playLayoutAnimation(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_right);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Measures the default display and marks the screen as tall when height divided by width is
     * above 1.8.
     */
    public void enterPage() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(outMetrics);

        int widthPixels = outMetrics.widthPixels;
        int heightPixels = outMetrics.heightPixels;
        float density = outMetrics.density;
        int densityDpi = outMetrics.densityDpi;
        Log.e("PictureFragmentscreen", widthPixels + "======" + heightPixels);
        Log.e("PictureFragmentscreen", (int) (widthPixels / density) + "======" + (int) (heightPixels / density));
        Log.e("PictureFragmentscreen", density + "======" + densityDpi);
        // For example, 2340 by 1080 gives about 2.17, so the screen is tall; 1920 by 1080 gives
        // about 1.78, so it is not.
        double whth = (double) outMetrics.heightPixels / outMetrics.widthPixels;
        if (whth > 1.8) {
            isLargeScreen = true;
        }
        Log.e("PictureFragmentscreen", whth + "======");
    }

    /**
     * is_relive "1" is sent only from onAdWatched, together with the current question id; most
     * other callers send "0" with "0".
     */
    private void loadQuestion(String isRelive, String question_id) {
        // Reset at the start of every load, so the needReload set by a submit holds only until the
        // next question is requested.
        needReload = false;
        Logger.debug("setUserVisibleHint", ">>loadData ");
        // Offline, no request is sent and the retry placeholder is shown.
        if (!NetworkUtils.isConnected(getActivity())) {
            showNetEmpty(true);
            return;
        }
        PostRequest request = RetrofitHttpManager.post("http://answer.example/game/get_question")
                .params("is_relive", isRelive)
                .params("question_id", question_id);
        // Every UI change for the new question happens in these callbacks; a failed request only
        // shows the retry placeholder.
        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object data) {
                parseQuestion((String) data);
            }

            @Override
            public void onError(ApiException e) {
                Logger.printException(e);
                Logger.debug("PictureFragment", "onError question=e " + e);
                showNetEmpty(true);
            }

            // Response code 1 carries a question, -404 means none is left, and any other code
            // shows the server message as a toast. Parse exceptions fall back to the retry
            // placeholder.
            public void parseQuestion(String data) {
                Logger.debug("PictureFragment", "question=" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");

                    if (code == 1) {
                        showNetEmpty(false);
                        question = GsonUtils.getGson().fromJson(data, QuestionEntity.class);

                        // Captured before any UI work, so it marks when the question arrived
                        // rather than when it was drawn.
                        requestTime = System.currentTimeMillis();

                        final QuestionEntity.DataBean dataBean = question.getData();

                        HashMap<String, String> showTrackParam = new HashMap<>();
                        showTrackParam.put("musicId", dataBean.getMusic_id());
                        BoxTrackerReporter.reportEvent("b_answer_show", showTrackParam);

                        final QuestionEntity.DataBean.SubjectInfoBean subject_info = dataBean.getSubject_info();

                        // The content type picks the media path: "vcr" preloads the next clip and
                        // keeps the video URL, while "mp3" plays audio after the optional reward
                        // delay.
                        if ("vcr".equals(subject_info.getContent_type())) {
                            // Only the next subject's URL is preloaded, so the following
                            // question's clip is ready when it arrives; a missing next subject
                            // passes an empty URL.
                            String playUrl = subject_info != null ? subject_info.getPlay_url() : "";
                            String nextPlayUrl = dataBean.getNext_subject_info() != null ? dataBean.getNext_subject_info().getPlay_url() : "";
                            //预加载下一条
                            VideoPreloader.getInstance().preload(nextPlayUrl);
                            videoUrl = playUrl;
                        } else if ("mp3".equals(subject_info.getContent_type())) {
                            //领奖后延迟播放音频
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on a main-thread Handler 1500 ms after a rewarded
                                    // answer, otherwise at once. Clearing rewarded here makes only
                                    // the first question after a reward wait.
                                    rewarded = false;
                                    playMusic();
                                    // playUrl is what onResume, onPause and setUserVisibleHint
                                    // check before touching the player.
                                    playUrl = subject_info.getPlay_url();
                                    if (dataBean.getShow_market_guide() == 1) {
                                        AnswerDialogHelper.showEvaluationDialog(getActivity());
                                    }
                                }
                            }, rewarded ? 1500 : 0);
                        }

                        // The list object stays the same across questions, so it is emptied in
                        // place rather than replaced.
                        if (answers.size() > 0) {
                            answers.clear();
                        }
                        // Every server error answer becomes a row with wrong_status 1 and keeps
                        // its own wrong_mask.
                        for (int index = 0; index < subject_info.getError_answer().size(); index++) {
                            AnswerModule answer = new AnswerModule();
                            answer.setAnswer_id(subject_info.getError_answer().get(index).getAnswer_id());
                            answer.setAnswer_name(subject_info.getError_answer().get(index).getAnswer_name());
                            answer.setWrong_status(1);
                            answer.setWrong_mask(subject_info.getError_answer().get(index).getWrong_mask());
                            answers.add(answer);
                        }
                        // The correct answer uses the subject id and name and always has
                        // wrong_mask 0.
                        AnswerModule answer = new AnswerModule();
                        answer.setAnswer_id(subject_info.get_id());
                        answer.setAnswer_name(subject_info.getSubject_name());
                        // A hard question also marks its real answer with wrong_status 1, so no
                        // row carries status 0.
                        if (dataBean.getIf_hard() == true) {
                            answer.setWrong_status(1);
                        } else {
                            answer.setWrong_status(0);
                        }
                        answer.setWrong_mask(0);
                        answers.add(answer);

                        //打乱顺序
                        Collections.shuffle(answers);

                        // A limit of 0 or less hides the clock. The answers list must already be
                        // built at this point, because startCountDown reads its size to choose
                        // which label to show.
                        if (dataBean.getTime_limit() > 0) {
                            startCountDown(dataBean.getTime_limit());
                        } else {
                            hideCountDown();
                        }

                        Logger.debug("trace", dataBean.getTime_limit() + " status getShow_market_guide " + dataBean.getShow_market_guide());
                        headerView.setVisibility(View.VISIBLE);
                        headerView.updateQuestion(getActivity(), question);
                        // The top margin depends on the answer count. On a 2000 px screen that is
                        // not tall, three or more answers give 10 px and fewer give 80 px.
                        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                        if (layoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
                            if (answers.size() >= 3) {
                                lp.topMargin = (int) (DensityUtils.getScreenHeight(getContext()) * (isLargeScreen ? 0.03 : 0.005));
                            } else {
                                lp.topMargin = (int) (DensityUtils.getScreenHeight(getContext()) * (isLargeScreen ? 0.08 : 0.04));
                            }
                        }

                        // Each parse adds one spacing decoration, so all old ones are removed
                        // first or the gaps would add up. The loop runs from the end because
                        // removing at an index shifts the later ones.
                        for (int itemIndex = recyclerView.getItemDecorationCount() - 1; itemIndex >= 0; itemIndex--) {
                            recyclerView.removeItemDecorationAt(itemIndex);
                            Logger.debug("PictureFragmentscreen", "removeItemDecorationAt " + itemIndex);
                        }

                        // Example: two errors plus the real answer make three rows, so the compact
                        // spacing is used.
                        if (answers.size() >= 3) {
                            recyclerView.addItemDecoration(compactSpacing);
                        } else {
                            recyclerView.addItemDecoration(topSpacing);
                        }
                        // The adapter gets the shuffled list; click positions it reports index
                        // into this same list in submitAnswer.
                        adapter.setAnswerList(answers);
                        refreshActivityInfo();
                        refreshContent();

                        showNoviceDialog();
                        applyRestrictedMode();
                    } else if (jsonObject.optInt("code") == -404) {
                        headerView.setVisibility(View.GONE);
                        loadBehaviorConfig();
                    } else {
                        // Falls back to a generic retry text when the message is empty or missing.
                        Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(jsonObject.optString("message")) ? "请重试" : jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.error("PictureFragment", e);
                    Logger.debug("PictureFragment", "onError =e " + e);
                    showNetEmpty(true);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Errors and bad responses are ignored silently, so the screen keeps its previous state.
     */
    private void loadBehaviorConfig() {
        PostRequest request = RetrofitHttpManager.post("http://answer.example/behaviors/config");
        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object data) {
                parseBehaviors((String) data);
            }

            @Override
            public void onError(ApiException e) {
            }

            public void parseBehaviors(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    JSONObject result = jsonObject.optJSONObject("data");
                    // Storing the end text in AppConfig makes refreshContent switch to the
                    // finished layout, both now and on any later refresh.
                    if (code == 1) {
                        //答完了
                        AppConfig.endText = result.optString("end_text");
                        refreshContent();
                    }
                } catch (Exception e) {

                }
            }

        });
    }

    /**
     * Shows the withdraw guide only while the page is visible to the user and the question asks
     * for it with show_novice_extract 1.
     */
    private void showNoviceDialog() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (question == null) {
            return;
        }
        if (question.getData().getShow_novice_extract() == 1) {
            AnswerDialogHelper.showNewWithdrawGuide(getActivity());
        }
    }

    /**
     * URL of the audio question currently set up to play; it is cleared after each submit so the
     * player does not resume old audio.
     */
    private String playUrl;

    /**
     * Audio pauses only when an audio URL is set, while the barrage in the header stops every
     * time.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("PictureFragment", "onPause " + playUrl);
        if (!TextUtils.isEmpty(playUrl)) {
            stopMusic();
        }
        if (headerView != null) {
            headerView.stopBarrage();
        }
    }

    /**
     * Releases the shared MusicPlayer singleton, not just this page's playback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("PictureFragment", "onDestroy ");
        MusicPlayer.getInstance().release();

    }

    /**
     * Two layouts are possible: a non-empty AppConfig.endText shows the finished text and hides
     * the list, header questions, progress and lottery; otherwise the current question is drawn.
     */
    private void refreshContent() {
        showNetEmpty(false);
        // The end text is rendered as HTML, so server markup such as line breaks and colour tags
        // appears as formatting.
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            endText.setVisibility(View.VISIBLE);
            endText.setText(Html.fromHtml(AppConfig.endText));
            recyclerView.setVisibility(View.GONE);
            headerView.hideQuestionViews();
            headerView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            lotteryLayout.setVisibility(View.GONE);
        } else {
            // With no end text and no loaded question, nothing else is drawn.
            if (question == null) return;
            endText.setVisibility(View.GONE);
            playLayoutAnimation(recyclerView);
            updateAnswerSubject();

            // A new listener is set on every refresh. Fast clicks are dropped, and logged-out
            // users see the login dialog instead of submitting.
            adapter.setItemClickListener(new AnswerListAdapter.OnAnswerClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (!FastClickGuard.isFastClick()) {
                        if (!UserAccountManager.getInstance().isUserLogin()) {
                            AnswerDialogHelper.showWxLoginDialog(getActivity());//注册去登录
                            return;
                        }
                        submitAnswer(position);
                    }
                }
            });

            answerHeadLayout.setVisibility(View.VISIBLE);
            // icon_status 0 shows the still image and stops the looping animation; any other value
            // plays the reward animation.
            if (question.getData().getDay_icon() != null) {
                lotteryText.setText(question.getData().getDay_icon().getBottom_desc());
                if (question.getData().getDay_icon().getIcon_status() == 0) {
                    lotteryAnimView.setVisibility(View.INVISIBLE);
                    lotteryAnimView.cancelAnimation();
                    lotteryImage.setVisibility(View.VISIBLE);
                } else {
                    // The pulsing guide is shown once per install: the preference defaults to true
                    // and is set false right after the animation starts.
                    if (SpUtils.getBoolean("file_answer_data", "key_show_lottie_guide", true)) {
                        guideView.setVisibility(View.VISIBLE);
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator ow = ObjectAnimator.ofFloat(guideView, "scaleX", new float[]{1f, 1.15f, 1f});
                        ObjectAnimator oh = ObjectAnimator.ofFloat(guideView, "scaleY", new float[]{1f, 1.15f, 1f});
                        ow.setRepeatCount(ObjectAnimator.INFINITE);//设置动画重复次数
                        oh.setRepeatCount(ObjectAnimator.INFINITE);
                        animatorSet.setDuration(500);
                        animatorSet.setInterpolator(new DecelerateInterpolator());
                        animatorSet.play(ow).with(oh);
                        animatorSet.start();

                        // The flag is written only in the non-zero icon_status branch, so the
                        // guide waits until a question first shows the active icon.
                        SpUtils.putBoolean("file_answer_data", "key_show_lottie_guide", false);
                    }
                    lotteryAnimView.setVisibility(View.VISIBLE);
                    lotteryImage.setVisibility(View.GONE);
                    lotteryAnimView.setImageAssetsFolder("images_day_reward");
                    lotteryAnimView.setAnimation("data_day_reward.json");
                    lotteryAnimView.setRepeatCount(ValueAnimator.INFINITE);
                    lotteryAnimView.playAnimation();
                }
            }

            // The level and clock progress are both set on the title view and posted on the bus,
            // so other listeners get the same values.
            if (question.getData().getLevel_red() != null) {
                titleView.setLevelUpProgress(question.getData().getLevel_red().getAdvance() + "%");
                BusManager.getDefault().post(new MessageEvent(MessageEvent.TITLE_LEVEL_CODE, "" + question.getData().getLevel_red().getAdvance()));
            }
            // The clock info's l_desc string is used both as the title's money progress and as the
            // bus payload.
            if (question.getData().getClock_info() != null) {
                titleView.setMoneyProgress(question.getData().getClock_info().getL_desc());
                BusManager.getDefault().post(new MessageEvent(MessageEvent.TITLE_SIGN_CODE, question.getData().getClock_info().getL_desc()));

            }
        }
    }

    /**
     * Requires a loaded question, since it reads question.getData() without a null check; it is
     * called only after a successful parse.
     */
    private void refreshActivityInfo() {
        final QuestionEntity.DataBean.ActivityInfo activityInfo = question.getData().getActivityInfo();
        // Only an empty advance_desc hides the banner; a null one still counts as present, because
        // only the empty string is compared.
        if (activityInfo != null && !"".equals(activityInfo.getAdvance_desc())) {
            activityLayout.setVisibility(View.VISIBLE);
            activityTitleText.setText(activityInfo.getL_desc());
            activityTipText.setText(activityInfo.getAdvance_desc());

            // is_jump 1 opens the activity dialog straight away, without a tap.
            if (activityInfo.getIs_jump() == 1) {
                loadActivityInfo();
            }
            // join_success 1 shows the sign-up-success dialog with its fixed HTML text.
            if (activityInfo.getJoin_success() == 1) {
                AnswerDialogHelper.showTomorrowCashDialog(getActivity(), "报名成功！<br/>明日登录即可提现最高<font color='#F47961'>88元</font>", null);
            }
        } else {
            activityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Errors and bad JSON are only logged, so a failed tap shows nothing.
     */
    private void loadActivityInfo() {
        PostRequest request = RetrofitHttpManager.post("http://answer.example/activity/activity_info");
        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object data) {
                parseActivityInfo((String) data);
            }

            @Override
            public void onError(ApiException e) {
            }

            public void parseActivityInfo(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        ActivityInfoEntity activityInfoEntity = GsonUtils.getGson().fromJson(data, ActivityInfoEntity.class);
                        // Status 3 shows the TimeActivityDialog with the slot list rearranged by
                        // fillExtractSlots; every other status uses the limited-activity dialog.
                        if (activityInfoEntity.getData().getStatus().intValue() == 3) {
                            List<ActivityInfoEntity.DataBean.ExtractInfoBean> extractInfoBeans = activityInfoEntity.getData().getExtract_info();
                            List<ActivityInfoEntity.DataBean.LastExtractInfoBean> lastExtractInfoBeans = activityInfoEntity.getData().getLast_extract_info();
                            List<ActivityInfoEntity.DataBean.ExtractInfoBean> resultData = fillExtractSlots(extractInfoBeans);
                            TimeActivityDialog timeActivityDialog = new TimeActivityDialog(getActivity(), resultData, lastExtractInfoBeans);
                            timeActivityDialog.show();
                        } else {
                            AnswerDialogHelper.showLimitedActivityDialog(getActivity(), activityInfoEntity);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("PictureFragment", "error=" + e.getMessage());
                }
            }

        });
    }

    /**
     * Rearranges exactly eight extract entries into nine slots, inserting a blank placeholder at
     * index 4, the middle of nine. With nine or more entries the method returns the new empty
     * list.
     */
    private List<ActivityInfoEntity.DataBean.ExtractInfoBean> fillExtractSlots(List<ActivityInfoEntity.DataBean.ExtractInfoBean> extractInfos) {
        List<ActivityInfoEntity.DataBean.ExtractInfoBean> newextractInfs = new ArrayList<>();
        // This branch reads indexes 0 through 7, so the input must hold exactly eight entries
        // here.
        if (extractInfos.size() < 9) {
            for (int i = 0; i < 9; i++) {
                // Output order by input index: 0, 1, 2, 7, placeholder, 3, 6, 5, 4. For example,
                // the input at index 7 lands in output slot 3.
                if (i < 3) {
                    newextractInfs.add(i, extractInfos.get(i));
                }
                if (i == 3) {
                    newextractInfs.add(3, extractInfos.get(7));
                }
                // The placeholder has position 5, an empty type and an empty msg1.
                if (i == 4) {
                    ActivityInfoEntity.DataBean.ExtractInfoBean bean = new ActivityInfoEntity.DataBean.ExtractInfoBean();
                    bean.setPosition(5);
                    bean.setType("");
                    bean.setMsg1("");
                    newextractInfs.add(4, bean);
                }
                if (i == 5) {
                    newextractInfs.add(5, extractInfos.get(3));
                }
                if (i == 6) {
                    newextractInfs.add(6, extractInfos.get(6));
                }
                if (i == 7) {
                    newextractInfs.add(7, extractInfos.get(5));
                }
                if (i == 8) {
                    newextractInfs.add(8, extractInfos.get(4));
                }
            }

            return newextractInfs;
        }

        return newextractInfs;
    }

    /**
     * Passes the correct answer's name to the adapter for its second-step guide; it does nothing
     * before a question or the adapter exists.
     */
    private void updateAnswerSubject() {
        if (adapter != null && question != null) {
            adapter.setSecondStepGuide(question.getData().getSubject_info().getSubject_name());
        }
    }

    /**
     * A login or logout reloads from scratch with both parameters "0".
     */
    @Override
    public void accountStateChange() {
        Logger.debug("PictureFragment", "accountStateChange");
        loadQuestion("0", "0");
    }

    /**
     * Only the balances and lottery visibility change; the question is not reloaded.
     */
    @Override
    public void updateAccountInfo() {
        Logger.debug("PictureFragment", "updateAccountInfo");
        leavePage();
        updateLotteryVisibility();
    }

    /**
     * Guards against overlapping submissions. It is set just before the request and cleared in
     * both the success and error handlers.
     */
    protected AtomicBoolean submitting = new AtomicBoolean(false);

    /**
     * A non-negative index is a row in answers; a negative index means the timer expired. The
     * countdown passes -2, which is sent as the answer id "-2".
     */
    private void submitAnswer(final int index) {
        if (question == null) {
            return;
        }
        // Global throttle: a second call within the throttle window is ignored before any state
        // changes.
        if (Throttle.shouldThrottle()) {
            return;
        }
        if (submitting.get()) {
            return;
        }
        // Cancelled before anything else so the timer cannot fire a timeout submit while this one
        // is in flight.
        cancelCountDown();
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext());
        //计时开始时间
        long usedStartTime = sp.getLong("local_used_time", 0);

        // Both durations stay 0 when no start time is stored. They are computed in milliseconds
        // and sent in whole seconds.
        long local_used_time = 0;
        long agreement_time = 0;
        if (usedStartTime > 0) {
            //协议时间
            long agreementTime = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("agreement_time", 0);
            // Example: a stored start of 1,000,000 ms and a current time of 1,065,500 ms give
            // 65,500 ms, sent as "65".
            local_used_time = System.currentTimeMillis() - usedStartTime;
            if (agreementTime > 0) {
                // Measured from the same stored start to the agreement timestamp, and only when
                // that timestamp exists.
                agreement_time = agreementTime - usedStartTime;
            }
        }

        boolean timeOut = false;
        String choose_answer = "2";
        // A timeout keeps "" + index as the answer id and shows the timeout toast; otherwise the
        // id comes from the shuffled answers list.
        if (index < 0) {
            timeOut = true;
            choose_answer = "" + index;
        }
        if (timeOut) {
            Toaster.show(getContext(), "题目超时", Toast.LENGTH_LONG);
        }
        if (!timeOut) {
            choose_answer = answers.get(index).getAnswer_id();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", "" + question.getData().getQuestion_id());
        params.put("answer_id", choose_answer);
        params.put("local_used_time", local_used_time / 1000 + "");
        params.put("agreement_time", agreement_time / 1000 + "");
        Logger.debug("PictureFragment", "question_id=" + question.getData().getQuestion_id() + "video=" + choose_answer);
        // Set only after the parameters are built, so an early return above never leaves the flag
        // stuck at true.
        submitting.set(true);
        // Coin updates on the title stay off until a callback from the result dialog turns them
        // back on.
        titleView.setCanUpdateCoin(false);
        // Copied into a final local so the anonymous callback can read it.
        final boolean finalTimeOut = timeOut;
        RetrofitHttpManager.post("http://answer.example/game/submit_answer")
                .params(params)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        parseAnswer((String) data);
                    }

                    // On a network error, the exception dialog gets the same callback, so its
                    // actions can still reload the question.
                    @Override
                    public void onError(ApiException e) {
                        submitting.set(false);
                        AnswerDialogHelper.showExceptionDialog(getActivity(), "网络异常", rewardCallback);
                        stopMusic();
                        needReload = true;
                        playUrl = null;
                    }

                    // Every response clears submitting, marks needReload, pauses audio and forgets
                    // playUrl, whatever its code.
                    public void parseAnswer(String data) {
                        Logger.debug("PictureFragment", "submitAnswer=" + data);
                        submitting.set(false);
                        needReload = true;
                        stopMusic();
                        playUrl = null;
                        // A timeout never shows a result dialog: it reloads with is_relive "0" and
                        // the current question id.
                        if (finalTimeOut) {
                            loadQuestion("0", question != null ? "" + question.getData().getQuestion_id() : "0");
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // Code 1 hands the parsed result and the question's arrival time to
                            // the result dialog; its buttons reach WeakFragmentCallback.
                            if (jsonObject.optInt("code") == 1) {
                                Gson g = new Gson();
                                AnswerEntity entity = g.fromJson(jsonObject.optJSONObject("data").toString(), AnswerEntity.class);
                                AnswerDialogHelper.showAnswerResultDialog(getActivity(), entity, requestTime, rewardCallback, 0);
                                if (entity.getIs_right() == 1) {
                                    HashMap<String, String> trackParams = new HashMap<>();
                                    trackParams.put("total_count", "" + question.getData().getTotal_game_count());
                                    // correct_count reports game_level plus one. For example,
                                    // game_level 4 is sent as "5".
                                    trackParams.put("correct_count", "" + (question.getData().getGame_level() + 1));
                                    BoxTrackerReporter.reportEvent("b_submit_correct", trackParams);
                                    Logger.debug("trace", question.getData().getTotal_game_count() + " report count " + (question.getData().getGame_level() + 1));
                                }
                            } else {
                                AnswerDialogHelper.showExceptionDialog(getActivity(), jsonObject.optString("message"), rewardCallback);
                            }
                        } catch (Exception e) {
                            Logger.debug("PictureFragment", "submitAnswer error:" + e.getMessage());
                            AnswerDialogHelper.showExceptionDialog(getActivity(), "数据异常", rewardCallback);
                        }
                    }
                });
    }

    /**
     * Holds the fragment only weakly, so a dialog that keeps this callback does not keep the
     * fragment alive; onDestroyView sets it to null.
     */
    private AnswerDialogHelper.AnswerCallback rewardCallback = new WeakFragmentCallback(this);
    private View guideView;

    /**
     * Hidden when dayInFlag is 0 or review mode is on, shown otherwise.
     */
    private void updateLotteryVisibility() {
        if (AppConfig.dayInFlag == 0) {
            lotteryLayout.setVisibility(View.GONE);
        } else {
            if (AppConfig.reviewing == 1) {
                lotteryLayout.setVisibility(View.GONE);
            } else {
                lotteryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * After the popup and balance refresh, audio resumes only when a URL is set, the page is
     * visible to the user, nothing is playing and no reload is pending.
     */
    @Override
    public void onResume() {
        super.onResume();
        onLazyLoad();
        leavePage();
        updateLotteryVisibility();
        Logger.debug("PictureFragment", "onResume isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
        if (!TextUtils.isEmpty(playUrl) && getUserVisibleHint() && !MusicPlayer.getInstance().isPlaying() && !needReload) {
            playMusic();
        }
        // The barrage preference defaults to on, and it only starts once a question exists.
        boolean isBarrageOn = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (headerView != null && question != null && isBarrageOn) {
            headerView.startBarrage();
        }
    }

    /**
     * Sets up PopupBuilder only while the page is visible to the user; both onResume and
     * setUserVisibleHint call it.
     */
    @Override
    public void onLazyLoad() {
        if (getUserVisibleHint()) {
            PopupBuilder.with(this).setEnabled(true).init();
        }
    }

    /**
     * True while the first-entry guide is open; playMusic refuses to start audio in that time.
     */
    private boolean dialogShowing;

    /**
     * Static nested class holding only a weak reference, so the result dialogs never keep the
     * fragment alive. Each action returns early once the fragment is gone.
     */
    static class WeakFragmentCallback implements AnswerDialogHelper.AnswerCallback {
        WeakReference<PictureFragment> fragmentRef;

        public WeakFragmentCallback(PictureFragment fragment) {
            fragmentRef = new WeakReference<PictureFragment>(fragment);
        }

        /**
         * After an ad is watched, the same question is reloaded with is_relive "1", or a fresh one
         * with "0" when none was loaded.
         */
        @Override
        public void onAdWatched() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.debug("PictureFragment", "onWatchAd");
            if (fragmentRef.get().question == null) {
                fragmentRef.get().loadQuestion("0", "0");
            } else {
                fragmentRef.get().loadQuestion("1", "" + fragmentRef.get().question.getData().getQuestion_id());
            }
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().leavePage();
        }

        /**
         * The reward path reloads, plays the coin sound, sets rewarded so the next audio question
         * waits 1500 ms, and runs the coin and, for "s2", progress animations.
         */
        @Override
        public void onReward() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.debug("PictureFragment", "onReward");
            fragmentRef.get().loadQuestion("0", "0");
            MusicPlayer.getInstance().playOnce(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            // Set after loadQuestion is called, but the response arrives later on the callback, so
            // the parse still sees it as true.
            fragmentRef.get().rewarded = true;
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            if (fragmentRef.get().coinAnimView != null) {
                fragmentRef.get().coinAnimView.setVisibility(View.VISIBLE);
                fragmentRef.get().coinAnimView.playAnimation();
            }
            if (fragmentRef.get().progressAnimView != null && AppConfig.levelExtractFlag.equals("s2")) {
                fragmentRef.get().progressAnimView.setVisibility(View.VISIBLE);
                fragmentRef.get().progressAnimView.playAnimation();
            }
        }

        /**
         * Same steps as onReward, with coin updates turned back on before the sound plays.
         */
        @Override
        public void onRewardDouble() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.debug("PictureFragment", "onRewardDouble");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            MusicPlayer.getInstance().playOnce(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            fragmentRef.get().rewarded = true;
            if (fragmentRef.get().coinAnimView != null) {
                fragmentRef.get().coinAnimView.setVisibility(View.VISIBLE);
                fragmentRef.get().coinAnimView.playAnimation();
            }
            if (fragmentRef.get().progressAnimView != null && AppConfig.levelExtractFlag.equals("s2")) {
                fragmentRef.get().progressAnimView.setVisibility(View.VISIBLE);
                fragmentRef.get().progressAnimView.playAnimation();
            }
        }

        /**
         * Skipping reloads a fresh question and refreshes balances, with no sound or animation.
         */
        @Override
        public void onJump() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.debug("PictureFragment", "onJump");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().leavePage();
        }
    }

    /**
     * Nulling rewardCallback here makes onCreateView build a new one if the view is recreated. The
     * timer is cancelled so it cannot submit after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rewardCallback = null;
        UserAccountManager.getInstance().removeAccountListener(this);
        BusManager.getDefault().unregister(this);
        cancelCountDown();
    }

    /**
     * In review mode (reviewing == 1), the header, the answer progress and the lottery icon are
     * made invisible; other modes are left as they are.
     */
    private void applyRestrictedMode() {
        if (AppConfig.reviewing == 1) {
            headerView.hideAllViews();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.INVISIBLE);
            lotteryLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Code 8 reloads the lucky list only while its dialog is showing, while code 9 always loads it
     * and opens the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent event) {
        switch (event.code) {
            case 8:
                if (!AnswerDialogHelper.luckListDialog.isShowing()) return;
                loadLuckyDayInfo();
                break;
            case 9:
                loadLuckyDayInfo();
                break;
        }
    }

    /**
     * 1 reloads the question, 2 swaps the lottery animation for the still image when the icon is
     * visible, 4 plays the coin sound and animation, and 10 simulates a lottery tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnswerRefreshMessageEvent event) {
        if (event.code == 1) {
            loadQuestion("0", "0");
        } else if (event.code == 2) {
            // Only the visible icon changes; the animation is hidden rather than cancelled.
            if (lotteryLayout != null && lotteryLayout.getVisibility() == View.VISIBLE) {
                lotteryAnimView.setVisibility(View.INVISIBLE);
                lotteryImage.setVisibility(View.VISIBLE);
            }
        } else if (event.code == 4) {
            MusicPlayer.getInstance().playOnce(getActivity(), R.raw.coin_rounnd);
            coinAnimView.setVisibility(View.VISIBLE);
            coinAnimView.playAnimation();
        } else if (event.code == 10) {
            // performClick goes through the same throttle, login check and guide hiding as a real
            // tap.
            lotteryLayout.performClick();
        }
    }

    /**
     * Only code 1 barrage messages are passed to the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent event) {
        if (event.code == 1) {
            headerView.addBarrageMessage(event);
        }
    }

    /**
     * Fetches the lucky-day list and opens the list dialog with it; errors only go through the
     * superclass handler and the log.
     */
    private void loadLuckyDayInfo() {
        PostRequest postRequest = RetrofitHttpManager.post("http://answer.example/reward/lucky_day_info");
        postRequest.execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object result) {
                parseLuckData((String) result);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Logger.debug("getLuckData", e.toString());
            }

            // The superclass onSuccess is called first with the raw data, then the JSON is parsed
            // into LuckListEntry.
            public void parseLuckData(String data) {
                super.onSuccess(data);
                Logger.debug("getLuckData", data);
                try {
                    Gson gson = new Gson();
                    LuckListEntry dataInfo = gson.fromJson(data, LuckListEntry.class);
                    AnswerDialogHelper.showLuckListDialog(getContext(), dataInfo);
                } catch (Exception e) {
                    Logger.debug("getLuckData", e.getMessage());
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "p_answer";
    }

    /**
     * Adds top spacing to every item except adapter position 0, so the gaps fall only between
     * rows. For example, three rows at 10 px add 20 px in total.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacesItemDecoration(int space) {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0)
                outRect.top = spacing;
        }
    }

    /**
     * Audio starts only when the page is resumed, visible, marked visible to the user, not covered
     * by the first-entry guide, and a question with subject info exists.
     */
    private void playMusic() {
        if (!isResumed()) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        if (!getUserVisibleHint()) {
            return;
        }
        if (dialogShowing) {
            return;
        }
        if (question == null) {
            return;
        }
        QuestionEntity.DataBean.SubjectInfoBean subjectInfoBean = question.getData().getSubject_info();
        if (subjectInfoBean == null) {
            return;
        }
        String url = subjectInfoBean.getPlay_url();
        Log.i("PictureFragment", "playMusic isMpPlaying " + MusicPlayer.getInstance().isPlaying() + " same " + TextUtils.equals(playUrl, url));
        // Skips restarting when the player is already playing the URL stored in playUrl, so
        // repeated calls do not restart the clip.
        if (MusicPlayer.getInstance().isPlaying() && TextUtils.equals(playUrl, url)) {
            return;
        }
        MusicPlayer.getInstance().play(url);
    }

    /**
     * Pauses rather than stops, so release in onDestroy is still needed to free the player.
     */
    private void stopMusic() {
        MusicPlayer.getInstance().pause();
    }

    /**
     * time is in seconds and ticks come once a second; onFinish submits a timeout with -2.
     */
    private void startCountDown(final int time) {
        cancelCountDown();
        countDownTimer = new CountDownTimer(time * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time to whole seconds: 9,700 ms gives 9 + 1 = 10, and 9,400
                // ms gives 9.
                int second = (int) (millisUntilFinished / 1000) + (millisUntilFinished % 1000 > 500 ? 1 : 0);
                Log.i("trace", millisUntilFinished + " onTick " + second);
                levelClockText.setText(second + "s");
            }

            @Override
            public void onFinish() {
                Log.i("trace", "onFinish ");
                submitAnswer(-2);
            }
        };
        countDownTimer.start();
        levelClockLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) countDownText.getLayoutParams();
        // A screen that is not tall always uses the first label, with 10 dp margins above and
        // below.
        if (!isLargeScreen) {//小屏
            countDownText.setVisibility(View.VISIBLE);
            countDownText2.setVisibility(View.GONE);
            lp.topMargin = DensityUtils.dp2px(getContext(), 10);
            lp.bottomMargin = DensityUtils.dp2px(getContext(), 10);
        } else {
            // On tall screens, two or fewer answers use the second label, and more answers use the
            // first.
            if (answers.size() <= 2) {
                countDownText.setVisibility(View.GONE);
                countDownText2.setVisibility(View.VISIBLE);
            } else {
                countDownText.setVisibility(View.VISIBLE);
                countDownText2.setVisibility(View.GONE);
            }
        }
        // Shows the full limit at once, so the clock is filled before the first tick arrives.
        levelClockText.setText(time + "s");
    }

    /**
     * Safe to call before any timer exists; it cancels the timer but leaves the clock views as
     * they are.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Hides the clock and both countdown labels for questions with no time limit.
     */
    private void hideCountDown() {
        levelClockLayout.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
        countDownText2.setVisibility(View.GONE);
    }

}
