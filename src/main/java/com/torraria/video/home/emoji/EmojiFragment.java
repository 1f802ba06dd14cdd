/*
 * Runs a quiz page that shows one question at a time. loadQuestion posts for a question and builds
 * a shuffled option list from the wrong answers plus the subject name, which is the correct
 * answer. It hands that list to the adapter and the header view. Tapping an option calls
 * submitAnswer, whose reply opens a result or error dialog. The dialog reports back through
 * RewardCallback, which loads the next question, or reloads the same one as a revive. The
 * question, the option list and audioMode are shared, and audioMode decides whether background
 * music plays on visibility and lifecycle changes.
 */
package com.torraria.video.home.emoji;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lannevel.box.message.HomeNavigationMessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.customview.TitleView;
import com.torraria.video.customview.DrawHeaderView;
import com.torraria.video.home.answer.adapter.AnswerListAdapter;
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
import org.greenrobot.eventbus.Subscribe;
import answer.core.FastClickGuard;
import answer.core.Logger;
import answer.core.MusicPlayer;
import answer.core.NetworkUtils;
import answer.core.PopupBuilder;
import answer.core.SpUtils;
import answer.core.TongdunCallBack;
import answer.core.Throttle;
import answer.core.UserAccountManager;
import answer.core.VideoPreloader;

/**
 * Implements the account listener so that a login change reloads the question and an account
 * update refreshes the amounts in the title.
 */
public class EmojiFragment extends BaseFragment implements UserAccountManager.AccountListener {
    private RelativeLayout containerLayout;
    private AnswerListAdapter answerAdapter;
    private List<AnswerModule> answerModules;
    private RecyclerView questionList;
    private DrawHeaderView headerView;
    private TitleView titleView;
    /**
     * Last successfully parsed question reply. It stays null until the first load succeeds, and
     * submitAnswer, renderQuestion and the barrage restart all return early or skip work while it
     * is null.
     */
    private QuestionEntity question;
    private int retryCount = 0;
    /**
     * Set while the first-entry guide dialog is up and cleared by that dialog's dismiss listener.
     */
    private boolean dialogShowing = false;
    /**
     * Prevents a second submission while one is in flight. submitAnswer sets it just before the
     * request, and both the success and error paths clear it.
     */
    protected AtomicBoolean submitting = new AtomicBoolean(false);
    /**
     * Moment the current question was parsed, passed to the result dialog together with the
     * verdict.
     */
    private long startTime;
    private View rootView;
    private String currentPlayUrl;//当前视频的链接

    private String lastPlayUrl;

    /*------------开奖入口-----------*/
    private View lotteryLayout;
    private TextView lotteryText;
    private LottieAnimationView lotteryAnimation;
    private ImageView lotteryImage;
    private View answerHeadLayout;
    private LinearLayout netEmptyLayout;//无网络
    private RelativeLayout contentLayout;//内容
    private TextView endText;
    private View guideView;
    private TextView coinText;
    /**
     * True when the current question's content type is anything other than "vcr". Only in this
     * mode does the looping background track play; video questions keep it paused.
     */
    private boolean audioMode = false;

    /**
     * Holds the fragment weakly, so dialogs that keep this callback do not keep the fragment
     * alive. onCreateView replaces it because onDestroyView sets it to null.
     */
    private RewardCallback rewardCallback = new RewardCallback(this);

    /**
     * The host calls this as the page gains or loses visibility. It publishes the flag to the
     * video player and runs the lazy popups and title refresh once firstResume is false. The loop
     * music starts only when the page is visible and in audio mode; in every other case it is
     * paused.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("GuessVideoFragment", "setUserVisibleHint isVisible " + isVisibleToUser);
        AnswerVideoPlayer.isVideoVisible = isVisibleToUser;
        if (isVisibleToUser && !firstResume) {
            onLazyLoad();
            refreshTitle();
        }
        if (isVisibleToUser && audioMode) {
            MusicPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getInstance().pause();
        }
        if (question != null && isVisibleToUser && !firstResume && question == null) {
            loadQuestion("0", "0");
        }
    }

    /**
     * Swaps the content area for the no-network view. While that view is shown, tapping it retries
     * the load with empty relive and question id parameters.
     */
    private void showNetEmpty(boolean show) {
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
     * The null check matters because visibility callbacks can arrive before onCreateView has bound
     * the title view.
     */
    private void refreshTitle() {
        if (titleView != null) {
            titleView.refreshAmounts();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_emoji_video, container, false);
        bindViews();
        rewardCallback = new RewardCallback(this);
        // The first load sends is_relive "0" and an empty question id.
        loadQuestion("0", "");
        UserAccountManager.getInstance().addAccountListener(this);
        if (SpUtils.getBoolean("file_user_data", "is_first_enter_home", true)) {
            if (AppConfig.reviewing != 1) {
                SpUtils.putBoolean("file_user_data", "is_first_enter_home", false);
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
        // Checks registration first, so the subscriber is registered once even if the view is
        // created again.
        if (!BusManager.getDefault().isRegistered(this)) {
            BusManager.getDefault().register(this);
        }
        Logger.debug("setUserVisibleHint", ">>onCreateView ");

        return rootView;
    }


    /**
     * Looks up each view once and sets up a single-column vertical grid for the options. The
     * option list starts empty here and is refilled by every successful load. It finishes by
     * applying the review-mode header state and the lottery entry's visibility.
     */
    private void bindViews() {
        headerView = rootView.findViewById(R.id.video_header_view);
        answerHeadLayout = rootView.findViewById(R.id.layout_answer_head);
        netEmptyLayout = rootView.findViewById(R.id.layout_net_empty);
        contentLayout = rootView.findViewById(R.id.layout_content);
        endText = rootView.findViewById(R.id.tv_end_text);
        questionList = rootView.findViewById(R.id.recycler_question);
        coinText = rootView.findViewById(R.id.coin_tv_et);
        containerLayout = rootView.findViewById(R.id.layout_container);
        titleView = rootView.findViewById(R.id.title_view);
        answerModules = new ArrayList<>();
        answerAdapter = new AnswerListAdapter(getActivity());
        GridLayoutManager l = new GridLayoutManager(getActivity(), 1);
        l.setOrientation(GridLayoutManager.VERTICAL);
        questionList.setLayoutManager(l);
        questionList.setAdapter(answerAdapter);
        lotteryLayout = rootView.findViewById(R.id.lay_lottery2);
        lotteryText = rootView.findViewById(R.id.tv_lottery);
        lotteryAnimation = rootView.findViewById(R.id.img_lottery3);
        lotteryImage = rootView.findViewById(R.id.img_lottery4);
        guideView = rootView.findViewById(R.id.img_guide_item);
        initHeaderState();
        setupLotteryEntry();
    }

    /**
     * The entry is hidden when AppConfig.dayInFlag is 0 and shown for any other value; the click
     * listener is attached either way. A click is dropped when Throttle reports the same view id
     * as too recent. Otherwise it hides the pulsing guide, reports the click event and fetches the
     * lucky-day info through leavePage.
     */
    private void setupLotteryEntry() {
        if (AppConfig.dayInFlag == 0) {
            lotteryLayout.setVisibility(View.GONE);
        } else {
            lotteryLayout.setVisibility(View.VISIBLE);
        }
        lotteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Throttle.shouldThrottle(view.getId())) {
                    return;
                }
                if (guideView != null && guideView.getVisibility() == View.VISIBLE)
                    guideView.setVisibility(View.GONE);
                BoxTrackerReporter.reportEvent("u_click_reward_icon",null);
                leavePage();
            }
        });
    }

    /**
     * Sets the slide-in layout animation, then notifies the adapter and schedules the animation,
     * so the freshly bound option rows play it on the next layout pass.
     */
    private void animateQuestionList(RecyclerView view) {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(view.getContext(), R.anim.layout_animation_from_right);
        view.setLayoutAnimation(controller);
        view.getAdapter().notifyDataSetChanged();
        view.scheduleLayoutAnimation();
    }

    /**
     * is_relive:0|1  是否复活
     * question_id 题目id
     */
    private void loadQuestion(String isRelive, String questionId) {
        Logger.debug("setUserVisibleHint", ">>loadData ");
        // Without a connection, the no-network view is shown and no request is sent; a tap on that
        // view calls back into this method.
        if (!NetworkUtils.isConnected(getActivity())) {
            showNetEmpty(true);
            return;
        }
        // The reply is handled by its code field. Code 1 renders the question, -404 hides the
        // header and fetches the end text, and any other code shows the server message, or a fixed
        // retry text when the message is empty.
        PostRequest loadRequest = RetrofitHttpManager.post("https://answer.example/game/get_question")
                .params("is_relive", isRelive)
                .params("question_id", questionId);
        loadRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(ApiException e) {
                Logger.error(e);
                Logger.debug("GuessVideoFragment", "onError question=e " + e);
                showNetEmpty(true);
            }

            public void handleResponse(String data) {
                Logger.debug("GuessVideoFragment", "question=" + data);
                try {
                    // Any parse failure below lands in the catch and shows the no-network view.
                    // That includes a null data or subject object that is dereferenced.
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.optInt("code") == 1) {
                        showNetEmpty(false);
                        // The same text is parsed twice: once as a JSONObject to read the code,
                        // and once into QuestionEntity to read the fields.
                        question = GsonUtils.getGson().fromJson(data, QuestionEntity.class);
                        startTime = System.currentTimeMillis();

                        HashMap<String, String> map = new HashMap<>();
                        map.put("musicId", question.getData().getMusic_id());
                        BoxTrackerReporter.reportEvent("b_answer_show", map);
                        // Content type "vcr" marks a video question: audio mode is off and the
                        // next subject's URL is preloaded. Any other type switches to audio mode
                        // and starts the loop unless it is already playing.
                        if (question.getData().getSubject_info().getContent_type().equals("vcr")) {
                            audioMode = false;
                            String playUrl = question.getData() == null || question.getData().getSubject_info() == null ? "" : question.getData().getSubject_info().getPlay_url();
                            String nextPlayUrl = question.getData() == null || question.getData().getNext_subject_info() == null ? "" : question.getData().getNext_subject_info().getPlay_url();
                            //预加载下一视频
                            VideoPreloader.getInstance().preload(nextPlayUrl);
                            currentPlayUrl = playUrl;
                            lastPlayUrl = playUrl;
                        } else {
                            audioMode = true;
                            if (!MusicPlayer.getInstance().loopPlayer.isPlaying()) {
                                MusicPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
                            }
                        }

                        // Options are rebuilt from scratch on each load. Every wrong answer gets
                        // wrong_status 1 and its own mask, then the subject itself is appended
                        // with mask 0. For example, two wrong answers give a three-item list.
                        if (answerModules.size() > 0) {
                            answerModules.clear();
                        }
                        for (int i = 0; i < question.getData().getSubject_info().getError_answer().size(); i++) {
                            AnswerModule answerModule = new AnswerModule();
                            answerModule.setAnswer_id(question.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                            answerModule.setAnswer_name(question.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                            answerModule.setWrong_status(1);
                            answerModule.setWrong_mask(question.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                            answerModules.add(answerModule);
                        }
                        AnswerModule answerModule = new AnswerModule();
                        answerModule.setAnswer_id(question.getData().getSubject_info().get_id());
                        answerModule.setAnswer_name(question.getData().getSubject_info().getSubject_name());
                        // On a hard question, even the correct option carries wrong_status 1;
                        // otherwise it carries 0.
                        if (question.getData().getIf_hard()) {
                            answerModule.setWrong_status(1);
                        } else {
                            answerModule.setWrong_status(0);
                        }
                        answerModule.setWrong_mask(0);
                        answerModules.add(answerModule);

                        // Shuffling randomizes where the correct option sits. submitAnswer reads
                        // answer_id from this same list by the tapped position, so the adapter's
                        // positions must follow this order.
                        Collections.shuffle(answerModules);

                        headerView.setVisibility(View.VISIBLE);
                        headerView.bindQuestion(getActivity(), question);
                        answerAdapter.setAnswerList(answerModules);

                        // renderQuestion runs after the adapter has the new list, so the layout
                        // animation covers the new rows. The review-mode header state is applied
                        // again after the header has been rebound.
                        renderQuestion();
                        showNoviceGuide();
                        initHeaderState();
                        headerView.updatePairedView(question);

                        if (Objects.equals("com.together.answer", "com.funny.emoji") && AppConfig.guideOptimizeFlag.equals("s2")) {
                            int gameLevel = question.getData().getGame_level();
                            int score = question.getData().getNovice_extract();
                            int noviceExtractNum = question.getData().getNovice_extract_num();
                            if (noviceExtractNum != 0 && gameLevel >= noviceExtractNum && score == 0) {
                                HomeNavigationMessageEvent event = new HomeNavigationMessageEvent(0);
                                BusManager.getDefault().post(event);
                            }

                        }

                    } else if (jsonObject.optInt("code") == -404) {
                        // Code -404 is treated as "no more questions": the header is hidden and
                        // the end text is fetched from the behaviors config.
                        headerView.setVisibility(View.GONE);
                        fetchBehaviorConfig();
                    } else {
                        Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(jsonObject.optString("message")) ? "请重试" : jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Logger.error("GuessVideoFragment", e);
                    Logger.debug("GuessVideoFragment", "onError =e " + e);
                    showNetEmpty(true);
                }
            }
        });
    }

    /**
     * On code 1, stores data.end_text in AppConfig and renders again, which shows the end screen
     * when that text is non-empty. Request errors and parse failures are ignored and leave the
     * screen as it was.
     */
    private void fetchBehaviorConfig() {
        PostRequest loadRequest = RetrofitHttpManager.post("https://answer.example/behaviors/config");
        loadRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(ApiException e) {

            }

            public void handleResponse(final String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if (code == 1) {
                        AppConfig.endText = dataObj.optString("end_text");
                        renderQuestion();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Runs only while the page is visible, and only when the question's show_novice_extract equals
     * 1.
     */
    private void showNoviceGuide() {
        if (!getUserVisibleHint()) return;
        if (question != null && question.getData().getShow_novice_extract() == 1) {
            AnswerDialogHelper.showNewWithdrawGuide(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("GuessVideoFragment", "onPause ");
        if (audioMode)
            MusicPlayer.getInstance().pause();
        if (headerView != null) {
            headerView.stopBarrage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("GuessVideoFragment", "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
        if (audioMode && getUserVisibleHint() && !MusicPlayer.getInstance().effectPlayer.isPlaying()) {
            MusicPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getInstance().pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("GuessVideoFragment", "onDestroy ");
        MusicPlayer.getInstance().release();
        BusManager.getDefault().unregister(this);
    }

    /**
     * Has two outcomes. If AppConfig.endText is non-empty, it shows that text as HTML, hides the
     * options, the question views and the progress bar, and returns. Otherwise, when a question is
     * loaded, the options animate in and the tap handler and lottery entry are set up. endText is
     * read from AppConfig on every call, so once it is set, later renders keep showing the end
     * screen.
     */
    private void renderQuestion() {
        showNetEmpty(false);
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            //问题答完了，展示结束文案
            endText.setVisibility(View.VISIBLE);
            endText.setText(Html.fromHtml(AppConfig.endText));
            questionList.setVisibility(View.GONE);
            headerView.hideQuestionViews();
            headerView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            return;
        }

        if (question == null) return;

        animateQuestionList(questionList);
        bindSubjectName();
        // A tap is dropped if it follows the previous one too closely. A logged-out user gets the
        // login dialog instead of a submission.
        answerAdapter.setItemClickListener(new AnswerListAdapter.OnAnswerClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                if (!UserAccountManager.getInstance().isUserLogin()) {
                    AnswerDialogHelper.showWxLoginDialog(getActivity());
                    return;
                }
                submitAnswer(pos);
            }
        });
        answerHeadLayout.setVisibility(View.VISIBLE);

        //渲染成功之后处理入口
        if (question.getData().getDay_icon() != null) {
            // The entry's text and style come from day_icon; when day_icon is missing, the entry
            // keeps its previous look.
            lotteryText.setText(question.getData().getDay_icon().getBottom_desc());
            //icon_status 入口样式 0图片 1 动画
            if (question.getData().getDay_icon().getIcon_status() == 0) {
                lotteryAnimation.setVisibility(View.INVISIBLE);
                lotteryAnimation.cancelAnimation();
                lotteryImage.setVisibility(View.VISIBLE);
            } else {
                // The stored flag defaults to true, so the pulsing guide runs on the first
                // animated render only; the flag is then written false.
                boolean hasShowLottieGuide = SpUtils.getBoolean("file_answer_data", "key_show_lottie_guide", true);
                if (hasShowLottieGuide) {
                    guideView.setVisibility(View.VISIBLE);
                    // Scales the guide from 1.0 to 1.15 and back on both axes, 500 ms per cycle,
                    // repeating without end.
                    AnimatorSet mAnimSet = new AnimatorSet();
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(guideView, "scaleX", 1.0f, 1.15f, 1.0f);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(guideView, "scaleY", 1.0f, 1.15f, 1.0f);
                    animator1.setRepeatCount(ValueAnimator.INFINITE);
                    animator2.setRepeatCount(ValueAnimator.INFINITE);
                    mAnimSet.setDuration(500);
                    mAnimSet.setInterpolator(new DecelerateInterpolator());
                    mAnimSet.play(animator1).with(animator2);
                    mAnimSet.start();
                    SpUtils.putBoolean("file_answer_data", "key_show_lottie_guide", false);
                }
                lotteryAnimation.setVisibility(View.VISIBLE);
                lotteryImage.setVisibility(View.GONE);
                // Both the animation JSON and its image folder are read from the app's assets; the
                // animation loops forever.
                lotteryAnimation.setImageAssetsFolder("images_day_reward");
                lotteryAnimation.setAnimation("data_day_reward.json");
                lotteryAnimation.setRepeatCount(ValueAnimator.INFINITE);
                lotteryAnimation.playAnimation();
            }
        }

    }

    /**
     * Passes the correct option's name to the adapter for its second-step guide.
     */
    private void bindSubjectName() {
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
        refreshTitle();
    }

    /**
     * Three guards block a submission: no question is loaded, the throttle fires, or a request is
     * still in flight.
     */
    private void submitAnswer(int index) {
        if (question == null) return;
        if (Throttle.shouldThrottle()) return;
        if (submitting.get()) {
            return;
        }
        // Two elapsed times come from stored millisecond stamps. local_used_time is now minus the
        // first-use stamp, and agreement_time is the agreement stamp minus the first-use stamp.
        // Each is zero when its stamp is missing, and each is sent in whole seconds. For example,
        // a first-use stamp 90,500 ms before now gives local_used_time 90.
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext());

        //首次使用本地时间
        long fistTime = helper.getLong("local_used_time", 0);
        long used_time = 0;
        long left_time = 0;
        if (fistTime > 0) {
            long onAppStartTime = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("agreement_time", 0);
            used_time = System.currentTimeMillis() - fistTime;
            if (onAppStartTime > 0) {
                left_time = onAppStartTime - fistTime;
            }
        }
        //上报使用的时间
        long local_used_time = used_time / 1000;
        Logger.debug("GuessVideoFragment", "loadData  local_used_time>>" + local_used_time);
        //上报同意协议使用的时间
        long agreement_time = left_time / 1000;
        Logger.debug("GuessVideoFragment", "loadData  agreement_time>>" + agreement_time);
        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", "" + question.getData().getQuestion_id());
        // index is the adapter position, and it indexes the shuffled answerModules directly.
        params.put("answer_id", "" + answerModules.get(index).getAnswer_id());
        params.put("local_used_time", local_used_time + "");// 上报的是使用的时间
        params.put("agreement_time", agreement_time + "");

        Logger.debug("GuessVideoFragment", "question_id=" + question.getData().getQuestion_id() + "video=" + answerModules.get(index).getAnswer_id());
        // The flag is set just before the request goes out. Coin updates in the title stay off
        // until a RewardCallback method turns them back on.
        submitting.set(true);
        titleView.setCanUpdateCoin(false);
        if (audioMode)
            MusicPlayer.getInstance().pause();
        PostRequest postRequest = RetrofitHttpManager.post("https://answer.example/game/submit_answer").params(params);
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            // Clears the flag so the user can answer again, and shows a network error dialog tied
            // to the same callback.
            @Override
            public void onError(ApiException e) {
                submitting.set(false);
                AnswerDialogHelper.showExceptionDialog(getActivity(), "网络异常", rewardCallback);

            }

            public void handleResponse(final String data) {
                Logger.debug("GuessVideoFragment", "submitAnswer=" + data);
                // Cleared before parsing, so a parse failure still allows another submission.
                submitting.set(false);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Code 1 carries the verdict in data, which is shown in the result dialog with
                    // the question's start time. Any other code shows the server message, and a
                    // parse failure shows a data error dialog.
                    if (jsonObject.optInt("code") == 1) {
                        String ansEntityStr; // 答案评价实体

                        ansEntityStr = jsonObject.optJSONObject("data").toString();
                        //提交成功
                        AnswerEntity answerEntity = new Gson().fromJson(ansEntityStr, AnswerEntity.class);
                        AnswerDialogHelper.showAnswerResultDialog(getActivity(), answerEntity, startTime, rewardCallback,0);
                    } else {
                        AnswerDialogHelper.showExceptionDialog(getActivity(), jsonObject.optString("message"), rewardCallback);
                    }
                } catch (Exception e) {
                    Logger.debug("GuessVideoFragment", "submitAnswer error:" + e.getMessage());
                    AnswerDialogHelper.showExceptionDialog(getActivity(), "数据异常", rewardCallback);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        onLazyLoad();
        refreshTitle();
        boolean barrageStatus = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (headerView != null && question != null && barrageStatus)
            headerView.startBarrage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent messageEvent) {
        if (messageEvent.code == 1)
            headerView.addBarrageMessage(messageEvent);
    }

    @Override
    public void onLazyLoad() {
        if (!getUserVisibleHint()) return;
        PopupBuilder.with(this).setEnabled(true).init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rewardCallback = null;
        UserAccountManager.getInstance().removeAccountListener(this);
    }

    /**
     * Each method returns at once if the fragment has been collected. Otherwise it reloads a
     * question and turns on the coin updates that submitAnswer paused.
     */
    static class RewardCallback implements AnswerDialogHelper.AnswerCallback {

        WeakReference<EmojiFragment> fragmentRef;

        public RewardCallback(EmojiFragment fragment) {
            this.fragmentRef = new WeakReference<EmojiFragment>(fragment);
        }

        @Override
        public void onAdWatched() {
            if (fragmentRef == null || fragmentRef.get() == null) return;
            Logger.debug("GuessVideoFragment", "onWatchAd");
            if (fragmentRef.get().question == null) {
                fragmentRef.get().loadQuestion("0", "0");
            } else {
                fragmentRef.get().loadQuestion("1", "" + fragmentRef.get().question.getData().getQuestion_id());
            }
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().refreshTitle();
        }

        @Override
        public void onReward() {
            if (fragmentRef == null || fragmentRef.get() == null) return;
            Logger.debug("GuessVideoFragment", "onReward");
            fragmentRef.get().loadQuestion("0", "0");
            MusicPlayer.getInstance().playOnce(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            fragmentRef.get().titleView.setCanUpdateCoin(true);
        }

        @Override
        public void onRewardDouble() {
            if (fragmentRef == null || fragmentRef.get() == null) return;
            Logger.debug("GuessVideoFragment", "onRewardDouble");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            MusicPlayer.getInstance().playOnce(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
        }

        @Override
        public void onJump() {
            if (fragmentRef == null || fragmentRef.get() == null) return;
            Logger.debug("GuessVideoFragment", "onJump");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().refreshTitle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final PersonRefreshMessageEvent messageEvent) {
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
    public void onMessageEvent(final AnswerRefreshMessageEvent messageEvent) {
        if (messageEvent.code == 1) {
            loadQuestion("0", "0");
        } else if (messageEvent.code == 2) {
            enterPage();
        }
    }

    /**
     * Acts only while the lottery entry is visible: the animation view is hidden and the static
     * image is shown, but the animation is not cancelled here.
     */
    public void enterPage() {
        if (lotteryLayout != null && lotteryLayout.getVisibility() == View.VISIBLE) {
            lotteryAnimation.setVisibility(View.INVISIBLE);
            lotteryImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When reviewing equals 1, hides the reward views and the progress layout. For any other value
     * it changes nothing, so it never shows them again.
     */
    private void initHeaderState() {
        if (AppConfig.reviewing == 1) {
            headerView.hideRewardViews();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }
    }


    /**
     * Fetches the lucky-day info and shows it in the luck list dialog. The raw reply goes to the
     * base callback's onSuccess before parsing, and parse failures are only logged.
     */
    public void leavePage() {
        PostRequest loadRequest = RetrofitHttpManager.post("https://answer.example/reward/lucky_day_info");
        loadRequest.execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            public void handleResponse(final String data) {
                super.onSuccess(data);
                Logger.debug("getLuckData", data);
                try {
                    LuckListEntry entry = new Gson().fromJson(data, LuckListEntry.class);
                    AnswerDialogHelper.showLuckListDialog(getContext(), entry);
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


}
