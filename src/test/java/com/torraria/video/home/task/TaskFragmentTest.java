/*
 * Runs HomeActivity's task tab under Robolectric against a fresh BackendServer, as a WeChat user,
 * after waiting until rows 0 to 3 of both the daily and the pass-level recycler are bound. Tests
 * tap a row's button and check the toast, server.calls (the log of endpoint paths the app
 * requested) and the user's server-side state. After writing server state, a
 * TaskRefreshMessageEvent on the bus makes the tab reload, and the tests poll the row text until
 * it shows the change. row, texts and shows read bound rows, their flattened text and their button
 * art. A one-second wall-clock click throttle is why real sleeps separate taps.
 */
package com.torraria.video.home.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.torraria.video.home.HomeActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import answer.core.BusManager;
import answer.core.UserAccountManager;
import backend.BackendServer;

/** The task tab as HomeActivity hosts it, against the backend stand-in, as a WeChat user. */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {
    private BackendServer server;
    private BackendServer.User user;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        UserAccountManager account = UserAccountManager.getInstance();
        account.loginWithWeChat("code_task");
        waitFor(() -> server.user(account.getYid()) != null && !account.isTourist());
        user = server.user(account.getYid());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BusManager.getDefault().post(new MessageEvent(MessageEvent.CHANGE_TAB_CODE, "key_task_page"));
        // row returns null until a position is bound, so waiting for position 3 in both lists lets
        // tests index rows 0 to 3 without null checks.
        waitFor(() -> row(R.id.daily_task_recycler, 3) != null && row(R.id.pass_task_recycler, 3) != null);
        Thread.sleep(1100); // past the one-second click throttle (wall-clock) of an earlier test's tap
    }

    @After
    public void tearDown() {
        UserAccountManager.getInstance().logout(true);
        BackendServer.stop();
    }

    @Test
    public void tabShowsTheServersTasks() {
        String daily = texts(home.findViewById(R.id.daily_task_recycler));
        // Row 0 is the sign-in row, and the rest of the daily list follows it.
        assertTrue(daily, daily.contains("每日签到") && daily.contains("第1天") && daily.contains("+100"));
        assertTrue(daily, daily.contains("完成每日签到") && daily.contains("答对10道题") && daily.contains("/10"));
        String pass = texts(home.findViewById(R.id.pass_task_recycler));
        assertTrue(pass, pass.contains("闯过10关") && pass.contains("去答题赚红包") && pass.contains("闯过30关解锁更多任务"));
    }

    @Test
    public void signInPaysOnceAndNotTwice() throws Exception {
        // The server credits 100 coins for the first sign-in, and the row then reads as signed in.
        row(R.id.daily_task_recycler, 0).findViewById(R.id.iv_get_reward).performClick();
        waitFor(() -> user.getInt("gold_coin_balance", 0) == 100 && texts(row(R.id.daily_task_recycler, 0)).contains("已签到"));

        Thread.sleep(1100); // past the one-second click throttle (wall-clock)
        row(R.id.daily_task_recycler, 0).findViewById(R.id.iv_get_reward).performClick();
        // The second tap is turned down with a toast: the coin balance stays 100, and only one
        // sign-in request ever reached the server.
        assertEquals("未到领奖时间，请稍后", ShadowToast.getTextOfLatestToast());
        assertEquals(100, user.getInt("gold_coin_balance", 0));
        assertEquals(1, server.calls.stream().filter("tasks/task_sign_in"::equals).count());
    }

    @Test
    public void unfinishedDailyTaskIsRefusedAndFinishedOnePays() throws Exception {
        // Daily row 2 is unfinished, so the tap is refused in the client with a toast and no
        // save_daily_task request is sent.
        row(R.id.daily_task_recycler, 2).findViewById(R.id.ib_task_btn).performClick();
        assertEquals("需要先完成任务哦～", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("tasks/save_daily_task"));

        // Marking the user as signed in today only on the server makes row 1's progress read 1/1
        // after the refresh event, and its claim then pays.
        user.state.put("sign_days", 1);
        user.state.put("sign_date", LocalDate.now().toString());
        BusManager.getDefault().post(new TaskRefreshMessageEvent());
        waitFor(() -> texts(row(R.id.daily_task_recycler, 1)).contains("1/1"));
        Thread.sleep(1100); // past the one-second click throttle (wall-clock)
        row(R.id.daily_task_recycler, 1).findViewById(R.id.ib_task_btn).performClick();
        waitFor(() -> user.getInt("gold_coin_balance", 0) == 200);
    }

    @Test
    public void passTaskBelowItsLevelIsRefusedAndPaysAtIt() throws Exception {
        // Pass row 1 needs level 10; at level 0 the toast counts the questions still missing and
        // no save_cg_task request is sent.
        row(R.id.pass_task_recycler, 1).findViewById(R.id.ib_task_btn).performClick();
        assertEquals("还差10道题即可领取奖励", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("tasks/save_cg_task"));

        // At level 10 the row reads 10/10 after a refresh, and claiming it pays 0.5 cash.
        user.state.put("game_level", 10);
        BusManager.getDefault().post(new TaskRefreshMessageEvent());
        waitFor(() -> texts(row(R.id.pass_task_recycler, 1)).contains("10/10"));
        row(R.id.pass_task_recycler, 1).findViewById(R.id.ib_task_btn).performClick();
        waitFor(() -> user.getDouble("cash_balance", 0) == 0.5);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buttonsShowTheArtOfTheirTasksState() throws Exception {
        ImageView sign = row(R.id.daily_task_recycler, 0).findViewById(R.id.iv_get_reward);
        // Before signing in, the sign-in button shows sign_in_btn; afterwards it shows
        // task_done_btn, and row 1's button shows get_reward_btn.
        waitFor(() -> shows(sign, R.drawable.sign_in_btn));
        user.state.put("sign_days", 1);
        user.state.put("sign_date", LocalDate.now().toString());
        BusManager.getDefault().post(new TaskRefreshMessageEvent());
        waitFor(() -> shows(sign, R.drawable.task_done_btn)
                && shows(row(R.id.daily_task_recycler, 1).findViewById(R.id.ib_task_btn), R.drawable.get_reward_btn));
    }

    /**
     * The resource is decoded afresh each call, so the check compares pixels with sameAs rather
     * than bitmap identity; any drawable that isn't a BitmapDrawable counts as no match.
     */
    private boolean shows(ImageView button, int art) {
        return button.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) button.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(home.getResources(), art));
    }

    /**
     * Gives null when the position is not bound, for example before layout, so it can be polled
     * inside waitFor.
     */
    private View row(int recyclerId, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) home.findViewById(recyclerId)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Joins text depth-first, each TextView followed by a space. Then " /" becomes "/", so a count
     * split over two views reads as one: "1" and "/1" give "1 /1 " and then "1/1 ".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString().replace(" /", "/");
    }

    /**
     * Up to 200 rounds of 50 ms looper time and 20 ms real sleep, about 4 s of wall time, then one
     * last check that fails with "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
