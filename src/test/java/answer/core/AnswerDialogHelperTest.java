/*
 * Robolectric tests of the answer-flow dialogs, run against an in-process BackendServer. setUp
 * starts from a fresh app, starts the server, logs in as a guest, waits until the server knows
 * that user, and then builds a bare Host activity to show the dialogs on; tearDown stops the
 * server. Each test shows a dialog, clicks its views, and checks the calls list, the server-side
 * user state, toasts and stored flags. Timed steps use idleFor, which moves the main looper's
 * clock forward instead of sleeping.
 */
package answer.core;

import static com.torraria.video.home.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.torraria.video.home.StartTest;
import com.torraria.video.home.answer.entity.AnswerEntity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AnswerDialogHelperTest {

    /**
     * An empty activity is enough to host the dialogs; being a public static nested class lets
     * Robolectric create it by reflection.
     */
    public static class Host extends AppCompatActivity {
    }

    private BackendServer server;
    private BackendServer.User user;
    private AppCompatActivity activity;
    /**
     * Each callback method appends one tag, so a test can assert both which callbacks fired and in
     * what order.
     */
    private final List<String> calls = new ArrayList<>();
    private final AnswerDialogHelper.AnswerCallback callback = new AnswerDialogHelper.AnswerCallback() {
        public void onReward() {
            calls.add("reward");
        }

        public void onRewardDouble() {
            calls.add("double");
        }

        public void onJump() {
            calls.add("jump");
        }

        public void onAdWatched() {
            calls.add("ad");
        }
    };

    @Before
    public void setUp() throws Exception {
        StartTest.freshStart(); // no account of an earlier test class
        server = BackendServer.start();
        UserAccountManager account = UserAccountManager.getInstance();
        account.touristsLogin();
        // touristsLogin returns before the login finishes; the wait covers the login, the
        // user-info load and the server-side record, so user below is never null.
        waitFor(() -> account.isUserLogin() && account.infoReady && server.user(account.getYid()) != null);
        user = server.user(account.getYid());
        // setup() takes the activity through create, start and resume, so dialogs can attach to a
        // visible window.
        activity = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Gson parses this lenient JSON, with unquoted keys and single quotes; right becomes is_right
     * and dialogType picks which dialog opens. For example, answer(0, 0) gives a wrong answer with
     * dialog type 0.
     */
    private static AnswerEntity answer(int right, int dialogType) {
        return new Gson().fromJson("{is_right:" + right + ",reward:0.3,next_extract:5,music_id:'m1',continuous_win:'0',"
                + "dialog_info:{dialogType:" + dialogType + ",reward_type:'cash',strTitleInfo:'答对了',"
                + "strMessageInfo:'获得0.3元',pBtnsInfo:{descs:'领取奖励'}},"
                + "ad_reward_info:{ad_type:'answer',question_id:'q1',task_order_num:'',task_level:''}}", AnswerEntity.class);
    }

    /**
     * Returns the dialog created most recently and fails the test unless that dialog is on screen.
     */
    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Advances the main looper's fake clock and runs whatever work came due, so countdowns finish
     * without real waiting.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void rightAnswerShowsRewardDialogWhoseClaimCallsOnRewardAfterTheCountdown() {
        AnswerDialogHelper.showAnswerResultDialog(activity, answer(1, 0), System.currentTimeMillis(), callback, 0);
        Dialog dialog = shown();
        TextView claim = dialog.findViewById(R.id.tv_get_reward);
        assertEquals("获得0.3元", ((TextView) dialog.findViewById(R.id.tv_reward)).getText().toString());
        // A click before the countdown ends must do nothing, as the empty calls list then shows.
        claim.performClick();
        assertTrue(calls.isEmpty());
        // After four simulated seconds, the button shows the descs text from answer(), and a click
        // now rewards.
        idleFor(4);
        assertEquals("领取奖励", claim.getText().toString());
        claim.performClick();
        assertEquals(List.of("reward"), calls);
    }

    @Test
    public void wrongAnswerShowsErrorDialogWhoseReviveAndNextCallTheCallback() {
        AnswerDialogHelper.showAnswerResultDialog(activity, answer(0, 0), System.currentTimeMillis(), callback, 0);
        Dialog dialog = shown();
        dialog.findViewById(R.id.ib_watch_ad).performClick();
        // One second of looper time lets posted work run before calls is checked.
        idleFor(1);
        assertEquals(List.of("ad"), calls);

        // A second wrong-answer dialog is opened for the "next" path; shown() now returns this new
        // one.
        AnswerDialogHelper.showAnswerResultDialog(activity, answer(0, 0), System.currentTimeMillis(), callback, 0);
        dialog = shown();
        idleFor(4);
        dialog.findViewById(R.id.tv_next_music).performClick();
        // contains rather than equals, because calls still holds "ad" from the first dialog.
        assertTrue(calls.contains("jump"));
    }

    @Test
    public void questionnaireSubmitsTheAnswersPicked() throws Exception {
        // Two questions: the first is single choice (is_many 0) with two answers, and the second
        // is multiple choice with three; dialogType 4 opens the questionnaire built from this
        // config.
        AppConfig.answerConf = new org.json.JSONArray("[{id:1,is_many:0,question:'年龄',answer_list:['18岁以下','18-30岁']},"
                + "{id:2,is_many:1,question:'爱好',answer_list:['音乐','电影','美食']}]");
        AnswerDialogHelper.showAnswerResultDialog(activity, answer(1, 4), System.currentTimeMillis(), callback, 0);
        Dialog dialog = shown();
        RecyclerView list = dialog.findViewById(R.id.recyclerview_question);
        // The dialog's list is measured and laid out by hand so that its rows exist as children
        // for getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View submit = dialog.findViewById(R.id.right);
        submit.performClick();
        idleFor(1);
        // Submitting with nothing picked must not reach the server's answer_summit route.
        assertFalse(server.calls.contains("behaviors/answer_summit"));

        RadioGroup radios = list.getChildAt(0).findViewById(R.id.check_group);
        // Picks the second answer of the single-choice row, "18-30岁".
        radios.getChildAt(1).performClick();
        ViewGroup boxes = list.getChildAt(1).findViewById(R.id.check_box);
        ((CompoundButton) boxes.getChildAt(0)).setChecked(true);
        ((CompoundButton) boxes.getChildAt(2)).setChecked(true);
        list.getAdapter().notifyDataSetChanged(); // the rows bind again, as after a scroll
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The rows are looked up again because rebinding may have replaced the child views; the
        // asserts below prove the picks survived the rebind.
        radios = list.getChildAt(0).findViewById(R.id.check_group);
        boxes = list.getChildAt(1).findViewById(R.id.check_box);
        assertEquals(2, radios.getChildCount());
        assertEquals(3, boxes.getChildCount());
        assertTrue(((CompoundButton) radios.getChildAt(1)).isChecked());
        assertTrue(((CompoundButton) boxes.getChildAt(0)).isChecked() && ((CompoundButton) boxes.getChildAt(2)).isChecked());
        submit.performClick();
        // The dialog closes only after the server answers, so the test waits for that.
        waitFor(() -> !dialog.isShowing());

        // What the server stored: each entry's answer_list must hold exactly the picked texts, in
        // list order.
        JSONArray sent = JSON.parseArray(user.getString("questionnaire_answers:config", "[]"));
        assertEquals(List.of("18-30岁"), sent.getJSONObject(0).getJSONArray("answer_list").toJavaList(String.class));
        assertEquals(List.of("音乐", "美食"), sent.getJSONObject(1).getJSONArray("answer_list").toJavaList(String.class));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The local flag records that the questionnaire has been answered.
        assertTrue(SpUtils.getBoolean("file_user_data", "key_question_flag", false));
        // Submitting moves the flow on through onJump alone, with no reward callback.
        assertEquals(List.of("jump"), calls);
    }

    @Test
    public void coinExchangeMovesTheCoinsToCash() throws Exception {
        UserAccountManager account = UserAccountManager.getInstance();
        // Set only on the server; the client learns the new balances through refreshUserInfo.
        user.state.put("gold_coin_balance", 12345);
        user.state.put("cash_balance", 1.0);
        account.refreshUserInfo();
        waitFor(() -> account.getGoldCoinBalance() == 12345);

        Dialog dialog = AnswerDialogHelper.showBalanceGoCashDialog(activity);
        // 12000 of the 12345 coins are exchanged, adding 0.12 to the cash: 1.0 becomes 1.12 and
        // 345 coins remain.
        dialog.findViewById(R.id.right).performClick();
        waitFor(() -> account.getGoldCoinBalance() == 345);

        // The server record and the client's cached balances must agree.
        assertEquals(345, user.getInt("gold_coin_balance", -1));
        assertEquals(1.12, user.getDouble("cash_balance", 0), 1e-9);
        assertEquals(1.12, account.getCashBalance(), 1e-9);
        assertEquals(activity.getString(R.string.flash_coin_exchange_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void luckyDrawShowsTheServersResult() throws Exception {
        // The server user is put on level 3, the same number the dialog is built with below.
        user.state.put("game_level", 3);
        LuckyDrawDialog dialog = new LuckyDrawDialog(activity, 0, 3, null);
        dialog.show();
        dialog.findViewById(R.id.tv_draw).performClick();
        TextView resultView = dialog.findViewById(R.id.tv_result);
        waitFor(() -> { // the server's answer, then the spin
            idleFor(4);
            return resultView.length() > 0;
        });
        String result = resultView.getText().toString();
        // The text must name exactly the cash the server credited, so the result shown comes from
        // the server.
        assertEquals("恭喜获得" + user.getDouble("cash_balance", 0) + "元", result);

        // A second tap on the draw button, once a result is showing, closes the dialog.
        dialog.findViewById(R.id.tv_draw).performClick();
        assertFalse(dialog.isShowing());
        // A new dialog for the same level is refused by the server, and the toast reports the
        // refusal.
        new LuckyDrawDialog(activity, 0, 3, null).show();
        shown().findViewById(R.id.tv_draw).performClick();
        waitFor(() -> "该等级已抽过奖".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该等级已抽过奖", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteCodeBindingRefusesAnEmptyCodeAndAcceptsAValidOne() throws Exception {
        // A second server user whose userId serves as a valid invitation code.
        BackendServer.User inviter = server.newUser();
        final List<String> invited = new ArrayList<>();
        AnswerDialogHelper.showInviteFriendsDialog(activity, invited::add);
        Dialog dialog = shown();
        EditText code = dialog.findViewById(R.id.account_name_text);
        // An empty code is stopped on the client: a toast appears and no bind_relation call is
        // made.
        dialog.findViewById(R.id.btn_dismiss).performClick();
        idleFor(1);
        assertEquals("请输入好友邀请码", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("bind/bind_relation"));

        code.setText("no-such-code");
        dialog.findViewById(R.id.btn_dismiss).performClick();
        // An unknown code leaves the dialog open and shows the error as the field's hint.
        waitFor(() -> "*无效的邀请码".contentEquals(code.getHint()));
        assertTrue(dialog.isShowing());

        code.setText(inviter.userId);
        // A valid code closes the dialog, passes the code to the listener, and sets teacher_id on
        // the server user.
        dialog.findViewById(R.id.btn_dismiss).performClick();
        waitFor(() -> !invited.isEmpty());
        assertEquals(List.of(inviter.userId), invited);
        assertFalse(dialog.isShowing());
        assertEquals(inviter.userId, user.getString("teacher_id", ""));
    }

    @Test
    public void wxLoginDialogShowsToGuestsAndWithdrawPromptMovesOnOnce() {
        // The account is still the guest from setUp, so the WeChat login dialog shows.
        assertTrue(AnswerDialogHelper.showWxLoginDialog(activity).isShowing());

        // A right answer with dialogType 3 opens the withdraw prompt; its right button goes to
        // onJump exactly once, as the equality check on calls proves.
        AnswerDialogHelper.showAnswerResultDialog(activity, answer(1, 3), System.currentTimeMillis(), callback, 0);
        shown().findViewById(R.id.right).performClick();
        idleFor(1);
        assertEquals(List.of("jump"), calls);
    }
}
