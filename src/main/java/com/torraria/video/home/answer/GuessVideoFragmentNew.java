/*
 * Runs a quiz screen that fetches a question from the server, turns it into answer options, plays
 * the question's video in the header (or loops background music when the content is not video) and
 * posts the chosen answer. loadQuestion is the central path: it checks connectivity, releases
 * players, requests a question, parses it into `question`, rebuilds `answerModules` according to
 * AppConfig.reduceOptionsRule, and hands the result to the header, the adapter and the title. The
 * lifecycle and visibility callbacks start, pause or resume the header video and MusicPlayer from
 * `audioMode` and the two stored play URLs. Every answer result dialog reports back through
 * RewardListener, which loads the next question. Bus events and account changes also trigger
 * reloads or the lucky-day popup.
 */
package com.torraria.video.home.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.lannevel.box.message.BarrageMessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.customview.TitleView;
import com.torraria.video.customview.VideoHeaderViewNew;
import com.torraria.video.home.answer.adapter.AnswerListAdapterNew;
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
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import answer.core.AnswerDialogHelper;
import answer.core.AppConfig;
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
import answer.core.TongdunCallBack;
import answer.core.Throttle;
import answer.core.UserAccountManager;
import answer.core.VideoPreloader;

/**
 * Registered as a UserAccountManager listener in onCreateView and removed in onDestroyView, so an
 * account change while the view exists reloads the question.
 */
public class GuessVideoFragmentNew extends BaseFragment implements UserAccountManager.AccountListener {
    private View rootView;
    private TitleView titleView;
    private VideoHeaderViewNew headerView;
    private View answerHeadLayout;
    private TextView titleText;
    private LottieAnimationView monkeyAnimation;
    private RecyclerView questionList;
    private TextView endText;
    private LinearLayout netEmptyLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout containerLayout;
    private RelativeLayout pairdBgLayout;
    private TextView pairdCountText;
    private TextView coinText;
    private AnswerListAdapterNew answerAdapter;
    /**
     * Latest response with code 1. It is null until the first such response, and most methods
     * return early or pick the fresh-load path while it is null.
     */
    private QuestionEntity question;
    /**
     * One list instance, cleared and refilled on every load and handed to the adapter.
     * submitAnswer indexes it by the clicked adapter position, so list order must match display
     * order.
     */
    private List<AnswerModule> answerModules;
    private int questionIndex = 0;
    private View guideItem;
    private View lotteryLayout;
    private TextView lotteryText;
    private LottieAnimationView lotteryAnimation;
    private ImageView lotteryImage;
    /**
     * True when the loaded content type is anything but "vcr". Visibility and lifecycle callbacks
     * then loop background music instead of driving the header video.
     */
    private boolean audioMode = false;
    /**
     * Set when a question is parsed and passed unchanged to the answer result dialog.
     */
    private long startTime;
    /**
     * Stays empty until the first "vcr" question is parsed, so the current video is preloaded only
     * on that first load.
     */
    private String pendingPlayUrl;
    /**
     * True while the new-user guide dialog is open. leavePage returns without starting the video
     * during that time.
     */
    private boolean dialogShowing = false;
    /**
     * currentPlayUrl is written on every "vcr" load. lastPlayedUrl is written only when leavePage
     * actually sets up the player. When the two are equal, the header already holds this video and
     * a visibility change resumes it instead of setting it up again.
     */
    private String currentPlayUrl;
    private String lastPlayedUrl;
    /**
     * Set just before the submit request and cleared in every callback path, so a second tap
     * cannot post a second answer while one is in flight.
     */
    protected AtomicBoolean submitting = new AtomicBoolean(false);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d("GuessVideoFragment", "setUserVisibleHint isVisible " + isVisibleToUser);
        // Static flag shared with AnswerVideoPlayer, kept in step with this page's visibility on
        // every call.
        AnswerVideoPlayer.isVideoVisible = isVisibleToUser;

        if (isVisibleToUser) {
            // Popup setup and the balance refresh run here only when firstResume is false.
            // Otherwise onResume runs the same two calls.
            if (!firstResume) {
                onLazyLoad();
                enterPage();
            }
        }

        // 触发播放
        if (isVisibleToUser && audioMode) {
            MusicPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getInstance().pause();
        }

        // 触发视频的播放
        if (question != null) {
            // When visible and firstResume is false: if the URL was already set up, resume it;
            // otherwise leavePage builds the player. Example: after a new video question loads,
            // currentPlayUrl holds the new URL and lastPlayedUrl still holds the old one, so the
            // player is set up again. Hidden pages pause or release the video through stopVideo.
            if (isVisibleToUser && !firstResume) {
                //  同一个视频,继续
                if (!TextUtils.isEmpty(currentPlayUrl) && currentPlayUrl.equals(lastPlayedUrl)) {
                    resumeVideo();
                } else {
                    if (question == null) {
                        loadQuestion("0", "0");
                    } else {
                        leavePage();
                    }
                }
            } else {
                stopVideo();
            }
        }
    }


    /**
     * Passed to every result or exception dialog. It is set to null in onDestroyView and recreated
     * in onCreateView when null.
     */
    private RewardListener rewardListener = new RewardListener(this);

    /**
     * Receives the answer-dialog outcomes and holds the fragment through a WeakReference, so a
     * dialog outliving the fragment does not keep it reachable. Each callback returns at once if
     * the fragment is gone.
     */
    static class RewardListener implements AnswerDialogHelper.AnswerCallback {

        WeakReference<GuessVideoFragmentNew> activityRef;

        public RewardListener(GuessVideoFragmentNew gvfn) {
            activityRef = new WeakReference<>(gvfn);
        }

        /**
         * With a current question, it asks for the same question again with is_relive "1" and that
         * question's id. Without one, it requests a fresh question with "0", "0".
         */
        @Override
        public void onAdWatched() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            Logger.d("GuessVideoFragment", "onWatchAd");
            if (activityRef.get().question == null) {
                activityRef.get().loadQuestion("0", "0");
            } else {
                activityRef.get().loadQuestion("1", activityRef.get().question.getData().getQuestion_id() + "");
            }
            // Coin updates were switched off in submitAnswer. Every outcome callback switches them
            // back on.
            activityRef.get().titleView.setCanUpdateCoin(true);

            activityRef.get().enterPage();


        }

        @Override
        public void onReward() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            Logger.d("GuessVideoFragment", "onReward");
            activityRef.get().loadQuestion("0", "0");
            MusicPlayer.getInstance().playOnce(activityRef.get().getActivity(), R.raw.coin_rounnd);
            activityRef.get().titleView.setCanUpdateCoin(true);
        }

        @Override
        public void onRewardDouble() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            Logger.d("GuessVideoFragment", "onRewardDouble");
            activityRef.get().loadQuestion("0", "0");
            activityRef.get().titleView.setCanUpdateCoin(true);
            MusicPlayer.getInstance().playOnce(activityRef.get().getActivity(), R.raw.coin_rounnd);

        }

        @Override
        public void onJump() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            Logger.d("GuessVideoFragment", "onJump");
            activityRef.get().loadQuestion("0", "0");
            activityRef.get().titleView.setCanUpdateCoin(true);
            activityRef.get().enterPage();
        }
    }


    /**
     * Swaps the content area for the retry layout. The retry click sends empty strings for both
     * request parameters, unlike the "0" values used elsewhere.
     */
    private void showNetEmpty(boolean isNetEmpty) {
        if (isNetEmpty) {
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
     * Refreshes the balances shown in the title bar. It is a no-op before initViews has run.
     */
    private void enterPage() {
        if (titleView != null) {
            titleView.refreshAmounts();
        }
    }


    /**
     * Sets up the header player for the current question and starts it. It returns early when the
     * page is hidden, the guide dialog is open, the header has no video view, or the question has
     * no play URL.
     */
    private void leavePage() {
        if (!getUserVisibleHint() || dialogShowing) {
            return;
        }
        if (headerView == null || headerView.smallVideo == null) {
            return;
        }
        if (question == null || question.getData().getSubject_info().getPlay_url() == null) {
            return;
        }

        // The server URL goes through the application proxy before playback, and looping keeps the
        // clip repeating until the next question replaces it.
        JZDataSource ds = new JZDataSource(BaseApplication.getProxy().getProxyUrl(question.getData().getSubject_info().getPlay_url()), "");
        ds.looping = true;
        headerView.smallVideo.setUp(ds
                , 0, JZMediaSystem.class);

        // The mobile-data tip is shown only off Wi-Fi and only while Jzvd's global flag says it
        // has not yet been shown.
        if (!NetworkUtils.isWifiConnected(getContext()) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
            headerView.smallVideo.showWifiDialog();
        }

        // startVideo is skipped when the player state equals 5. Any exception from starting is
        // swallowed, so the URLs below are still recorded.
        try {
            if (headerView.smallVideo.state != 5) {
                headerView.smallVideo.startVideo();
            }
        } catch (Exception e) {
        }

        // Recording both URLs marks this video as set up, so the next time the page becomes
        // visible it resumes instead of setting up again.
        lastPlayedUrl = question.getData().getSubject_info().getPlay_url();
        currentPlayUrl = question.getData().getSubject_info().getPlay_url();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before loadQuestion, because the response handler writes into the
        // header, list and title views it looks up.
        rootView = inflater.inflate(R.layout.fragment_guess_video_new, container, false);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // The screen metrics are only logged here.
        Logger.d("onCreateView", ">>mScreenWeight " + outMetrics.widthPixels + " mScreenHeight " + outMetrics.heightPixels);

        if (rewardListener == null) {
            rewardListener = new RewardListener(this);
        }
        initViews();
        // The first request sends is_relive "0" with an empty question_id.
        loadQuestion("0", "");

        UserAccountManager.getInstance().addAccountListener(this);
        showFirstEnterDialog();
        // The registration check keeps the bus from registering this fragment twice when the view
        // is created again.
        if (!BusManager.getInstance().isRegistered(this)) {
            BusManager.getInstance().register(this);
        }
        Logger.d("setUserVisibleHint", ">>onCreateView ");

        return rootView;
    }


    /**
     * Shows the new-user guide once per install. The stored flag defaults to true and is cleared
     * before the dialog is posted.
     */
    private void showFirstEnterDialog() {
        boolean isFistIn = SpUtils.getBoolean("file_user_data", "is_first_enter_home", true);
        // In review mode (reviewing == 1) the flag is neither read as a reason to show nor
        // cleared, so the guide can still appear later once review mode is off.
        if (isFistIn && AppConfig.reviewing != 1) {
            SpUtils.putBoolean("file_user_data", "is_first_enter_home", false);
            // Posting to the decor view delays the dialog until the window's current work is done.
            // dialogShowing is toggled inside the post and the dismiss listener, so it is true
            // only while the guide is open.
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
     * Looks up all views, sets up the two-column answer grid, applies review-mode hiding and wires
     * the lottery entry. It runs once per created view.
     */
    private void initViews() {

        headerView = rootView.findViewById(R.id.video_header_view);
        answerHeadLayout = rootView.findViewById(R.id.layout_answer_head);
        netEmptyLayout = rootView.findViewById(R.id.layout_net_empty);
        contentLayout = rootView.findViewById(R.id.layout_content);

        endText = rootView.findViewById(R.id.tv_end_text);
        monkeyAnimation = rootView.findViewById(R.id.lottie_monkey);
        questionList = rootView.findViewById(R.id.recycler_question);
        coinText = rootView.findViewById(R.id.coin_tv_et);
        containerLayout = rootView.findViewById(R.id.layout_container);
        titleView = rootView.findViewById(R.id.title_view);
        pairdBgLayout = rootView.findViewById(R.id.layout_paird_bg);
        pairdCountText = rootView.findViewById(R.id.tv_paird_count);
        titleText = rootView.findViewById(R.id.tv_title);

        answerModules = new ArrayList<>();
        answerAdapter = new AnswerListAdapterNew(getActivity());
        // A two-column grid whose vertical scrolling is disabled, so the option list never scrolls
        // inside the page.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        linearLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        questionList.setLayoutManager(linearLayoutManager);
        questionList.setAdapter(answerAdapter);


        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Also called after each question load, so review-mode hiding holds for both the initial
        // layout and every refreshed header.
        adjustForReviewMode();

        guideItem = rootView.findViewById(R.id.img_guide_item);
        lotteryLayout = rootView.findViewById(R.id.lay_lottery2);
        lotteryText = rootView.findViewById(R.id.tv_lottery);
        lotteryAnimation = rootView.findViewById(R.id.img_lottery3);
        lotteryImage = rootView.findViewById(R.id.img_lottery4);

        // The lottery entry shows only when AppConfig.dayInFlag is non-zero, and this is checked
        // once at view creation.
        if (AppConfig.dayInFlag == 0) {
            lotteryLayout.setVisibility(View.GONE);
        } else {
            lotteryLayout.setVisibility(View.VISIBLE);
        }
        lotteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are throttled per view id. A click also dismisses the pulsing guide
                // before reporting the event and fetching lucky-day data.
                if (Throttle.shouldThrottle(v.getId())) {
                    return;
                }
                if (guideItem != null && guideItem.getVisibility() == View.VISIBLE) {
                    guideItem.setVisibility(View.GONE);
                }
                BoxTrackerReporter.reportEvent("u_click_reward_icon", null);
                loadLuckData();
            }
        });
    }


    /**
     * Installs the slide-in layout animation, refreshes the adapter and schedules the animation,
     * so the new options animate in on the next layout pass.
     */
    private void runListAnimation(RecyclerView rc) {
        Context context = rc.getContext();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_right);
        rc.setLayoutAnimation(controller);
        rc.getAdapter().notifyDataSetChanged();
        rc.scheduleLayoutAnimation();
    }

    /**
     * isRelive and pre_question are sent as the request fields "is_relive" and "question_id". With
     * no network it shows the retry layout and sends nothing.
     */
    private void loadQuestion(String isRelive, String pre_question) {
        Logger.d("setUserVisibleHint", ">>loadData ");

        if (!NetworkUtils.isConnected(getActivity())) {
            showNetEmpty(true);
            return;
        }
        // Current players are released before the request, so the old video stops even if the new
        // question fails to load.
        releaseVideos();

        PostRequest req = RetrofitHttpManager.post("http://api.example/game/get_question")
                .params("is_relive", isRelive)
                .params("question_id", pre_question);
        req.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                Logger.e(e);
                Logger.d("GuessVideoFragment", "onError question=e " + e);
                // 网络错误
                showNetEmpty(true);
            }

            // Code 1 rebuilds the whole screen. Code -404 hides the header and fetches the end
            // text. Any other code shows a toast with the server message, or a fallback text when
            // the message is empty. Any exception, such as malformed JSON or a missing field,
            // shows the retry layout.
            public void handleResponse(String o) {
                String question = o;
                Logger.d("GuessVideoFragment", "question=" + question);
                try {

                    JSONObject jasonObject = new JSONObject(question);
                    if (jasonObject.optInt("code") == 1) {
                        showNetEmpty(false);
                        Gson gson = GsonUtils.getGson();
                        GuessVideoFragmentNew.this.question = gson.fromJson(question, QuestionEntity.class);
                        startTime = System.currentTimeMillis();

                        HashMap<String, String> param = new HashMap<>();
                        param.put("musicId", GuessVideoFragmentNew.this.question.getData().getMusic_id());
                        BoxTrackerReporter.reportEvent("b_answer_show", param);

                        // Only content type "vcr" is treated as video. Any other type switches to
                        // audio mode and keeps the player set up earlier.
                        if (GuessVideoFragmentNew.this.question.getData().getSubject_info().getContent_type().equals("vcr")) {
                            audioMode = false;

                            // 当前要播的
                            String nextUrl = "";
                            String playingUrl = "";
                            if (GuessVideoFragmentNew.this.question.getData() != null && GuessVideoFragmentNew.this.question.getData().getSubject_info() != null) {
                                playingUrl = GuessVideoFragmentNew.this.question.getData().getSubject_info().getPlay_url();
                            }
                            // 下一条
                            if (GuessVideoFragmentNew.this.question.getData() != null && GuessVideoFragmentNew.this.question.getData().getNext_subject_info() != null) {
                                // The next subject's URL is preloaded while this one plays.
                                // Without a next subject, nextUrl stays empty and that empty value
                                // is what gets preloaded.
                                nextUrl = BaseApplication.getProxy().getProxyUrl(GuessVideoFragmentNew.this.question.getData().getNext_subject_info().getPlay_url());
                            }
                            // 触发一次预加载
                            VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(nextUrl));

                            // 首次加载时也预加载当前这条
                            if (TextUtils.isEmpty(pendingPlayUrl)) {
                                VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(playingUrl));
                            }

                            pendingPlayUrl = playingUrl;
                            currentPlayUrl = playingUrl;
                        } else {
                            audioMode = true;
                            // The loop is started only when it is not already playing, so a run of
                            // audio questions does not restart the music.
                            if (!MusicPlayer.getInstance().loopPlayer.isPlaying()) {
                                MusicPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
                            }
                        }


                        if (answerModules.size() > 0) {
                            answerModules.clear();
                        }

                        // With rule "s2", the wrong answers are scanned for any wrong_mask of 1.
                        // hasWrongMask is a field and is not reset before this scan, so it is
                        // cleared only when an option consumes it below.
                        if (AppConfig.reduceOptionsRule.equals("s2")) {
                            for (int i = 0; i < GuessVideoFragmentNew.this.question.getData().getSubject_info().getError_answer().size(); i++) {
                                if (GuessVideoFragmentNew.this.question.getData().getSubject_info().getError_answer().get(i).getWrong_mask() == 1) {
                                    hasWrongMask = true;
                                    break;
                                }
                            }
                        }
                        // randomOption is re-rolled to 0 or 1 only when hasWrongMask is false.
                        // When it is true, the value from the previous load is kept.
                        if (!hasWrongMask) {
                            randomOption = new Random().nextInt(2);
                        }

                        Logger.d("devtag", "randomNum:" + randomOption);
                        for (int i = 0; i < GuessVideoFragmentNew.this.question.getData().getSubject_info().getError_answer().size(); i++) {

                            // Rules "s2" and "s1" keep only the first wrong answer (the break at i
                            // > 0), giving two options in total. Any other rule copies every wrong
                            // answer.
                            if (AppConfig.reduceOptionsRule.equals("s2")) {
                                if (i > 0) {
                                    break;
                                }
                                AnswerModule answerModule = new AnswerModule();
                                answerModule.setAnswer_id(GuessVideoFragmentNew.this.question.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                                answerModule.setWrong_mask(GuessVideoFragmentNew.this.question.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                                // With "s2", the wrong option's name is replaced by one of the two
                                // fixed labels, chosen by randomOption, and it takes the opposite
                                // label from the correct option set below. Its mask becomes 1 only
                                // when the scan found one, and that flag is then consumed.
                                if (randomOption == 0) {
                                    answerModule.setAnswer_name("否");
                                    if (hasWrongMask) {
                                        answerModule.setWrong_mask(1);
                                        hasWrongMask = false;
                                    } else {
                                        answerModule.setWrong_mask(0);
                                    }
                                } else {
                                    answerModule.setAnswer_name("是");
                                    if (hasWrongMask) {
                                        answerModule.setWrong_mask(1);
                                        hasWrongMask = false;
                                    } else {
                                        answerModule.setWrong_mask(0);
                                    }

                                }

                                answerModule.setWrong_status(1);
                                answerModules.add(answerModule);
                            } else if (AppConfig.reduceOptionsRule.equals("s1")) {
                                if (i > 0) {
                                    break;
                                }
                                AnswerModule answerModule = new AnswerModule();
                                answerModule.setAnswer_id(GuessVideoFragmentNew.this.question.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                                answerModule.setAnswer_name(GuessVideoFragmentNew.this.question.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                                answerModule.setWrong_status(1);
                                answerModule.setWrong_mask(GuessVideoFragmentNew.this.question.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                                answerModules.add(answerModule);

                            } else {
                                AnswerModule answerModule = new AnswerModule();
                                answerModule.setAnswer_id(GuessVideoFragmentNew.this.question.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                                answerModule.setAnswer_name(GuessVideoFragmentNew.this.question.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                                answerModule.setWrong_status(1);
                                answerModule.setWrong_mask(GuessVideoFragmentNew.this.question.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                                answerModules.add(answerModule);

                            }

                        }
                        // The correct option uses the subject id as its answer id.
                        AnswerModule answerModule = new AnswerModule();
                        answerModule.setAnswer_id(GuessVideoFragmentNew.this.question.getData().getSubject_info().get_id());
                        // With "s2", randomOption decides which statement is asked. For 0, the
                        // question text becomes the subject name and the correct option is
                        // labelled "是". For 1, the question text becomes the first wrong answer's
                        // name and the correct option is labelled "否".
                        if (AppConfig.reduceOptionsRule.equals("s2")) {
                            answerModule.setWrong_mask(0);
                            if (randomOption == 0) {
                                GuessVideoFragmentNew.this.question.getData().getSubject_info().setQuestion(GuessVideoFragmentNew.this.question.getData().getSubject_info().getSubject_name());
                                answerModule.setAnswer_name("是");
                            } else {
                                GuessVideoFragmentNew.this.question.getData().getSubject_info().setQuestion(GuessVideoFragmentNew.this.question.getData().getSubject_info().getError_answer().get(0).getAnswer_name());
                                answerModule.setAnswer_name("否");
                            }
                        } else {
                            answerModule.setAnswer_name(GuessVideoFragmentNew.this.question.getData().getSubject_info().getSubject_name());
                        }
                        // A score of 4 marks the correct option with wrong_status 1 as well.
                        // Otherwise it gets 0.
                        if (GuessVideoFragmentNew.this.question.getData().getSubject_info().getScore() == 4) {
                            answerModule.setWrong_status(1);
                        } else {
                            answerModule.setWrong_status(0);
                        }
                        answerModules.add(answerModule);
                        // Traced for "s2": randomOption 0 gives [否 wrong, 是 correct]. Randomoption
                        // 1 gives [是 wrong, 否 correct], which the reverse turns into [否 correct, 是
                        // wrong]. So "否" is always first. Other rules are reversed and then
                        // shuffled, so their order is random.
                        if (randomOption == 1) {
                            Collections.reverse(answerModules);
                        }
                        if (!AppConfig.reduceOptionsRule.equals("s2")) {
                            Collections.shuffle(answerModules);
                        }

                        // 头部更新
                        headerView.setVisibility(View.VISIBLE);
                        // The header gets the parsed question first, then the adapter, the title
                        // and the option list, in that order. The title reads the question text
                        // just rewritten for "s2".
                        headerView.updateHeader(getActivity(), GuessVideoFragmentNew.this.question);

                        // 答案更新
                        answerAdapter.setAnswerList(answerModules);

                        // 标题设置
                        setQuestionTitle(GuessVideoFragmentNew.this.question.getData().getSubject_info().getQuestion());
                        showAnswers();

                        // 注册账户监听
                        showNoviceExtract();
                        // Runs again after the header update, so review mode keeps its hidden
                        // views after every load.
                        adjustForReviewMode();
                    } else if (jasonObject.optInt("code") == -404) {
                        headerView.setVisibility(View.GONE);
                        // No question is available. The end text is fetched, and once it is
                        // non-empty, showAnswers switches the page into its end state.
                        loadBehaviorConfig();
                    } else {
                        Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(jasonObject.optString("message")) ? "请重试" : jasonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.e("GuessVideoFragment", e);
                    Logger.d("GuessVideoFragment", "onError =e " + e);
                    showNetEmpty(true);
                }
            }
        });

    }

    /**
     * randomOption is always 0 or 1 and survives between loads. hasWrongMask also persists between
     * loads until an "s2" option consumes it.
     */
    private int randomOption = 0;
    private boolean hasWrongMask = false;

    /**
     * The displayed text always comes from the stored question's text, filled into one of two
     * templates (one for "s2"). The argument is used only as the phrase to highlight at 20sp in a
     * fixed colour. If highlighting throws, the plain formatted text is shown instead.
     */
    public void setQuestionTitle(String shortSubject) {
        String question;
        if (!AppConfig.reduceOptionsRule.equals("s2")) {
            question = String.format(getActivity().getResources().getString(R.string.question_name), "" + this.question.getData().getSubject_info().getQuestion());
        } else {
            question = String.format(getActivity().getResources().getString(R.string.question_name_two), "" + this.question.getData().getSubject_info().getQuestion());
        }
        try {
            List<RichTextUtils.HighlightSpan> spans = new ArrayList<>();
            spans.add(new RichTextUtils.HighlightSpan("" + shortSubject, DensityUtils.sp2px(getActivity(), 20.0F),
                    Color.parseColor("#5341BB"), true));
            CharSequence cs = RichTextUtils.highlight(getActivity(), question, spans);
            titleText.setText(cs);
        } catch (Exception e) {
            titleText.setText(question);
        }
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * 需要控制文字信息
     */
    private void loadBehaviorConfig() {
        RetrofitHttpManager.post("http://api.example/behaviors/config").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {

            }

            public void handleResponse(String o) {
                try {
                    JSONObject rootObject = new JSONObject(o);
                    int code = rootObject.optInt("code");
                    JSONObject config = rootObject.optJSONObject("data");
                    if (code == 1) {
                        AppConfig.endText = config.optString("end_text");
                        showAnswers();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Shows the withdraw guide only when the page is visible and the question's
     * show_novice_extract is 1, which is checked after each load.
     */
    private void showNoviceExtract() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (question != null && question.getData().getShow_novice_extract() == 1) {
            AnswerDialogHelper.showNewWithdrawGuide(getActivity());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        Logger.d("GuessVideoFragment", "onPause ");
        // Jzvd pauses whatever player is current. Music is paused only in audio mode, and the
        // barrage restarts in onResume.
        Jzvd.goOnPlayOnPause();

        if (audioMode) {
            MusicPlayer.getInstance().pause();
        }
        if (headerView != null) {
            headerView.stopBarrage();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Logger.d("GuessVideoFragment", "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
        // The loop resumes on start only for a visible audio page while no sound effect is
        // playing. Otherwise it stays paused, so a coin sound is not overlaid with music.
        if (audioMode && getUserVisibleHint() && !MusicPlayer.getInstance().effectPlayer.isPlaying()) {
            MusicPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getInstance().pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("GuessVideoFragment", "onDestroy ");
        // Every Jzvd player is released, the shared MusicPlayer is released, the stars countdown
        // is cancelled and the bus registration is removed.
        if (headerView != null && headerView.smallVideo != null) {
            Jzvd.releaseAllVideos();
        }
        MusicPlayer.getInstance().release();
        headerView.cancelStarsCountdown();
        BusManager.getInstance().unregister(this);
    }

    /**
     * Releases all Jzvd players, but only once the header has a video view.
     */
    private void releaseVideos() {
        if (headerView != null && headerView.smallVideo != null) {
            Jzvd.releaseAllVideos();
        }
    }

    /**
     * A visible poster means playback never got going, so the player is released. Otherwise it is
     * paused and keeps its position for resumeVideo. Pause errors are ignored.
     */
    private void stopVideo() {
        if (headerView != null && headerView.smallVideo != null) {
            if (headerView.smallVideo.posterImageView != null && headerView.smallVideo.posterImageView.getVisibility() == View.VISIBLE) {
                Jzvd.releaseAllVideos();
            } else {
                try {
                    headerView.smallVideo.pauseVideo();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Restarts the header player only while the page is visible. Errors are ignored, so a player
     * in an unsuitable state simply stays as it is.
     */
    private void resumeVideo() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (headerView != null && headerView.smallVideo != null) {
            try {
                headerView.smallVideo.restartVideo();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Cleared at the end of the first onResume, so the return-from-background branch skips the
     * initial resume, when onCreateView's load handles playback.
     */
    private boolean firstResume3 = true;

    @Override
    public void onResume() {
        super.onResume();
        // Popup setup and the balance refresh repeat on every resume.
        onLazyLoad();
        enterPage();
        try {
            // 从后台返回的时候
            if (headerView != null && headerView.smallVideo != null) {
                // On later resumes of a visible page that has a question, playback is restored
                // after 1000 ms. If no Jzvd is current, for example after releaseVideos or
                // stopVideo released it, the player is built again from the question's URL and
                // started. Otherwise the paused player continues.
                if (question != null && !firstResume3) {
                    if (getUserVisibleHint()) {
                        headerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (Jzvd.CURRENT_JZVD == null) {
                                        JZDataSource ds = new JZDataSource(BaseApplication.getProxy().getProxyUrl(question.getData().getSubject_info().getPlay_url()), "");
                                        ds.looping = true;

                                        headerView.smallVideo.setUp(ds
                                                , 0, JZMediaSystem.class);
                                        headerView.smallVideo.startVideo();

                                    } else {
                                        Jzvd.goOnPlayOnResume();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }, 1000);
                    }

                }
            }
        } catch (Exception e) {
            ;
        }
        firstResume3 = false;
        // The barrage manager is initialised on every resume. The barrage starts only with a
        // question loaded and the stored switch on, which defaults to true.
        BarrageManager.getInstance().init(getContext());

        boolean barrageOn = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (headerView != null && question != null && barrageOn) {
            headerView.startBarrage();
        }
    }

    /**
     * Popups are set up only while the page is the visible one.
     */
    @Override
    public void onLazyLoad() {
        if (getUserVisibleHint()) {
            PopupBuilder.with(this).setEnabled(true).init();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listener means a dialog that reports after this point receives null.
        // onCreateView recreates it for the next view.
        rewardListener = null;
        UserAccountManager.getInstance().removeAccountListener(this);
    }

    /**
     * In review mode (reviewing == 1), guess tips and the answer progress row are hidden. Other
     * modes leave the views as they are.
     */
    private void adjustForReviewMode() {
        if (AppConfig.reviewing == 1) {
            headerView.hideGuessTips();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent event) {
        // Only code 1 messages are added to the header barrage.
        if (event.code == 1) {
            headerView.addBarrageMessage(event);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent event) {
        // Code 8 reloads lucky-day data only while that dialog is showing. Code 9 always loads it,
        // which also opens the dialog.
        switch (event.code) {
            case 8:
                if (AnswerDialogHelper.luckListDialog == null || !AnswerDialogHelper.luckListDialog.isShowing()) {
                    return;
                }
                loadLuckData();
                break;
            case 9:
                loadLuckData();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnswerRefreshMessageEvent event) {

        // Code 1 loads a fresh question. Code 2 swaps the lottery animation for the static image,
        // but only when the lottery entry is visible.
        if (event.code == 1) {
            loadQuestion("0", "0");
        } else if (event.code == 2) {
            if (lotteryLayout != null && lotteryLayout.getVisibility() == View.VISIBLE) {
                lotteryAnimation.setVisibility(View.INVISIBLE);
                lotteryImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches lucky-day info and opens its dialog. handleResponse passes the raw response to
     * TongdunCallBack's onSuccess before parsing, and parse failures are only logged.
     */
    private void loadLuckData() {
        RetrofitHttpManager.post("http://api.example/reward/lucky_day_info")
                .execute(new TongdunCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    public void handleResponse(String o) {
                        super.onSuccess(o);
                        Logger.d("getLuckData", o);
                        try {
                            LuckListEntry luckListEntry = new Gson().fromJson(o, LuckListEntry.class);
                            AnswerDialogHelper.showLuckListDialog(GuessVideoFragmentNew.this.getContext(), luckListEntry);
                        } catch (Exception e) {
                            Logger.d("getLuckData", e.getMessage());
                        }
                    }
                });
    }

    /**
     * A non-empty AppConfig.endText switches the page into its end state, hiding the options and
     * progress and showing the HTML text. Because the value is static, a later successful load
     * still lands in this branch.
     */
    private void showAnswers() {

        if (!TextUtils.isEmpty(AppConfig.endText)) {
            endText.setVisibility(View.VISIBLE);
            monkeyAnimation.setVisibility(View.GONE);
            endText.setText(Html.fromHtml(AppConfig.endText));
            questionList.setVisibility(View.GONE);
            headerView.hideGuessTipsAndIcons();
            headerView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            pairdBgLayout.setVisibility(View.GONE);
            pairdCountText.setVisibility(View.GONE);


        } else {
            // Without a question there are no options to show, so nothing is changed.
            if (question == null) {
                return;
            }

            runListAnimation(questionList);
            setAnswerTitle();
            AnswerListAdapterNew.OnAnswerClickListener clickListener = new AnswerListAdapterNew.OnAnswerClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Fast repeated taps are ignored. Without a login the WeChat login dialog
                    // opens. Otherwise the animation plays and the tapped position is submitted.
                    if (FastClickGuard.isFastClick()) {

                    } else {
                        if (!UserAccountManager.getInstance().isUserLogin()) {
                            AnswerDialogHelper.showWxLoginDialog(getActivity());
                        } else {
                            monkeyAnimation.playAnimation();
                            submitAnswer(position);

                        }
                    }


                }
            };
            answerAdapter.setItemClickListener(clickListener);

            answerHeadLayout.setVisibility(View.VISIBLE);

            answerHeadLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);


            // Icon status 0 shows the static lottery image and stops the animation. Any other
            // status loops the day-reward animation.
            if (question.getData().getDay_icon() != null) {
                lotteryText.setText(question.getData().getDay_icon().getBottom_desc());
                if (question.getData().getDay_icon().getIcon_status() == 0) {
                    lotteryAnimation.setVisibility(View.INVISIBLE);
                    lotteryAnimation.cancelAnimation();
                    lotteryImage.setVisibility(View.VISIBLE);

                } else {
                    // The pulse guide runs once per install. It scales 1 → 1.15 → 1 over 500 ms,
                    // repeats indefinitely, and the flag is cleared as soon as it starts.
                    boolean isShowLottieGuide = SpUtils.getBoolean("file_answer_data", "key_show_lottie_guide", true);

                    if (isShowLottieGuide) {
                        guideItem.setVisibility(View.VISIBLE);
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(guideItem, "scaleX", 1.0f, 1.15f, 1.0f);
                        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(guideItem, "scaleY", 1.0f, 1.15f, 1.0f);
                        animatorScaleX.setRepeatCount(ObjectAnimator.INFINITE);
                        animatorScaleY.setRepeatCount(ObjectAnimator.INFINITE);

                        animatorSet.setDuration(500);
                        animatorSet.setInterpolator(new DecelerateInterpolator());

                        animatorSet.play(animatorScaleX).with(animatorScaleY);
                        animatorSet.start();
                        SpUtils.putBoolean("file_answer_data", "key_show_lottie_guide", false);
                    }
                    lotteryAnimation.setVisibility(View.VISIBLE);
                    lotteryImage.setVisibility(View.GONE);
                    lotteryAnimation.setImageAssetsFolder("images_day_reward");
                    lotteryAnimation.setAnimation("data_day_reward.json");
                    lotteryAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                    lotteryAnimation.playAnimation();
                }
            }

        }

    }

    /**
     * Gives the adapter the subject name for its second-step guide. It returns silently before the
     * adapter or a question exists.
     */
    private void setAnswerTitle() {
        if (answerAdapter != null) {
            if (question != null) {
                answerAdapter.setSecondStepGuide(question.getData().getSubject_info().getSubject_name());
            }
        }
    }

    /**
     * A login or logout reloads a fresh question for the new account.
     */
    @Override
    public void accountStateChange() {
        Logger.d("GuessVideoFragment", "accountStateChange");
        loadQuestion("0", "0");
    }

    @Override
    public void updateAccountInfo() {
        Logger.d("GuessVideoFragment", "updateAccountInfo");
        enterPage();
    }

    /**
     * Posts the option at `position` in answerModules. It returns early without a question, when
     * throttled, or while a submit is in flight.
     */
    private void submitAnswer(int position) {
        if (question == null) {
            return;
        }
        if (Throttle.shouldThrottle() || submitting.get()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", question.getData().getQuestion_id() + "");
        params.put("answer_id", answerModules.get(position).getAnswer_id() + "");

        // stars_num is sent from the header's current count unless AppConfig.starsFlag is "d".
        if (!AppConfig.starsFlag.equals("d")) {
            params.put("stars_num", "" + headerView.getStarsCount());
        }
        Logger.d("GuessVideoFragment", "question_id=" + question.getData().getQuestion_id() + "video=" + answerModules.get(position).getAnswer_id());
        // submitting and the coin-update switch are set before the request. The flag is cleared in
        // every callback, and coin updates come back on only through a RewardListener outcome.
        submitting.set(true);
        titleView.setCanUpdateCoin(false);
        RetrofitHttpManager.post("http://api.example/game/submit_answer")
                .params(params).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            // Every outcome releases the players and opens a dialog wired to rewardListener. That
            // dialog's callbacks then load the next question.
            @Override
            public void onError(ApiException e) {
                submitting.set(false);
                releaseVideos();
                AnswerDialogHelper.showExceptionDialog(getActivity(), "网络异常", rewardListener);
            }

            public void handleResponse(String o) {
                String question = o;
                Logger.d("GuessVideoFragment", "submitAnswer=" + question);
                submitting.set(false);
                try {
                    JSONObject jasonObject = new JSONObject(question);
                    if (jasonObject.optInt("code") == 1) {
                        // Only the "data" object is parsed into AnswerEntity. The start time and
                        // star count go to the result dialog with it.
                        AnswerEntity answerEntity = new Gson().fromJson(jasonObject.optJSONObject("data").toString(), AnswerEntity.class);
                        releaseVideos();
                        AnswerDialogHelper.showAnswerResultDialog(getActivity(), answerEntity, startTime, rewardListener, headerView.getStarsCount());
                    } else {
                        releaseVideos();
                        AnswerDialogHelper.showExceptionDialog(getActivity(), jasonObject.optString("message"), rewardListener);
                    }
                } catch (Exception e) {
                    Logger.d("GuessVideoFragment", "submitAnswer error:" + e.getMessage());
                    releaseVideos();
                    // A malformed or partial success body is treated like a failed request and
                    // shows the exception dialog.
                    AnswerDialogHelper.showExceptionDialog(getActivity(), "数据异常", rewardListener);
                }
            }
        });
    }


    @Override
    public String getPageName() {
        return "p_answer";
    }
}
