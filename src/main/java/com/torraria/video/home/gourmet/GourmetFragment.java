/*
 * Hosts a guess-the-answer quiz page. It fetches a question from the server, builds a shuffled
 * two-column grid of answer choices, and either plays the question's looping video or plays home
 * background music. A tapped choice is posted back to the server, and the outcome is shown in a
 * dialog through AnswerDialogHelper. That dialog reports back through RewardCallback, which
 * fetches the next question. Visibility changes and lifecycle callbacks pause, resume or rebuild
 * the video and music, using the question and URL fields as shared state.
 */
package com.torraria.video.home.gourmet;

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
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.torraria.video.customview.TitleView;
import com.torraria.video.customview.VideoFullView;
import com.torraria.video.home.answer.adapter.AnswerListAdapter;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.answer.entity.AnswerModule;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.VideoFullPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import answer.core.AnswerDialogHelper;
import answer.core.AppConfig;
import answer.core.BarrageManager;
import answer.core.BoxTrackerReporter;
import answer.core.FastClickGuard;
import cn.jzvd.JZDataSource;
import answer.core.Logger;
import answer.core.MusicPlayer;
import answer.core.NetworkUtils;
import answer.core.SpUtils;
import answer.core.Throttle;
import answer.core.UserAccountManager;
import answer.core.VideoPreloader;

/**
 * Listens for account changes so that a login switch reloads the question and a profile update
 * refreshes the title amounts.
 */
public class GourmetFragment extends BaseFragment implements UserAccountManager.AccountListener {

    private VideoFullView videoView;
    private RelativeLayout guideRedLayout;
    private View answerHeadLayout;
    private LinearLayout netEmptyLayout;
    private RelativeLayout contentLayout;
    private TextView endTextView;
    private RecyclerView recyclerView;
    private TextView coinText;
    private RelativeLayout containerLayout;
    private TitleView titleView;
    private List<AnswerModule> answerModules;
    private AnswerListAdapter answerAdapter;
    private QuestionEntity question;
    /**
     * Set when a question arrives, and passed to the result dialog along with the server result.
     */
    private long questionStartTime;
    /**
     * True while the new-user guide dialog is open; leavePage refuses to start video during that
     * time.
     */
    private boolean dialogShowing = false;


    /**
     * Guards against overlapping answer submissions; it is set before the request and cleared in
     * both the success and error paths.
     */
    protected AtomicBoolean submitting = new AtomicBoolean(false);
    /**
     * loadedPlayUrl is written only when leavePage actually sets up the player. lastPlayUrl is
     * written for every video question and decides whether the current URL still needs preloading.
     */
    private String loadedPlayUrl, lastPlayUrl;
    /**
     * URL of the current question's video; compared with loadedPlayUrl to choose between resuming
     * and rebuilding playback.
     */
    private String currentPlayUrl;
    /**
     * True when the current question is not a video question, so the home music loop should play
     * instead of a video.
     */
    private boolean playHomeBgm = false;
    /**
     * Makes onResume skip the delayed playback restart on its first run, while the first question
     * is still loading.
     */
    private boolean firstResume5 = true;
    private View rootView;

    /**
     * Runs each time this page is shown or hidden in its pager. It drives the lazy load, the title
     * refresh, music and video.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("GuessVideoFragment", "setUserVisibleHint isVisible " + isVisibleToUser);
        VideoFullPlayer.videoVisible = isVisibleToUser;
        // firstResume comes from the base class; the lazy load and amount refresh are skipped
        // until that first resume has happened.
        if (isVisibleToUser && !firstResume) {
            onLazyLoad();
            enterPage();
        }
        // Home music runs only while the page is visible and the current question is not a video;
        // in every other case it is paused.
        if (isVisibleToUser && playHomeBgm) {
            MusicPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getInstance().pause();
        }
        if (question != null) {
            if (isVisibleToUser && !firstResume) {
                // If the player already holds this question's URL, it only needs a restart;
                // otherwise leavePage builds a fresh data source.
                if (!TextUtils.isEmpty(currentPlayUrl) && currentPlayUrl.equals(loadedPlayUrl)) {
                    resumeVideo();
                } else {
                    //只有当视频不同的时候才去播放视频
                    if (question == null) {
                        loadQuestion("0", "0");
                    } else {
                        leavePage();
                    }
                }
            } else {
                // Hidden pages pause or release the video so that only the visible page produces
                // sound.
                pauseVideo();
            }
        }
        // The separate background track is controlled only when the configured flag equals "s2";
        // it follows visibility directly.
        if (Objects.equals(AppConfig.bgmFlag, "s2")) {
            if (isVisibleToUser) {
                Logger.debug("playFromRawFileLooper", "2");
                MusicPlayer.getBackground().playLoop(getContext(), R.raw.suppose_home_bg);
            } else {
                MusicPlayer.getBackground().pause();
            }
        }
    }


    /**
     * Swaps the content area for the no-network view. Tapping that view retries with empty
     * parameters; if still offline, loadQuestion calls back here and the listener is set again.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            contentLayout.setVisibility(View.GONE);
            netEmptyLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadQuestion("", "");
                }
            });
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Null check needed because updateAccountInfo can arrive before initViews has run.
     */
    private void enterPage() {
        if (titleView != null) {
            titleView.refreshAmounts();
        }
    }

    /**
     * Builds a looping player source for the current question through the app's proxy and starts
     * it. It acts only when the page is visible and no guide dialog is open.
     */
    private void leavePage() {
        if (getUserVisibleHint() && !dialogShowing) {
            if (videoView != null && videoView.fullVideo != null) {
                // Only the play URL is null-checked; getData and getSubject_info are assumed
                // present once a question exists.
                if (question != null && question.getData().getSubject_info().getPlay_url() != null) {
                    String proxyUrl = BaseApplication.getProxy().getProxyUrl(question.getData().getSubject_info().getPlay_url());
                    JZDataSource jzvdDataSource = new JZDataSource(proxyUrl, "");
                    jzvdDataSource.looping = true;
                    videoView.fullVideo.setUp(jzvdDataSource, 0, JZMediaSystem.class);
                    // On a non-wifi connection the library's warning dialog is offered, unless the
                    // library flag shows it was already shown.
                    if (!NetworkUtils.isWifiConnected(getContext())) {
                        if (!Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                            videoView.fullVideo.showWifiDialog();
                        }
                    }

                    // Start is skipped when the player state is 5, and any exception from the
                    // player is swallowed so that playback trouble never breaks the page.
                    try {
                        if (videoView.fullVideo.state != 5) {
                            videoView.fullVideo.startVideo();
                        }
                    } catch (Exception e) {
                    }
                    // Recording both URLs lets setUserVisibleHint resume this video later instead
                    // of setting it up again.
                    loadedPlayUrl = question.getData().getSubject_info().getPlay_url();
                    currentPlayUrl = question.getData().getSubject_info().getPlay_url();
                }
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views must exist before loadQuestion, because its response handler
        // writes into them.
        rootView = inflater.inflate(R.layout.fragment_gourmet, container, false);
        // onDestroyView nulls the callback, so a recreated view needs a new one before any dialog
        // can be given it.
        if (resultCallback == null) {
            resultCallback = new RewardCallback(this);
        }
        initViews();
        loadQuestion("0", "");
        // Paired with removeAccountListener in onDestroyView.
        UserAccountManager.getInstance().addAccountListener(this);
        showFirstEnterGuide();
        Logger.debug("setUserVisibleHint", ">>onCreateView ");
        return rootView;
    }

    private void showFirstEnterGuide() {
        // The preference defaults to true, so the guide shows on the first run. When reviewing
        // equals 1 it returns without clearing the flag, so the guide can still appear on a later
        // run.
        if (SpUtils.getBoolean("file_user_data", "is_first_enter_home", true)) {
            if (AppConfig.reviewing == 1) {
                return;
            }
            SpUtils.putBoolean("file_user_data", "is_first_enter_home", false);
            // Posting to the decor view delays the dialog until the window has been laid out.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    dialogShowing = true;
                    AnswerDialogHelper.showNewUserGuide(getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Once the guide closes, the video that leavePage skipped while
                            // dialogShowing was true can start.
                            dialogShowing = false;
                            leavePage();
                        }
                    });
                }
            });
        }
    }

    /**
     * Looks up every view from rootView and attaches the grid adapter, so it must run after
     * inflation and before any network callback.
     */
    private void initViews() {
        videoView = (VideoFullView) rootView.findViewById(R.id.video_full_view);
        guideRedLayout = rootView.findViewById(R.id.layout_guide_red);
        answerHeadLayout = rootView.findViewById(R.id.layout_answer_head);
        netEmptyLayout = rootView.findViewById(R.id.layout_net_empty);
        contentLayout = rootView.findViewById(R.id.layout_content);
        endTextView = rootView.findViewById(R.id.tv_end_text);
        recyclerView = rootView.findViewById(R.id.recycler_question);
        coinText = rootView.findViewById(R.id.coin_tv_et);
        containerLayout = rootView.findViewById(R.id.layout_container);
        titleView = rootView.findViewById(R.id.title_view);

        answerModules = new ArrayList<>();
        answerAdapter = new AnswerListAdapter(getActivity());
        // Two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(answerAdapter);


        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // While reviewing equals 1, the red guide icons are hidden right from creation.
        hideRedGuide();

    }

    /**
     * Assigns a slide-in layout animation, rebinds all items, then schedules the animation so the
     * new answers animate on the next layout pass.
     */
    private void playListAnimation(RecyclerView recyclerView) {
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();

    }

    /**
     * isWatchAd is sent as "is_relive". RewardCallback passes "1" together with the current
     * question id after an ad; most other callers pass "0" or empty values.
     */
    private void loadQuestion(String isWatchAd, String questionId) {
        Logger.debug("setUserVisibleHint", ">>loadData ");
        // When offline, no request is sent and the empty view is shown at once.
        if (!NetworkUtils.isConnected(getActivity())) {
            showEmptyState(true);
            return;
        }
        // Any playing video is stopped before the request, so the old question's video does not
        // keep playing under the new answers.
        releaseVideo();
        PostRequest postRequest = RetrofitHttpManager.post("http://api.example/game/get_question")
                .params("is_relive", isWatchAd)
                .params("question_id", questionId);
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(ApiException e) {
                Logger.exception(e);
                Logger.debug("GuessVideoFragment", "onError question=e " + e);
                showEmptyState(true);
            }

            // Parses the raw response once as JSON to read the code, and again with Gson into
            // QuestionEntity when the code is 1.
            public void handleResponse(String response) {
                Logger.debug("GuessVideoFragment", "question=" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 1) {
                        showEmptyState(false);
                        question = GsonUtils.getGson().fromJson(response, QuestionEntity.class);
                        // This timestamp goes to the result dialog once an answer is submitted.
                        questionStartTime = System.currentTimeMillis();
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("musicId", question.getData().getMusic_id());
                        BoxTrackerReporter.reportEvent("b_answer_show", hashMap);
                        if (Objects.equals(AppConfig.bgmFlag, "s2")) {
                            // The background track restarts only if the home loop player is idle;
                            // the code checks MusicPlayer.getInstance's loop player before
                            // starting the background one.
                            if (!MusicPlayer.getInstance().loopPlayer.isPlaying()) {
                                Logger.debug("playFromRawFileLooper", "3");
                                MusicPlayer.getBackground().playLoop(getContext(), R.raw.suppose_home_bg);
                            }
                        }
                        // A null content type throws here; the outer catch turns that into the
                        // empty view.
                        if (question.getData().getSubject_info().getContent_type().equals("vcr")) {
                            playHomeBgm = false;
                            String playUrl = "";
                            String preloadUrl = "";
                            if (question.getData() != null && question.getData().getSubject_info() != null) {
                                playUrl = question.getData().getSubject_info().getPlay_url();
                            }
                            if (question.getData() != null && question.getData().getNext_subject_info() != null) {
                                preloadUrl = question.getData().getNext_subject_info().getPlay_url();
                            }

                            // The next question's video is always preloaded. The current one is
                            // preloaded only when lastPlayUrl is still empty, which is the first
                            // video question; later ones were already preloaded as the previous
                            // "next".
                            VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(preloadUrl));
                            if (TextUtils.isEmpty(lastPlayUrl)) {
                                VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(playUrl));
                            }
                            lastPlayUrl = playUrl;
                            currentPlayUrl = playUrl;
                        } else {
                            // Questions that are not videos use the home music loop, started only
                            // if it is not already playing.
                            playHomeBgm = true;
                            if (!MusicPlayer.getInstance().loopPlayer.isPlaying()) {
                                MusicPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
                            }
                        }
                        if (answerModules.size() > 0) {
                            answerModules.clear();
                        }
                        // Every wrong answer gets wrong status 1 and keeps its own mask. For
                        // example, three wrong answers plus the right one give four modules, which
                        // fill two rows of the two-column grid.
                        for (int i = 0; i < question.getData().getSubject_info().getError_answer().size(); i++) {
                            AnswerModule module = new AnswerModule();
                            module.setAnswer_id(question.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                            module.setAnswer_name(question.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                            module.setWrong_status(1);
                            module.setWrong_mask(question.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                            answerModules.add(module);
                        }
                        AnswerModule rightAnswer = new AnswerModule();
                        rightAnswer.setAnswer_id(question.getData().getSubject_info().get_id());
                        rightAnswer.setAnswer_name(question.getData().getSubject_info().getSubject_name());
                        // The right answer is also marked with status 1 when the question is
                        // flagged hard, and with 0 otherwise; its mask is always 0.
                        if (question.getData().getIf_hard()) {
                            rightAnswer.setWrong_status(1);
                        } else {
                            rightAnswer.setWrong_status(0);
                        }
                        rightAnswer.setWrong_mask(0);
                        answerModules.add(rightAnswer);
                        // Shuffling places the right answer at a random cell. The same list object
                        // goes to the adapter, so a click position indexes answerModules directly.
                        Collections.shuffle(answerModules);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.bindQuestion(getActivity(), question);
                        answerAdapter.setAnswerList(answerModules);
                        showAnswers();
                        showNoviceExtract();
                        hideRedGuide();
                    } else if (json.optInt("code") == -404) {
                        videoView.setVisibility(View.GONE);
                        loadBehaviorConfig();
                    } else {
                        // Any other code shows the server's message, or a fixed fallback text when
                        // the message is empty.
                        Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(json.optString("message")) ? "请重试" : json.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON or any missing nested field lands here and shows the empty
                    // view.
                    Logger.error("GuessVideoFragment", e);
                    Logger.debug("GuessVideoFragment", "onError =e " + e);
                    showEmptyState(true);
                }
            }
        });
    }


    /**
     * Request errors are ignored. A missing "data" object makes optString throw, which the empty
     * catch absorbs, leaving the page unchanged.
     */
    private void loadBehaviorConfig() {
        PostRequest postRequest = RetrofitHttpManager.post("http://api.example/behaviors/config");
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(ApiException e) {
            }

            public void handleResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    JSONObject data = json.optJSONObject("data");
                    if (code == 1) {
                        // The end text is stored in static AppConfig, so every later showAnswers
                        // call takes the end-text branch while it stays set.
                        AppConfig.endText = data.optString("end_text");
                        showAnswers();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void showNoviceExtract() {
        // The withdraw guide dialog is shown only to a visible page, and only when the question's
        // show_novice_extract equals 1.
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
        Logger.debug("GuessVideoFragment", "onPause ");
        // Pausing here pairs with the delayed restart in onResume.
        pauseVideo();

        if (playHomeBgm) {
            MusicPlayer.getInstance().pause();
        }
        if (Objects.equals(AppConfig.bgmFlag, "s2")) {
            MusicPlayer.getBackground().pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("GuessVideoFragment", "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
        // The home loop starts only if the one-shot effect player is idle; otherwise, or for video
        // questions, music is paused.
        if (playHomeBgm && getUserVisibleHint() && !MusicPlayer.getInstance().effectPlayer.isPlaying()) {
            MusicPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getInstance().pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("GuessVideoFragment", "onDestroy ");

        if (videoView != null && videoView.fullVideo != null) {
            // Every player the library holds is released, plus the music player, since the page's
            // media ends with the fragment.
            Jzvd.releaseAllVideos();
        }
        MusicPlayer.getInstance().release();
    }

    private void releaseVideo() {
        if (videoView != null && videoView.fullVideo != null) {
            Jzvd.releaseAllVideos();
        }

    }

    /**
     * A visible poster means playback never got past preparing, so everything is released instead
     * of paused; the delayed onResume path sets it up again.
     */
    private void pauseVideo() {
        if (videoView != null && videoView.fullVideo != null) {
            if (videoView.fullVideo.posterImageView != null && videoView.fullVideo.posterImageView.getVisibility() == View.VISIBLE) {
                Jzvd.releaseAllVideos();
            } else {
                try {
                    videoView.fullVideo.pauseVideo();
                } catch (Exception e) {
                }
            }
        }
    }

    // 保证这个页面可见时恢复播放
    private void resumeVideo() {
        // Restart failures are swallowed; a page hidden at the time of the call does nothing.
        if (!getUserVisibleHint()) {
            return;
        }
        if (videoView != null && videoView.fullVideo != null) {
            try {
                videoView.fullVideo.restartVideo();
            } catch (Exception e) {
            }
        }
    }


    /**
     * A non-empty end text takes over the page: the grid and question title are hidden, and the
     * method returns before the question check.
     */
    private void showAnswers() {
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            endTextView.setVisibility(View.VISIBLE);
            endTextView.setText(Html.fromHtml(AppConfig.endText));
            recyclerView.setVisibility(View.GONE);
            videoView.hideQuestionTitle();
            videoView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            return;
        }
        if (question == null) {
            return;
        }
        // The list animates even when only the data changed, since playListAnimation itself calls
        // notifyDataSetChanged.
        playListAnimation(recyclerView);
        updateSubjectName();
        answerAdapter.setItemClickListener(new AnswerListAdapter.OnAnswerClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps are dropped when too fast or when the user is not logged in; logged-out
                // users see the login dialog and nothing is submitted.
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                if (!UserAccountManager.getInstance().isUserLogin()) {
                    AnswerDialogHelper.showWxLoginDialog(getActivity());
                    return;
                }
                submitAnswer(position);
            }
        });
        answerHeadLayout.setVisibility(View.VISIBLE);
    }

    private void updateSubjectName() {
        // Hands the correct answer's name to the adapter for its second-step guide.
        if (answerAdapter != null && question != null) {
            answerAdapter.setSecondStepGuide(question.getData().getSubject_info().getSubject_name());
        }
    }

    @Override
    public void accountStateChange() {
        Logger.debug("GuessVideoFragment", "accountStateChange");
        loadQuestion("0", "0");
    }

    @Override
    public void updateAccountInfo() {
        Logger.debug("GuessVideoFragment", "updateAccountInfo");
        enterPage();
    }

    /**
     * Three guards run before any request: a question must exist, the throttle must allow it, and
     * no submission can be in flight.
     */
    private void submitAnswer(int position) {
        if (question == null) {
            return;
        }
        if (Throttle.shouldThrottle()) {
            return;
        }
        if (submitting.get()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", "" + question.getData().getQuestion_id());
        // position comes from the adapter, whose list is answerModules, so the id sent is that of
        // the shuffled cell tapped.
        params.put("answer_id", "" + answerModules.get(position).getAnswer_id());
        Logger.debug("GuessVideoFragment", "question_id=" + question.getData().getQuestion_id() + "video=" + answerModules.get(position).getAnswer_id());
        submitting.set(true);
        // Coin updates in the title stay off until a RewardCallback method turns them back on once
        // the result dialog is handled.
        titleView.setCanUpdateCoin(false);
        if (Objects.equals(AppConfig.bgmFlag, "s2")) {
            MusicPlayer.getBackground().pause();
        }
        PostRequest postRequest = RetrofitHttpManager.post("http://api.example/game/submit_answer").params(params);
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(ApiException e) {
                // On a request error the flag is cleared and the video released before the
                // exception dialog, so a retry is possible.
                submitting.set(false);
                releaseVideo();
                AnswerDialogHelper.showExceptionDialog(getActivity(), "网络异常", resultCallback);
            }

            public void handleResponse(String response) {
                Logger.debug("GuessVideoFragment", "submitAnswer=" + response);
                submitting.set(false);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 1) {
                        // The "data" object is parsed on its own into AnswerEntity; a missing
                        // object throws and falls to the data-error dialog.
                        AnswerEntity result = new Gson().fromJson(json.optJSONObject("data").toString(), AnswerEntity.class);
                        releaseVideo();
                        AnswerDialogHelper.showAnswerResultDialog(getActivity(), result, questionStartTime, resultCallback, 0);
                    } else {
                        releaseVideo();
                        AnswerDialogHelper.showExceptionDialog(getActivity(), json.optString("message"), resultCallback);
                    }
                } catch (Exception e) {
                    Logger.debug("GuessVideoFragment", "submitAnswer error:" + e.getMessage());
                    releaseVideo();
                    AnswerDialogHelper.showExceptionDialog(getActivity(), "数据异常", resultCallback);
                }
            }
        });
    }

    /**
     * Held as a field so one callback outlives each request; it is recreated in onCreateView after
     * onDestroyView clears it.
     */
    private RewardCallback resultCallback = new RewardCallback(this);


    @Override
    public void onResume() {
        super.onResume();
        onLazyLoad();
        enterPage();
        try {
            // On resumes after the first, playback restarts after a one-second delay. Without a
            // current library player a new looping source is set up; otherwise the paused one
            // continues.
            if (videoView != null && videoView.fullVideo != null && question != null&&!firstResume5) {
                videoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Jzvd.CURRENT_JZVD == null) {
                                JZDataSource jzvdDataSource = new JZDataSource(BaseApplication.getProxy().getProxyUrl(question.getData().getSubject_info().getPlay_url()), "");
                                jzvdDataSource.looping = true;
                                videoView.fullVideo.setUp(jzvdDataSource, 0, JZMediaSystem.class);
                                videoView.fullVideo.startVideo();
                            } else {
                                Jzvd.goOnPlayOnResume();
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {

        }
        firstResume5 = false;
        // The barrage manager is initialized again on every resume.
        BarrageManager.getInstance().init(getContext());
        if (Objects.equals(AppConfig.bgmFlag, "s2")) {
            Logger.debug("playFromRawFileLooper", "1");
            MusicPlayer.getBackground().playLoop(getContext(), R.raw.suppose_home_bg);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dialogs opened earlier keep their own reference; onCreateView sets a new callback.
        resultCallback = null;
        // Stops account events from reaching a fragment whose views are gone.
        UserAccountManager.getInstance().removeAccountListener(this);
    }

    private void hideRedGuide() {
        // Only when reviewing equals 1 are the red icons and guide layout hidden; otherwise they
        // stay as inflated.
        if (AppConfig.reviewing == 1) {
            videoView.hideRedIcons();
            guideRedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageName() {
        return "p_answer";
    }

    /**
     * Uses a weak reference so the result dialogs do not keep the fragment alive. Every method
     * returns early once the fragment is collected, then loads a question and turns coin updates
     * back on.
     */
    static class RewardCallback implements AnswerDialogHelper.AnswerCallback {
        WeakReference<GourmetFragment> fragmentRef;

        public RewardCallback(GourmetFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAdWatched() {
            if (fragmentRef == null) {
                return;
            }
            if (fragmentRef.get() == null) {
                return;
            }
            Logger.debug("GuessVideoFragment", "onWatchAd");
            if (fragmentRef.get().question == null) {
                fragmentRef.get().loadQuestion("0", "0");
            } else {
                fragmentRef.get().loadQuestion("1", "" + fragmentRef.get().question.getData().getQuestion_id());

            }
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().enterPage();
        }

        @Override
        public void onReward() {
            if (fragmentRef == null) {
                return;
            }
            if (fragmentRef.get() == null) {
                return;
            }
            Logger.debug("GuessVideoFragment", "onReward");
            fragmentRef.get().loadQuestion("0", "0");
            MusicPlayer.getInstance().playOnce(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            fragmentRef.get().titleView.setCanUpdateCoin(true);
        }

        @Override
        public void onRewardDouble() {
            if (fragmentRef == null) {
                return;
            }
            if (fragmentRef.get() == null) {
                return;
            }
            Logger.debug("GuessVideoFragment", "onRewardDouble");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            MusicPlayer.getInstance().playOnce(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
        }

        @Override
        public void onJump() {
            if (fragmentRef == null) {
                return;
            }
            if (fragmentRef.get() == null) {
                return;
            }
            Logger.debug("GuessVideoFragment", "onJump");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().enterPage();
        }
    }
}
