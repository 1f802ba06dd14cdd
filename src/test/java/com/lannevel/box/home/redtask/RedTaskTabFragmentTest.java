/*
 * Hosts RedTaskTabFragment in a bare AppCompatActivity against a local BackendServer, with a user
 * who is already signed in. The tests cover four flows: a daily sign-in that pays once, a web task
 * that opens WebViewActivity, a tiny red packet that pays and reloads its grid, and a task without
 * a type that does nothing. setUp first clears the statics left by earlier tests, then creates and
 * signs in the user, and waits until the server's task list is on screen. tearDown ends
 * activities, dialogs, the account and the server through StartTest.closeAll. The helpers find a
 * clickable row by its text and find the packet grid, which lives in a window of its own.
 */
package com.lannevel.box.home.redtask;

import static com.torraria.video.home.StartTest.collect;
import static com.torraria.video.home.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONArray;
import com.lannevel.box.R;
import com.lannevel.box.home.tinyredpacket.AdDialogActivity;
import com.lannevel.box.x5Webview.WebViewActivity;
import com.torraria.video.home.StartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import answer.core.Throttle;
import answer.core.UserAccountManager;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RedTaskTabFragmentTest {
    /**
     * Shared by setUp, the tests and the helpers. server records the name of every call in calls,
     * user holds this account's server-side state, and activity hosts the fragment.
     */
    private BackendServer server;
    private BackendServer.User user;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Resets the account, throttles and tab list that earlier tests may have left set, before
        // the new user signs in.
        StartTest.freshStart();
        user = server.newUser();
        UserAccountManager.getInstance().setYid(user.yid);
        // Both the yid and the saved account are set, so the fragment's requests go out as this
        // user.
        UserAccountManager.getInstance().saveAccount(user.yid, "", user.userId);
        activity = StartTest.launch(AppCompatActivity.class, null);
        // commitNow attaches the fragment at once, so its views exist when the wait below begins
        // polling.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RedTaskTabFragment()).commitNow();
        // Polls until the server's task list has been rendered. Every test relies on this text
        // already being present.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("浏览活动页"));
    }

    @After
    public void tearDown() {
        StartTest.closeAll();
    }

    /**
     * Collects the non-empty text of every visible TextView under root, in tree order.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    @Test
    public void showsTheTasksSignsInOnceAndOpensAWebTask() throws Exception {
        TextView sign = activity.findViewById(R.id.tv_sign_btn);
        assertEquals("立即签到", sign.getText().toString());
        sign.performClick();
        waitFor(() -> "今日已签到".equals(((TextView) activity.findViewById(R.id.tv_sign_btn)).getText().toString()));
        assertEquals("签到成功，获得100金币", ShadowToast.getTextOfLatestToast());
        assertEquals(100, user.getInt("gold_coin_balance", 0));

        // A second tap must not reach the server. After 200 ms and an idle loop there is still
        // exactly one sign-in call, and the balance stays at 100.
        activity.findViewById(R.id.tv_sign_btn).performClick();
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, server.calls.stream().filter("tasks/task_sign_in"::equals).count());
        assertEquals(100, user.getInt("gold_coin_balance", 0));

        // findText climbs from the label to its clickable row, so the click reaches the task's
        // listener.
        findText(activity.getWindow().getDecorView(), "浏览活动页").performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The click starts WebViewActivity with the task's address in the url extra.
        assertEquals("https://box-api.example/tasks/web_task?id=1", web.getStringExtra("url"));
    }

    @Test
    public void anOpenedTinyRedPacketPaysAndTheGridReloads() throws Exception {
        // The tap on the red packet area brings up the packet grid. Each poll moves the clock 20
        // ms so timed UI work runs, until four cells are shown.
        activity.findViewById(R.id.red_view_content).performClick();
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return packetGrid() != null && packetGrid().getChildCount() == 4;
        });
        // Resets Throttle as freshStart does, so the cell tap below is not dropped as a repeat of
        // an earlier tap.
        Throttle.isThrottled(Integer.MIN_VALUE, 0);
        // Counts the small_list calls made so far. A higher count later shows the grid was
        // requested again after the payment.
        int listCalls = (int) server.calls.stream().filter("tasks/small_list"::equals).count();
        packetGrid().getChildAt(0).performClick();
        waitFor(() -> server.calls.stream().filter("tasks/small_list"::equals).count() > listCalls);
        assertEquals(100, user.getInt("gold_coin_balance", 0));
        // The reward screen is looked up on the application's shadow, which records starts made
        // through the application context.
        Intent shown = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(AdDialogActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("获得100金币", shown.getStringExtra("desc"));
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // After opening, the first cell counts down from ten minutes. The pattern accepts
            // 00:10:00 through 00:09:50, which leaves up to ten seconds for polling.
            return ((TextView) packetGrid().getChildAt(0).findViewById(R.id.need_time)).getText().toString().matches("00:(10:00|09:5\\d)");
        });
    }

    @Test
    public void tappingATaskWithoutATypeDoesNothing() throws Exception {
        server.route("tasks/task_list", call -> BackendServer.obj("task_list",
                JSONArray.parse("[{view_type:3,task_name:'推荐任务',data_list:[{title:'看新闻',desc:'看新闻领金币',icon:'',todo:''}]}]")));
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new RedTaskTabFragment()).commitNow();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("看新闻"));
        findText(activity.getWindow().getDecorView(), "看新闻").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The packet grid sits in its own window, outside the activity's view tree, so every root the
     * window manager shadow knows is searched. Returns null until that window has been added.
     */
    private androidx.recyclerview.widget.RecyclerView packetGrid() {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View root : windows.getViews()) {
            View grid = root.findViewById(R.id.tiny_pack_gird_item);
            if (grid != null) {
                return (androidx.recyclerview.widget.RecyclerView) grid;
            }
        }
        return null;
    }

    /**
     * Searches depth-first for the first TextView with exactly this text, then climbs to the
     * nearest clickable ancestor so performClick reaches the row's listener. If no ancestor is
     * clickable it returns the topmost view of the chain, and it returns null when no text
     * matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (!row.isClickable() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
