/*
 * Runs the answer tab of the app as StartTest launches it, against a fresh BackendServer. setUp
 * waits until the server's config turns review mode off, then keeps the server-side user. Tests
 * pick answers by their visible text, wait for the dialog that follows, and check the title bar,
 * the user's server state, toasts and server.calls. To jump the game forward, a test writes server
 * state such as q_index or game_level and calls reload, which hands the fragment a refresh event
 * directly. Dialog rows are claimed with real touch events sent through tap, and texts are
 * gathered with StartTest's collect.
 */
package com.torraria.video.home.together;

import static com.torraria.video.home.StartTest.collect;
import static com.torraria.video.home.StartTest.question;
import static com.torraria.video.home.StartTest.texts;
import static com.torraria.video.home.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannevel.box.R;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.torraria.video.customview.TitleView;
import com.torraria.video.home.HomeActivity;
import com.torraria.video.home.StartTest;
import com.torraria.video.home.me.PersonFragment;
import com.torraria.video.lottery.LotteryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import answer.core.AppConfig;
import answer.core.UserAccountManager;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PictureFragmentTest {
    private BackendServer server;
    private HomeActivity activity;
    private BackendServer.User user;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        StartTest.freshStart();
        activity = StartTest.startApp();
        // The app starts before its config arrives, so tests wait until the server's config has
        // switched review mode off and the normal game is showing.
        waitFor(() -> AppConfig.reviewing == 0);
        user = server.user(UserAccountManager.getInstance().getYid());
    }

    @After
    public void tearDown() {
        StartTest.closeAll();
    }

    /**
     * Searches only the current fragment's views for ones containing the text and clicks the first
     * match. The looper is then idled so the click's immediate work has run.
     */
    private void tapText(String text) {
        View root = StartTest.currentFragment(activity).getView();
        List<View> found = new ArrayList<>();
        root.findViewsWithText((ArrayList<View>) (List<?>) found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no " + text, found.isEmpty());
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the latest dialog is showing and holds the given view, so a dialog shown earlier
     * doesn't satisfy the wait.
     */
    private Dialog waitForDialogWith(int id) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** What the bus hands the tab on AnswerRefreshMessageEvent 1 (screens of other tests may still listen on the bus). */
    private void reload() {
        ((PictureFragment) StartTest.currentFragment(activity)).onMessageEvent(new AnswerRefreshMessageEvent(1));
    }

    @Test
    public void aRightAnswerRaisesTheBalanceTheTitleBarShows() throws Exception {
        TitleView title = activity.findViewById(R.id.title_view);
        // A fresh user starts with 0 coins; "熊猫" is the right answer to question 0.
        assertEquals("0", title.coinText.getText().toString());
        tapText("熊猫");
        Dialog right = waitForDialogWith(R.id.tv_get_reward);
        // Four seconds of looper time pass before the claim view is checked, and it must have a
        // non-zero height by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View claim = right.findViewById(R.id.tv_get_reward);
        assertTrue(claim.getHeight() > 0);
        claim.performClick();
        waitFor(() -> texts(activity).contains(question(1)));
        // The claim pays 300 coins and raises the level to 1, and the title bar follows the
        // server's balance.
        waitFor(() -> "300".equals(title.coinText.getText().toString()));
        assertEquals(300, user.getInt("gold_coin_balance", 0));
        assertEquals(1, user.getInt("game_level", 0));
    }

    @Test
    public void theRewardedVideoDoublesARightAnswersReward() throws Exception {
        // The right-answer dialog's other button doubles the 300-coin reward, giving 600 on the
        // server.
        tapText("熊猫");
        Dialog right = waitForDialogWith(R.id.tv_answer_right_btn);
        right.findViewById(R.id.tv_answer_right_btn).performClick();
        waitFor(() -> user.getInt("gold_coin_balance", 0) == 600);
        List<String> toast = new ArrayList<>(); // the confirmation: desc, then dialog_info.strTitleInfo
        waitFor(() -> ShadowToast.getLatestToast() != null && collectInto(toast, ShadowToast.getLatestToast().getView()).contains("+300金币"));
        // The confirmation toast's view holds exactly two texts.
        assertEquals(2, toast.size());
        waitFor(() -> texts(activity).contains(question(1)));
    }

    @Test
    public void aWrongAnswerShowsTheWrongDialogAndReviveReloadsTheSameQuestion() throws Exception {
        // "考拉" is a wrong answer, so the wrong dialog shows and the level stays 0.
        tapText("考拉");
        Dialog wrong = waitForDialogWith(R.id.ib_watch_ad);
        assertEquals(0, user.getInt("game_level", 0));
        // Counting question loads before the tap shows that the revive actually requested a new
        // load.
        int loads = count("game/get_question");
        wrong.findViewById(R.id.ib_watch_ad).performClick();
        waitFor(() -> count("game/get_question") > loads);
        waitFor(() -> texts(activity).contains("熊猫"));
        // After the revive, question 0 is still shown, q_index is still 0 and no q_failed key was
        // written.
        assertTrue(texts(activity).contains(question(0)));
        assertEquals(0, user.getInt("q_index", 0));
        assertFalse(user.state.containsKey("q_failed"));
    }

    @Test
    public void threeRightAnswersOpenTheHeadersLuckyEntryAndRaiseTheLevel() throws Exception {
        // At level 3 the reload shows the header's lucky entry, and the level label updates only
        // after the user info is refreshed.
        user.state.put("game_level", 3);
        reload();
        View lucky = activity.findViewById(R.id.red_cg_anim);
        waitFor(() -> lucky.getVisibility() == View.VISIBLE);
        UserAccountManager.getInstance().refreshUserInfo();
        TextView level = activity.findViewById(R.id.tv_lv);
        waitFor(() -> "LV.2".contentEquals(level.getText()));
        // The lucky entry leads to the me tab.
        lucky.performClick();
        waitFor(() -> StartTest.currentFragment(activity) instanceof PersonFragment);
    }

    @Test
    public void aConfiguredQuestionnaireShowsAfterARightAnswer() throws Exception {
        // A one-question config is loaded into AppConfig first, so the right answer is followed by
        // the questionnaire dialog.
        user.state.put("config.answer_conf", JSON.parseArray("[{id:1,is_many:0,question:'年龄',answer_list:['18岁以下','18岁以上']}]"));
        AppConfig.requestConfig();
        waitFor(() -> AppConfig.answerConf != null && AppConfig.answerConf.length() > 0);
        tapText(BackendServer.dataArray("questions.json").getJSONObject(0).getString("subject_name"));
        waitForDialogWith(R.id.recyclerview_question).dismiss(); // closing it moves on, as submitting does
        waitFor(() -> texts(activity).contains(question(1)));
    }

    @Test
    public void aTimedOutQuestionIsSubmittedAndTheNextOneLoads() throws Exception {
        // Starting at q_index 2 shows a 10 s countdown; 11 s of looper time lets it expire. The
        // app then submits a timeout: one game counted, level still 0, and question 3 loaded.
        user.state.put("q_index", 2);
        reload();
        waitFor(() -> texts(activity).contains("10s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitFor(() -> texts(activity).contains(question(3)));
        assertEquals("题目超时", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.getInt("total_game_count", 0));
        assertEquals(0, user.getInt("game_level", 0));
    }

    @Test
    public void afterTheLastQuestionTheEndTextShows() throws Exception {
        // Setting q_index to the number of questions puts it past the last one, so the end text
        // shows and no answer options do.
        user.state.put("q_index", BackendServer.dataArray("questions.json").size());
        reload();
        waitFor(() -> texts(activity).contains("今天的题目答完了，明天再来"));
        assertFalse(texts(activity).contains("熊猫"));
    }

    @Test
    public void aLevelRedPacketIsPaidOnce() throws Exception {
        // At level 2 the level dialog has a claimable row; claiming it marks level_claimed_2 and
        // pays 0.3 cash.
        user.state.put("game_level", 2);
        TitleView title = activity.findViewById(R.id.title_view);
        title.getLevelData();
        Dialog levels = waitForDialogWith(R.id.btn_status);
        claimFirstClaimableRow(levels.getWindow().getDecorView());
        waitFor(() -> user.state.containsKey("level_claimed_2") && user.getDouble("cash_balance", 0) > 0);
        assertEquals(0.3, user.getDouble("cash_balance", 0), 1e-9);
    }

    @Test
    public void aWeChatUserClocksInOnce() throws Exception {
        UserAccountManager account = UserAccountManager.getInstance();
        // The clock-in list is opened only after the tourist has logged in through WeChat and has
        // an open id.
        account.loginWithWechatByTourists("wx-clock");
        waitFor(() -> !account.isTourist() && !account.getWechatOpenId().isEmpty());
        user.state.put("game_level", 2);
        TitleView title = activity.findViewById(R.id.title_view);
        title.getMakeMoneyData();
        Dialog clocks = waitForDialogWith(R.id.btn_status);
        claimFirstClaimableRow(clocks.getWindow().getDecorView());
        waitFor(() -> user.state.containsKey("clock_claimed_0") && user.getDouble("cash_balance", 0) > 0);
        // The first clock-in row pays 0.5 cash and marks clock_claimed_0.
        assertEquals(0.5, user.getDouble("cash_balance", 0), 1e-9);
    }

    @Test
    public void aTinyRedPacketOpensOnceItsTimeHasCome() throws Exception {
        activity.findViewById(R.id.red_view_content).performClick();
        // The tiny-red-packet popup asks for tasks/small_list, and its item exists only after the
        // reply has filled the grid.
        waitFor(() -> server.calls.contains("tasks/small_list"));
        for (int i = 0; i < 100 && findPopupItem() == null; i++) { // the popup's grid is laid out on frames
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10); // and filled when the list arrives
        }
        Thread.sleep(1100); // the title bar's tap and the packet's are one Throttle key: 1 s apart
        View popup = findPopupItem();
        assertNotNull(popup);
        popup.performClick();
        waitFor(() -> user.state.containsKey("small_opened_0") && user.getInt("gold_coin_balance", 0) > 0);
        // Opening the first packet marks small_opened_0 and pays 100 coins.
        assertEquals(100, user.getInt("gold_coin_balance", 0));
    }

    @Test
    public void theLotteryPagesRuleEntriesShowTheServersRules() throws Exception {
        activity.findViewById(R.id.yaoyaole).performClick();
        // The entry starts LotteryActivity through the application, so the intent is read from the
        // application's shadow and launched by hand.
        LotteryActivity page = StartTest.launch(LotteryActivity.class, shadowOf(activity.getApplication()).getNextStartedActivity());
        JSONObject rules = BackendServer.dataObject("dialogs.json");
        page.findViewById(R.id.lottery_rules).performClick();
        // Each rule entry's dialog must show text taken from dialogs.json: the scratch rules' top
        // description and first item, then the guess rules' guide.
        waitFor(() -> latestDialogTexts().contains(rules.getJSONObject("ggk_rules").getString("top_desc")));
        assertTrue(latestDialogTexts().contains(rules.getJSONObject("ggk_rules").getJSONArray("items").getJSONObject(0).getString("desc")));
        page.findViewById(R.id.lottery_guess_rules).performClick();
        waitFor(() -> latestDialogTexts().contains(rules.getJSONObject("guess_rules").getString("guide")));
    }

    /**
     * Gathers every text in the latest dialog's window, so the checks can find strings anywhere in
     * its layout.
     */
    private static List<String> latestDialogTexts() {
        List<String> texts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Gives the parent of the tiny-packet item, the view that is clicked, or null while no popup
     * or item exists yet, so it can be polled.
     */
    private View findPopupItem() {
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View item = popup == null ? null : popup.getContentView().findViewById(R.id.tiny_red_pack_item);
        return item == null ? null : (View) item.getParent();
    }

    /** A finger's tap on the middle of the view as laid out, handed to its window as the screen would. */
    private static void tap(View view) {
        // Position in the window plus half the size gives the view's centre, in the coordinates
        // the root view uses for dispatch.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time go through the root's normal touch dispatch,
        // not straight to the view's click listener.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first row's button that says "点击领取". */
    private static void claimFirstClaimableRow(View root) {
        // Fails when no row offers "点击领取", and otherwise taps the first one in view-tree order.
        List<View> found = new ArrayList<>();
        root.findViewsWithText((ArrayList<View>) (List<?>) found, "点击领取", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        tap(found.get(0));
    }

    /**
     * Clears the list before filling it, so repeated polls keep only the latest toast's texts, and
     * returns it so the call can sit inside the wait's condition.
     */
    private static List<String> collectInto(List<String> texts, View view) {
        texts.clear();
        collect(view, texts);
        return texts;
    }

    /**
     * Counts exact matches of the path in the server's call log; 0 when it was never requested.
     */
    private int count(String path) {
        int n = 0;
        for (String c : server.calls) {
            if (c.equals(path)) {
                n++;
            }
        }
        return n;
    }
}
