/*
 * Runs a guessing-game screen. It fetches a question, plays the question's clip or background
 * music around a header view, shows shuffled answer choices in a two-column grid, and posts the
 * chosen answer. Control flows from loadQuestion, which fills questionEntity and answerModules, to
 * showAnswers, which wires the item clicks, to submitAnswer, which opens a result dialog. That
 * dialog's AnswerDialogCallback then calls loadQuestion again for the next round. Visibility
 * hints, lifecycle callbacks and event-bus messages pause, resume or restart the video, music and
 * barrage. The play-URL fields let a returning user resume the same clip instead of setting it up
 * again.
 */
package com.torraria.video.home.gourmet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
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
import com.airbnb.lottie.LottieDrawable;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.lannevel.box.message.BarrageMessageEvent;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.customview.AutoPollRecyclerView;
import com.torraria.video.customview.DrawHeaderView;
import com.torraria.video.customview.TitleView;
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
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import answer.core.AnswerDialogHelper;
import answer.core.AppConfig;
import answer.core.BoxTrackerReporter;
import answer.core.BusManager;
import answer.core.ClickGuideOptions;
import answer.core.FastClickGuard;
import answer.core.GuideBuilder;
import answer.core.GuideController;
import answer.core.HighlightBuilder;
import cn.jzvd.JZDataSource;
import answer.core.Logger;
import answer.core.MusicPlayer;
import answer.core.NetworkUtils;
import answer.core.PopupBuilder;
import answer.core.SpUtils;
import org.greenrobot.eventbus.Subscribe;
import answer.core.Throttle;
import answer.core.TongdunCallBack;
import answer.core.UserAccountManager;
import answer.core.VideoPreloader;

public class DrawFragment extends BaseFragment implements UserAccountManager.AccountListener {

    private RelativeLayout containerLayout;
    private RelativeLayout contentLayout;
    private TitleView titleView;
    private View rootView;

    //首页头部进度区域
    private DrawHeaderView headerView;
    /**
     * Holds the last question parsed from a response with code 1, and stays null until then. Most
     * methods return early or skip work while it is null.
     */
    private QuestionEntity questionEntity;
    /**
     * Set when a question is parsed and handed to the result dialog in submitAnswer.
     */
    private long questionStartTime;
    private int retryCount = 0;

    //答案列表
    private RecyclerView questionRecyclerView;
    /**
     * Holds the wrong answers plus the correct one, in shuffled order. The adapter gets this same
     * list, so an adapter position is also an index into it in submitAnswer.
     */
    private List<AnswerModule> answerModules;
    private AnswerListAdapter answerAdapter;
    private View answerHeadLayout;

    private TextView endText;
    private TextView coinText;
    private LinearLayout netEmptyLayout;

    //新手引导弹框是否显示中
    private boolean dialogShowing = false;
    //提交答案网络请求flag
    protected AtomicBoolean answerSubmitting = new AtomicBoolean(false);

    //是否需要重新播放预加载，然后避免重复加载同一个视频
    private String firstPlayUrl;
    /**
     * loadQuestion sets currentPlayUrl to the new clip, and only setupVideo sets lastPlayedUrl. So
     * the two differ while a newly loaded clip has not been started, and setUserVisibleHint uses
     * that to choose between resuming and setting up.
     */
    private String playingUrl;
    private String currentPlayUrl;
    private String lastPlayedUrl;

    private LottieAnimationView monkeyAnimView;
    private AutoPollRecyclerView autoPollRecyclerView;

    //是否播放背景音乐
    private boolean playingBgMusic = false;


    private GuideController guideHelper;
    private long loadStartTime = 0;

    private int loadCount = 0;
    private RelativeLayout pairdBgLayout;
    private TextView pairdCountText;
    private View lotteryLayout2;
    private TextView lotteryText;
    private LottieAnimationView lotteryAnimView;
    private ImageView lotteryImage;
    private View guideItemView;

    /**
     * Stays true until the first onResume finishes, so the delayed video restore in onResume is
     * skipped on the fragment's first resume.
     */
    private boolean firstResume4 = true;

    /**
     * Dialogs reach the fragment only through this weak-reference holder. It is set to null in
     * onDestroyView and created again in onCreateView.
     */
    private AnswerDialogCallback dialogCallback = new AnswerDialogCallback(this);

    /**
     * Passing true hides the content and shows the offline layout, whose click starts a reload.
     * Passing false restores the content. Each true call sets a new click listener, replacing the
     * earlier one.
     */
    private void showNetEmpty(boolean networkEnable) {
        if (networkEnable) {
            contentLayout.setVisibility(View.GONE);
            netEmptyLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry passes empty strings for both is_relive and question_id, while the
                    // other callers pass "0".
                    loadQuestion("", "");
                }
            });
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("GuessVideoFragment", "setUserVisibleHint isVisible " + isVisibleToUser);
        // A static flag on the player class, shared by every AnswerVideoPlayer rather than held
        // per instance.
        AnswerVideoPlayer.isVideoVisible = isVisibleToUser;
        if (isVisibleToUser && !firstResume) {
            onLazyLoad();
            refreshTitle();
        }

        if (autoPollRecyclerView != null) {
            if (isVisibleToUser) {
                autoPollRecyclerView.start();
            } else {
                autoPollRecyclerView.stop();
            }
        }

        // The home_bg loop is controlled only for non-video questions, because loadQuestion sets
        // playingBgMusic to true only when the content type is not "vcr".
        if (isVisibleToUser && playingBgMusic) {
            MusicPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
        } else if (playingBgMusic) {
            MusicPlayer.getInstance().pause();
        }

        // When bgmFlag is "s2", a second looping track on the background player follows
        // visibility, whatever the question type.
        if (Objects.equals(AppConfig.bgmFlag, "s2")) {
            if (isVisibleToUser) {
                Logger.debug("playFromRawFileLooper", "2");
                MusicPlayer.getBackground().playLoop(getContext(), R.raw.draw_home_bg);
            } else {
                MusicPlayer.getBackground().pause();
            }

        }

        // Before any question has loaded there is no clip, so all video handling below is skipped.
        if (questionEntity == null) {
            return;
        }

        if (isVisibleToUser && !firstResume) {
            // If the clip last started is still the current one, it is restarted in place.
            // Otherwise a new player source is built through setupVideo.
            if (!TextUtils.isEmpty(currentPlayUrl) && currentPlayUrl.equals(lastPlayedUrl)) {
                resumeVideo();
            } else {
                if (questionEntity == null) {
                    loadQuestion("0", "0");
                } else {
                    setupVideo();
                }
            }
        } else {
            // Hiding the page pauses the video. So does becoming visible while firstResume is
            // still set.
            pauseVideo();
        }
    }

    private void refreshTitle() {
        if (titleView != null) {
            titleView.refreshAmounts();
        }
    }

    /**
     * Builds and starts the header player for the current question. It returns early when the page
     * is not visible, while the new-user guide dialog is open, or when the player or play URL is
     * missing.
     */
    private void setupVideo() {
        try {

            if (!getUserVisibleHint()) {
                return;
            }

            if (dialogShowing) {
                return;
            }
            if (headerView == null || headerView.smallVideoPlayer == null) {
                return;
            }
            if (questionEntity == null || questionEntity.getData().getSubject_info().getPlay_url() == null) {
                return;
            }

            // The player is given the proxied URL, but the URL fields below store the raw play
            // URL. Comparisons between those fields therefore always use raw URLs.
            String videoUrl = BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getSubject_info().getPlay_url());

            JZDataSource jzvdDataSource = new JZDataSource(videoUrl, "");
            jzvdDataSource.looping = true;
            headerView.smallVideoPlayer.setUp(jzvdDataSource, 0, JZMediaSystem.class);
            // The Wi-Fi warning is shown only off Wi-Fi and only while Jzvd's static flag says it
            // has not been shown yet.
            if (!NetworkUtils.isWifiConnected(getContext()) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                headerView.smallVideoPlayer.showWifiDialog();
            }
            // startVideo is skipped when the player reports state 5.
            if (headerView.smallVideoPlayer.state != 5) {
                headerView.smallVideoPlayer.startVideo();
            }
            // Marks this clip as started, so a later visibility change with the same
            // currentPlayUrl resumes it rather than setting it up again.
            lastPlayedUrl = questionEntity.getData().getSubject_info().getPlay_url();
            playingUrl = questionEntity.getData().getSubject_info().getPlay_url();
            currentPlayUrl = questionEntity.getData().getSubject_info().getPlay_url();

        } catch (Exception e) {
            e.printStackTrace();
            // After an exception it still tries to start playback and record the URLs, but only if
            // the fragment is resumed, visible and the question's subject info is present.
            if (isResumed() && getUserVisibleHint() && questionEntity != null && questionEntity.getData() != null
                    && questionEntity.getData().getSubject_info() != null) {
                headerView.smallVideoPlayer.startVideo();
                lastPlayedUrl = questionEntity.getData().getSubject_info().getPlay_url();
                playingUrl = questionEntity.getData().getSubject_info().getPlay_url();
                currentPlayUrl = questionEntity.getData().getSubject_info().getPlay_url();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AppConfig.reviewing == 1) {
            rootView = inflater.inflate(R.layout.fragment_draw_guess_video_reviewing, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_draw_guess_video, container, false);
        }

        initViews();
        dialogCallback = new AnswerDialogCallback(this);

        loadQuestion("0", "");
        // The bus is unregistered only in onDestroy, so a recreated view would register twice
        // without this check.
        if (!BusManager.getDefault().isRegistered(this)) {
            BusManager.getDefault().register(this);
        }
        // Paired with removeAccountListener in onDestroyView, so each view adds and removes one
        // listener.
        UserAccountManager.getInstance().addAccountListener(this);
        showFirstEnterGuide();
        Logger.debug("setUserVisibleHint", ">>onCreateView ");
        return rootView;
    }

    private void showFirstEnterGuide() {
        // The preference flag is cleared before the guide is shown, so the guide appears at most
        // once per install. It is never shown while reviewing.
        if (SpUtils.getBoolean("file_user_data", "is_first_enter_home", true) && AppConfig.reviewing != 1) {
            SpUtils.putBoolean("file_user_data", "is_first_enter_home", false);
            // Posting to the decor view delays the dialog until the window has been laid out.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // setupVideo returns early while this flag is true, so the clip does not start
                    // behind the guide. Dismissing the dialog clears it.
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

    private void initViews() {
        // Init HeaderView
        headerView = (DrawHeaderView) rootView.findViewById(R.id.video_header_view);
        autoPollRecyclerView = (AutoPollRecyclerView) rootView.findViewById(R.id.recyclerview);
        // The auto-polling strip scrolls horizontally. It is started and stopped by visibility,
        // onResume and onDestroy.
        autoPollRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        AutoPollAdapter autoPollAdapter = new AutoPollAdapter(getContext());
        autoPollRecyclerView.setAdapter(autoPollAdapter);

        answerHeadLayout = rootView.findViewById(R.id.layout_answer_head);
        netEmptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_net_empty);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.layout_content);
        endText = (TextView) rootView.findViewById(R.id.tv_end_text);
        monkeyAnimView = (LottieAnimationView) rootView.findViewById(R.id.lottie_monkey);
        questionRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_question);
        coinText = (TextView) rootView.findViewById(R.id.coin_tv_et);
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.layout_container);
        pairdBgLayout = (RelativeLayout) rootView.findViewById(R.id.layout_paird_bg);
        pairdCountText = (TextView) rootView.findViewById(R.id.tv_paird_count);
        titleView = (TitleView) rootView.findViewById(R.id.title_view);
        lotteryLayout2 = rootView.findViewById(R.id.lay_lottery2);
        lotteryText = (TextView) rootView.findViewById(R.id.tv_lottery);
        lotteryAnimView = (LottieAnimationView) rootView.findViewById(R.id.img_lottery3);
        lotteryImage = (ImageView) rootView.findViewById(R.id.img_lottery4);
        guideItemView = rootView.findViewById(R.id.img_guide_item);

        // A fresh list and adapter are made for each view. loadQuestion fills the list and hands
        // it to the adapter.
        answerModules = new ArrayList<>();
        answerAdapter = new AnswerListAdapter(getActivity());
        // Two columns, so for example four answers lay out as a 2x2 grid.
        GridLayoutManager answerLayoutManager = new GridLayoutManager(getActivity(), 2);
        answerLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        questionRecyclerView.setLayoutManager(answerLayoutManager);
        questionRecyclerView.setAdapter(answerAdapter);

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // Needs headerView and rootView, both assigned above.
        adjustForReviewing();
        initRewardIcon();
    }

    private void initRewardIcon() {
        // The reward icon shows only when dayInFlag is non-zero. Its click is throttled per view
        // id, hides the pulsing guide if visible, reports an event and fetches the lucky-day list
        // through leavePage.
        if (AppConfig.dayInFlag == 0) {
            lotteryLayout2.setVisibility(View.GONE);
        } else {
            lotteryLayout2.setVisibility(View.VISIBLE);
        }
        lotteryLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Throttle.shouldThrottle(v.getId())) {
                    return;
                }
                if (guideItemView != null && guideItemView.getVisibility() == View.VISIBLE) {
                    guideItemView.setVisibility(View.GONE);
                }
                BoxTrackerReporter.reportEvent("u_click_reward_icon", null);
                leavePage();
            }
        });
    }


    /**
     * Sets the controller, refreshes the data, then schedules the animation, so the items slide in
     * from the right on the next layout pass. It needs the recycler's adapter to be set already.
     */
    private void playLayoutAnimation(RecyclerView recycler) {
        final Context context = recycler.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_right);
        recycler.setLayoutAnimation(controller);
        recycler.getAdapter().notifyDataSetChanged();
        recycler.scheduleLayoutAnimation();
    }


    /**
     * Called for AnswerRefreshMessageEvent code 2. While the reward icon is visible, it swaps the
     * looping animation for the static image.
     */
    public void enterPage() {
        if (lotteryLayout2 != null && lotteryLayout2.getVisibility() == View.VISIBLE) {
            lotteryAnimView.setVisibility(View.INVISIBLE);
            lotteryImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests lucky-day data and shows it in the luck-list dialog. A parse failure is only
     * logged, and no dialog is shown.
     */
    public void leavePage() {
        RetrofitHttpManager
                .post("https://api.example/reward/lucky_day_info")
                .execute(new TongdunCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        String result = (String) o;
                        handleResponse(result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    public void handleResponse(String result) {
                        super.onSuccess(result);
                        Logger.debug("getLuckData", result);
                        try {
                            LuckListEntry entry = new Gson().fromJson(result, LuckListEntry.class);
                            AnswerDialogHelper.showLuckListDialog(getContext(), entry);
                        } catch (Exception e) {
                            Logger.debug("getLuckData", e.getMessage());
                        }
                    }
                });
    }


    /**
     * isRelive is "1" only from AnswerDialogCallback.onAdWatched, where the current question id is
     * sent to ask for the same question again. Other callers pass "0", or empty strings on the
     * offline retry.
     */
    private void loadQuestion(String isRelive, String questionId) {
        Logger.debug("setUserVisibleHint", ">>loadData ");

        // With no connection no request is made. The offline layout is shown instead, and its
        // click repeats this call.
        if (!NetworkUtils.isConnected(getActivity())) {
            showNetEmpty(true);
            return;
        }

        //切换题目时销毁所有视频监听和资源
        releaseVideos();

        // Videos are released before the request is sent, so the old clip stops even if the
        // request then fails.
        RetrofitHttpManager
                .post("https://api.example/game/get_question")
                .params("is_relive", isRelive)
                .params("question_id", questionId)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        String result = (String) o;
                        handleResponse(result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.error(e);
                        Logger.debug("GuessVideoFragment", "onError question=e " + e);
                        showNetEmpty(true);
                    }

                    public void handleResponse(String response) {
                        Logger.debug("GuessVideoFragment", "question=" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Code 1 means a question arrived. Code -404 switches the page to the
                            // end-text state. Any other code shows the server message as a toast,
                            // or a fallback retry text when the message is empty.
                            if (code == 1) {

                                showNetEmpty(false);
                                String videoUrl;
                                String nextUrl;
                                // Replaces the previous question. Every later guard that checks
                                // questionEntity now refers to this one.
                                questionEntity = GsonUtils.getGson().fromJson(response, QuestionEntity.class);
                                questionStartTime = System.currentTimeMillis();

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("musicId", questionEntity.getData().getMusic_id());
                                BoxTrackerReporter.reportEvent("b_answer_show", map);
                                // Content type "vcr" means a video question, so the home_bg flag
                                // is cleared and the clips are preloaded. Any other type sets
                                // playingBgMusic and starts home_bg if its loop player is idle.
                                if (questionEntity.getData().getSubject_info().getContent_type().equals("vcr")) {
                                    playingBgMusic = false;
                                    if (questionEntity.getData() != null && questionEntity.getData().getSubject_info() != null) {
                                        videoUrl = questionEntity.getData().getSubject_info().getPlay_url();
                                    } else {
                                        videoUrl = "";
                                    }

                                    if (questionEntity.getData() != null && questionEntity.getData().getNext_subject_info() != null) {
                                        nextUrl = questionEntity.getData().getNext_subject_info().getPlay_url();
                                    } else {
                                        nextUrl = "";
                                    }

                                    // The next question's clip is preloaded through the proxy so
                                    // it is ready when that question arrives.
                                    VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(nextUrl));

                                    // firstPlayUrl is empty only before the first video question,
                                    // so the current clip is preloaded just once here. Later clips
                                    // were already preloaded as the previous question's next clip.
                                    if (TextUtils.isEmpty(firstPlayUrl)) {
                                        VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(videoUrl));
                                    }

                                    // Setting currentPlayUrl without lastPlayedUrl leaves the two
                                    // different until setupVideo starts this clip.
                                    firstPlayUrl = videoUrl;
                                    currentPlayUrl = videoUrl;

                                } else {
                                    playingBgMusic = true;
                                    if (!MusicPlayer.getInstance().loopPlayer.isPlaying()) {
                                        MusicPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
                                    }

                                }

                                if (Objects.equals(AppConfig.bgmFlag, "s2")) {
                                    if (!MusicPlayer.getInstance().loopPlayer.isPlaying()) {
                                        Logger.debug("playFromRawFileLooper", "3");
                                        MusicPlayer.getBackground().playLoop(getContext(), R.raw.draw_home_bg);
                                    }
                                }

                                // The list instance is reused across questions, so it is emptied
                                // before refilling.
                                if (answerModules.size() > 0) {
                                    answerModules.clear();
                                }

                                // Each wrong answer gets wrong_status 1 and the mask sent by the
                                // server.
                                for (int x = 0; x < questionEntity.getData().getSubject_info().getError_answer().size(); x++) {
                                    AnswerModule answerModule = new AnswerModule();
                                    answerModule.setAnswer_id(questionEntity.getData().getSubject_info().getError_answer().get(x).getAnswer_id());
                                    answerModule.setAnswer_name(questionEntity.getData().getSubject_info().getError_answer().get(x).getAnswer_name());
                                    answerModule.setWrong_status(1);
                                    answerModule.setWrong_mask(questionEntity.getData().getSubject_info().getError_answer().get(x).getWrong_mask());
                                    answerModules.add(answerModule);
                                }

                                // The correct choice takes the subject id and name, with mask 0.
                                // Its wrong_status is 1 when if_hard is set and 0 otherwise. For
                                // example, three wrong answers give four entries, which the
                                // shuffle reorders.
                                AnswerModule answerMain = new AnswerModule();
                                answerMain.setAnswer_id(questionEntity.getData().getSubject_info().get_id());
                                answerMain.setAnswer_name(questionEntity.getData().getSubject_info().getSubject_name());
                                if (questionEntity.getData().getIf_hard()) {
                                    answerMain.setWrong_status(1);
                                } else {
                                    answerMain.setWrong_status(0);
                                }

                                answerMain.setWrong_mask(0);
                                answerModules.add(answerMain);
                                Collections.shuffle(answerModules);

                                headerView.setVisibility(View.VISIBLE);
                                headerView.bindQuestion(getActivity(), questionEntity);

                                // The adapter gets the shuffled list itself, so the positions it
                                // reports in clicks index answerModules directly.
                                answerAdapter.setAnswerList(answerModules);
                                showAnswers();

                                // 进度引导
                                checkNoviceExtract();

                                // Called again here after each question is bound, as well as once
                                // from initViews.
                                adjustForReviewing();
                                showDayIcon();
                            } else if (code == -404) {
                                //show end text
                                headerView.setVisibility(View.GONE);
                                fetchBehaviorConfig();
                            } else {
                                Toast.makeText(BaseApplication.getContext(),
                                        TextUtils.isEmpty(jsonObject.optString("message")) ? "请重试" : jsonObject.optString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A malformed response is treated like a network failure and shows the
                            // offline layout.
                            Logger.error("GuessVideoFragment", e);
                            Logger.debug("GuessVideoFragment", "onError =e " + e);
                            showNetEmpty(true);
                        }

                    }
                });
    }

    private void showDayIcon() {
        // Nothing changes when day_icon is absent. icon_status 0 shows the static image. Any other
        // value plays the looping animation and may pulse the guide hand.
        if (questionEntity.getData().getDay_icon() != null) {
            lotteryText.setText(questionEntity.getData().getDay_icon().getBottom_desc());
            if (questionEntity.getData().getDay_icon().getIcon_status() == 0) {
                lotteryAnimView.setVisibility(View.INVISIBLE);
                lotteryAnimView.cancelAnimation();
                lotteryImage.setVisibility(View.VISIBLE);
            } else {
                //显示
                if (SpUtils.getBoolean("file_answer_data", "key_show_lottie_guide", true)) {
                    guideItemView.setVisibility(View.VISIBLE);
                    AnimatorSet mAnimatorSet = new AnimatorSet();
                    // Each axis scales 1 to 1.15 and back, repeating without end.
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(guideItemView, "scaleX", 1f, 1.15f, 1f);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(guideItemView, "scaleY", 1f, 1.15f, 1f);
                    scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    // The duration set on the AnimatorSet applies to both child animators, so each
                    // pulse lasts 500 ms.
                    mAnimatorSet.setDuration(500);
                    mAnimatorSet.setInterpolator(new DecelerateInterpolator());
                    mAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
                    mAnimatorSet.start();
                    SpUtils.putBoolean("file_answer_data", "key_show_lottie_guide", false);
                }
                lotteryAnimView.setVisibility(View.VISIBLE);
                lotteryImage.setVisibility(View.GONE);

                lotteryAnimView.setImageAssetsFolder("images_day_reward");
                lotteryAnimView.setAnimation("data_day_reward.json");
                lotteryAnimView.setRepeatCount(LottieDrawable.INFINITE);
                lotteryAnimView.playAnimation();
            }
        }

    }


    private void showProgressGuide() {
        // One options object serves both highlights. Tapping either one posts a tab change to
        // "key_my_page", then dismisses the guide and hides the header's guide.
        ClickGuideOptions options = new ClickGuideOptions.ClickGuideOptionsBuilder()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BusManager.getDefault().post(new MessageEvent(MessageEvent.CHANGE_TAB_CODE, "key_my_page"));
                        // guideHelper is assigned in the next statement, before any tap can reach
                        // this listener.
                        guideHelper.dismiss();
                        headerView.hideGuide();
                    }
                }).build();

        guideHelper = GuideBuilder.with(getActivity()).setLabel("drawmaking").setAlwaysShow(false)
                .addPage(HighlightBuilder.create()
                        .addHighlight(headerView.findViewById(R.id.layout_progress_answer), options)
                        .addHighlight(headerView.findViewById(R.id.view_progress_answer), options)
                        .setCancelable(false))
                .show();

        headerView.setGuideVisible(true);
    }

    /**
     * Called only for response code -404. On code 1 it stores end_text in the static AppConfig and
     * redraws through showAnswers. Errors and parse failures are ignored, so the answer area stays
     * as it was.
     */
    private void fetchBehaviorConfig() {
        RetrofitHttpManager
                .post("https://api.example/behaviors/config")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        String result = (String) o;
                        handleResponse(result);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject resultObject = new JSONObject(response);
                            int code = resultObject.optInt("code");
                            JSONObject dataObject = resultObject.optJSONObject("data");
                            if (code == 1) {
                                // AppConfig.endText is static. While it is non-empty, every later
                                // showAnswers call shows the end text and returns before setting
                                // the answer click listener.
                                AppConfig.endText = dataObject.optString("end_text");
                                showAnswers();
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
    }

    private void checkNoviceExtract() {
        // The header guide is hidden first, so an old guide is cleared even when the page is not
        // visible.
        headerView.hideGuide();

        if (!getUserVisibleHint()) {
            return;
        }

        // A novice guide is shown only when the question's show_novice_extract is 1.
        if (questionEntity != null && questionEntity.getData().getShow_novice_extract() == 1) {
            if (Objects.equals("com.together.answer", "com.draw.guess") && AppConfig.guideOptimizeFlag.equals("s2")) {
                showProgressGuide();
            } else {
                AnswerDialogHelper.showNewWithdrawGuide(getActivity());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("GuessVideoFragment", "onPause ");
        pauseVideo();
        if (playingBgMusic) {
            MusicPlayer.getInstance().pause();
        }
        if (Objects.equals(AppConfig.bgmFlag, "s2")) {
            MusicPlayer.getBackground().pause();
        }
        if (headerView != null) {
            headerView.stopBarrage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent messageEvent) {
        if (messageEvent.code == 1) {
            headerView.addBarrageMessage(messageEvent);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("GuessVideoFragment", "onStart isVisible() " + DrawFragment.this.isVisible() + " getUserVisibleHint " + getUserVisibleHint());

        if (playingBgMusic && getUserVisibleHint() && !MusicPlayer.getInstance().effectPlayer.isPlaying()) {
            MusicPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
        } else if (playingBgMusic) {
            MusicPlayer.getInstance().pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("GuessVideoFragment", "onDestroy ");
        if (autoPollRecyclerView != null) {
            autoPollRecyclerView.stop();
        }
        if (headerView != null && headerView.smallVideoPlayer != null) {
            Jzvd.releaseAllVideos();
        }
        MusicPlayer.getInstance().release();
        BusManager.getDefault().unregister(this);
    }

    /**
     * Guarded on the header player existing, but the static call releases all Jzvd players.
     */
    private void releaseVideos() {
        if (headerView != null && headerView.smallVideoPlayer != null) {
            Jzvd.releaseAllVideos();
        }
    }

    private void pauseVideo() {
        if (headerView != null && headerView.smallVideoPlayer != null) {
            // The poster being visible is the check used for the reset state. In that case the
            // player is released instead of paused. Exceptions from pausing are swallowed.
            if (headerView.smallVideoPlayer.posterImageView != null && headerView.smallVideoPlayer.posterImageView.getVisibility() == View.VISIBLE) {
                //如果视频控件处于重置状态就直接释放掉视频，避免视频先开始然后瞬间停止的突兀
                Jzvd.releaseAllVideos();
                return;
            }
            try {
                headerView.smallVideoPlayer.pauseVideo();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Restarts the existing header player in place. It does nothing while the page is not visible,
     * and swallows exceptions.
     */
    private void resumeVideo() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (headerView != null && headerView.smallVideoPlayer != null) {
            try {
                headerView.smallVideoPlayer.restartVideo();
            } catch (Exception e) {
            }
        }
    }

    private void showAnswers() {
        // The end text takes priority: it hides the choices, header question views and progress,
        // then returns. Without it, and with a question present, the choices animate in and get a
        // fresh click listener.
        showNetEmpty(false);
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            endText.setVisibility(View.VISIBLE);
            monkeyAnimView.setVisibility(View.GONE);
            endText.setText(Html.fromHtml(AppConfig.endText));
            questionRecyclerView.setVisibility(View.GONE);
            headerView.hideQuestionViews();

            headerView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            return;
        }
        if (questionEntity == null) {
            return;
        }
        playLayoutAnimation(questionRecyclerView);
        setAnswerTitle();
        answerAdapter.setItemClickListener(new AnswerListAdapter.OnAnswerClickListener() {
            @Override
            public void onItemClick(int position) {
                // A fast repeat tap is dropped. A user who is not logged in gets the login dialog
                // and no submission. Otherwise the monkey animation plays and the tapped position
                // is submitted.
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                if (!UserAccountManager.getInstance().isUserLogin()) {
                    AnswerDialogHelper.showWxLoginDialog(getActivity());
                    return;
                }
                monkeyAnimView.playAnimation();

                submitAnswer(position);
            }
        });
        answerHeadLayout.setVisibility(View.VISIBLE);
        answerHeadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
    }

    /**
     * Passes the correct answer's subject name to the adapter, using the adapter's
     * setSecondStepGuide.
     */
    private void setAnswerTitle() {
        if (answerAdapter != null && questionEntity != null) {
            answerAdapter.setSecondStepGuide(questionEntity.getData().getSubject_info().getSubject_name());
        }
    }

    /**
     * 用户登入登出后要重新load一题
     */
    @Override
    public void accountStateChange() {
        Logger.debug("GuessVideoFragment", "accountStateChange");
        loadQuestion("0", "0");
    }

    @Override
    public void updateAccountInfo() {
        // Only the amounts in the title bar are refreshed here, and no new question is loaded.
        Logger.debug("GuessVideoFragment", "updateAccountInfo");
        refreshTitle();
    }

    /**
     * Three guards apply in order: no question, the global throttle, and a submission already in
     * flight. The in-flight flag is cleared when a response or error arrives.
     */
    private void submitAnswer(int selectIndex) {
        if (questionEntity == null) {
            return;
        }
        if (Throttle.shouldThrottle()) {
            return;
        }
        if (answerSubmitting.get()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The question id and the chosen module's answer id are sent as strings built by
        // concatenating with "".
        map.put("question_id", questionEntity.getData().getQuestion_id() + "");
        map.put("answer_id", answerModules.get(selectIndex).getAnswer_id() + "");

        Logger.debug("GuessVideoFragment", "question_id=" + questionEntity.getData().getQuestion_id() + "video=" + answerModules.get(selectIndex).getAnswer_id());
        answerSubmitting.set(true);
        // Coin updates in the title stay off until an AnswerDialogCallback method turns them back
        // on after the dialog.
        titleView.setCanUpdateCoin(false);

        if (Objects.equals(AppConfig.bgmFlag, "s2")) {
            MusicPlayer.getBackground().pause();
        }

        RetrofitHttpManager
                .post("https://api.example/game/submit_answer")
                .params(map)
                .execute(new SimpleCallBack() {

                    @Override
                    public void onSuccess(Object o) {
                        String result = (String) o;
                        handleResponse(result);
                    }

                    @Override
                    public void onError(ApiException e) {

                        // On a network error the flag is cleared so the user can submit again. The
                        // video is released and the error dialog is given the same callback, so
                        // its actions load a question.
                        answerSubmitting.set(false);

                        releaseVideos();

                        AnswerDialogHelper.showExceptionDialog(getActivity(), "网络异常", dialogCallback);

                    }

                    public void handleResponse(String responeString) {
                        Logger.debug("GuessVideoFragment", "submitAnswer=" + responeString);
                        // The flag is cleared before parsing, so every outcome allows a new
                        // submission.
                        answerSubmitting.set(false);

                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            int code = jsonObject.optInt("code");
                            // Code 1 parses the "data" object into AnswerEntity and shows the
                            // result dialog. Any other code shows the server's message in the
                            // error dialog. Both paths release the video first.
                            if (code == 1) {
                                JSONObject dataJson = jsonObject.optJSONObject("data");
                                Gson gson = new Gson();
                                AnswerEntity answerEntity = gson.fromJson(dataJson.toString(), AnswerEntity.class);

                                releaseVideos();
                                AnswerDialogHelper.showAnswerResultDialog(getActivity(), answerEntity, questionStartTime, dialogCallback, 0);

                            } else {
                                releaseVideos();
                                AnswerDialogHelper.showExceptionDialog(getActivity(),
                                        jsonObject.optString("message"),
                                        dialogCallback);
                            }
                        } catch (Exception e) {
                            Logger.debug("GuessVideoFragment", "submitAnswer error:" + e.getMessage());
                            releaseVideos();
                            AnswerDialogHelper.showExceptionDialog(getActivity(), "数据异常", dialogCallback);
                            return;
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        onLazyLoad();

        if (autoPollRecyclerView != null) {
            autoPollRecyclerView.start();
        }
        refreshTitle();
        try {
            if (headerView != null && headerView.smallVideoPlayer != null && questionEntity != null) {
                if (firstResume4) {
                } else {
                    if (getUserVisibleHint()) {
                        // The restore waits 1000 ms and then runs only if the header player and
                        // question still exist from the earlier check. Any exception inside is
                        // swallowed.
                        headerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // After releaseAllVideos there is no current player, so a new
                                    // looping source is built from the proxied URL. Otherwise the
                                    // existing player continues.
                                    if (Jzvd.CURRENT_JZVD == null) {
                                        String videoUrl = BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getSubject_info().getPlay_url());
                                        JZDataSource jzvdDataSource = new JZDataSource(videoUrl, "");
                                        jzvdDataSource.looping = true;
                                        headerView.smallVideoPlayer.setUp(jzvdDataSource, 0, JZMediaSystem.class);
                                        headerView.smallVideoPlayer.startVideo();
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
        }

        firstResume4 = false;
        if (Objects.equals(AppConfig.bgmFlag, "s2")) {
            Logger.debug("playFromRawFileLooper", "1");
            MusicPlayer.getBackground().playLoop(getContext(), R.raw.draw_home_bg);
        }

        // The barrage preference defaults to true, and the barrage restarts only once a question
        // has loaded.
        boolean showBarrage = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (headerView != null && questionEntity != null && showBarrage) {
            headerView.startBarrage();
        }
    }

    @Override
    public void onLazyLoad() {
        if (getUserVisibleHint()) {
            PopupBuilder.with(this).setEnabled(true).init();
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        dialogCallback = null;
        UserAccountManager.getInstance().removeAccountListener(this);

    }

    /**
     * 审核状态下隐藏答题进度
     */
    private void adjustForReviewing() {
        // Runs from initViews and again after each loaded question. Both hides take effect only in
        // reviewing mode.
        if (AppConfig.reviewing == 1) {
            headerView.hideRewardViews();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent messageEvent) {
        switch (messageEvent.code) {
            case 8:
                if (AnswerDialogHelper.luckListDialog == null || !AnswerDialogHelper.luckListDialog.isShowing()) {
                    return;
                }
                leavePage();
                break;
            case 9:
                leavePage();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnswerRefreshMessageEvent messageEvent) {
        if (messageEvent.code == 1) {
            loadQuestion("0", "0");
        } else if (messageEvent.code == 2) {
            enterPage();
        }

    }

    /**
     * Holds the fragment only weakly, so an open dialog does not keep it in memory. Each callback
     * returns without effect once the fragment has been collected.
     */
    static class AnswerDialogCallback implements AnswerDialogHelper.AnswerCallback {

        WeakReference<DrawFragment> fragmentRef;

        public AnswerDialogCallback(DrawFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAdWatched() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }

            Logger.debug("GuessVideoFragment", "onWatchAd");

            // After an ad, the same question is requested again with is_relive "1" and its id.
            // When there is no question yet, a plain load is made instead.
            if (fragmentRef.get().questionEntity == null) {
                fragmentRef.get().loadQuestion("0", "0");
            } else {
                fragmentRef.get().loadQuestion("1", fragmentRef.get().questionEntity.getData().getQuestion_id() + "");
            }
            // Turns coin updates back on after submitAnswer disabled them, then refreshes the
            // amounts.
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().refreshTitle();
        }


        //领取奖励

        @Override
        public void onReward() {
            // Loads the next question, plays the coin sound once and turns coin updates back on.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.debug("GuessVideoFragment", "onReward");
            fragmentRef.get().loadQuestion("0", "0");
            MusicPlayer.getInstance().playOnce(fragmentRef.get().getActivity(), R.raw.coin_rounnd);

            fragmentRef.get().titleView.setCanUpdateCoin(true);
        }

        //领取双倍的奖励
        @Override
        public void onRewardDouble() {
            // Does the same as onReward, with coin updates re-enabled before the sound plays.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.debug("GuessVideoFragment", "onRewardDouble");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            MusicPlayer.getInstance().playOnce(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
        }

        @Override
        public void onJump() {
            // Loads the next question and turns coin updates back on without a sound, then
            // refreshes the amounts.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.debug("GuessVideoFragment", "onJump");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().refreshTitle();
        }
    }

    @Override
    public String getPageName() {
        return "p_answer";
    }
}
