/*
 * A shared harness for the app's Robolectric tests, plus start-up tests of its own. launch builds
 * activities and records them. closeAll tears down those activities along with dialogs, the latest
 * popup, the account and the server. freshStart clears the static state that a new process would
 * not have, so other classes call it right after BackendServer.start. waitFor polls by idling the
 * main looper, and collect, texts and currentFragment read what the current home tab shows. The
 * tests cover five cases: the default tabs with a guest, a tab list sent by the server taking
 * effect at the next launch, a tab switch by event, WeChat login through the entry activity, and a
 * forced update whose unsigned download is not installed.
 */
package com.torraria.video.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.lannevel.box.R;
import com.lannevel.box.home.redtask.RedTaskTabFragment;
import com.lannevel.box.message.MessageEvent;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.together.answer.wxapi.WXEntryActivity;
import com.torraria.video.customview.BottomNavigationView;
import com.torraria.video.customview.CustomViewPager;
import com.torraria.video.home.together.PictureFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import answer.core.AppConfig;
import answer.core.BusManager;
import answer.core.FastClickGuard;
import answer.core.TabIndexManager;
import answer.core.Throttle;
import answer.core.UserAccountManager;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Started afresh for each test in setUp and stopped by closeAll.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        freshStart();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Static so that closeAll, called from other classes' teardowns too, can end every activity
     * launched through launch since the last clear.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Builds the activity, runs it to resumed with or without an intent, and records its
     * controller so closeAll can end it.
     */
    public static <T extends android.app.Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = (intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent)).setup();
        started.add(controller);
        return controller.get();
    }

    /** Ends the activities a test started (so their screens stop listening) and the account; stops the server. */
    public static void closeAll() {
        // Dismisses every shown dialog and the latest popup first. It then pauses, stops and
        // destroys each recorded activity in launch order.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null) {
            popup.dismiss();
        }
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // Clearing the list keeps the next test from driving controllers that are already
        // destroyed.
        started.clear();
        // Logging out and clearing infoReady leaves no account behind. The idle runs any work
        // posted during teardown before the server stops.
        UserAccountManager.getInstance().logout(true);
        UserAccountManager.getInstance().infoReady = false;
        shadowOf(Looper.getMainLooper()).idle();
        BackendServer.stop();
    }

    /** The process-wide state a new process would start without. */
    public static void freshStart() throws Exception {
        // Clears statics kept between tests in one JVM: the account, two AppConfig strings,
        // Throttle, FastClickGuard's last click time, and TabIndexManager's tab list and loading
        // flag.
        UserAccountManager.getInstance().logout(true);
        AppConfig.endText = "";
        AppConfig.inviterFriendUrl = "";
        Throttle.isThrottled(Integer.MIN_VALUE, 0); // no tap of an earlier test counts as a recent one
        // lastClick is private and static, so reflection sets it to 0. A test's first tap is then
        // not measured against a tap from an earlier test.
        Field lastClick = FastClickGuard.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        TabIndexManager.tabs.clear();
        // loading is private, so the AtomicBoolean is fetched through reflection and set to false.
        Field loading = TabIndexManager.class.getDeclaredField("loading");
        loading.setAccessible(true);
        ((AtomicBoolean) loading.get(null)).set(false);
    }

    /**
     * Up to 300 rounds of idling the main looper and sleeping 10 ms, about three seconds of real
     * time, without moving the looper's clock. One more idle and check follow, failing with "timed
     * out".
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the launcher and waits until the guest account and the first question are there. */
    public static HomeActivity startApp() throws InterruptedException {
        // Waits until the account info is ready and the current tab shows question 0's text, so
        // both the guest and the first question are present.
        HomeActivity activity = launch(HomeActivity.class, null);
        waitFor(() -> UserAccountManager.getInstance().infoReady && texts(activity).contains(question(0)));
        return activity;
    }

    /** The text of the stand-in's question at this index. */
    public static String question(int index) {
        // Reads the same questions.json the server returns, so tests compare against the text the
        // app received.
        return BackendServer.dataArray("questions.json").getJSONObject(index).getString("question");
    }

    public static List<String> texts(HomeActivity activity) {
        List<String> out = new ArrayList<>();
        collect(currentFragment(activity).getView(), out);
        return out;
    }

    /**
     * Skips null and non-visible views along with all their children, and adds only non-empty
     * texts, depth-first.
     */
    public static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static Fragment currentFragment(HomeActivity activity) {
        CustomViewPager pager = activity.findViewById(R.id.vp_home);
        // The tag has the form "android:switcher:<pager id>:<position>", which matches the
        // fragment of the pager's current page. Returns null if that page has not been created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_home + ":" + pager.getCurrentItem());
    }

    @Test
    public void startsOnTheAnswerTabWithTheDefaultTabsAndAGuest() throws Exception {
        HomeActivity activity = startApp();
        BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);
        // With no tab list from the server, the bar has three items and the first page is
        // PictureFragment.
        assertEquals(3, bar.getChildCount());
        assertTrue(currentFragment(activity) instanceof PictureFragment);
        assertTrue(texts(activity).containsAll(List.of("熊猫", "浣熊", "考拉")));
        UserAccountManager account = UserAccountManager.getInstance();
        assertTrue(account.isTourist());
        // The server's record marks the account as a tourist too, so both sides agree.
        assertEquals(Boolean.TRUE, server.user(account.getYid()).state.get("tourist"));
        assertTrue(HomeActivity.isAdInit);
        // the behaviour config asked again once signed in: the invite link carries the guest's uid
        waitFor(() -> AppConfig.inviterFriendUrl.endsWith("?uid=" + account.getUserId()));
    }

    @Test
    public void theServersTabListShowsItsScreensAtTheNextStart() throws Exception {
        BackendServer.User user = server.newUser();
        // Two tabs, with the red task page first. The first launch only fetches them, and the
        // second launch must show them.
        user.state.put("navigation_list", JSONArray.parse("[{\"index\":0,\"navigation_key\":\"key_red_task_page\",\"navigation_name\":\"红包\"},"
                + "{\"index\":1,\"navigation_key\":\"key_answer_page\",\"navigation_name\":\"答题\"}]"));
        UserAccountManager.getInstance().setYid(user.yid);
        UserAccountManager.getInstance().saveAccount(user.yid, "", user.userId);
        launch(HomeActivity.class, null);
        // The second launch waits until navigation_config was called and the account info is
        // ready, so the list is stored by then.
        waitFor(() -> server.calls.contains("navigation_config") && UserAccountManager.getInstance().infoReady);

        HomeActivity second = launch(HomeActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView bar = second.findViewById(R.id.bottom_navigation);
        assertEquals(2, bar.getChildCount());
        assertEquals(RedTaskTabFragment.class, currentFragment(second).getClass());
    }

    @Test
    public void messageEventTwoSwitchesTab() throws Exception {
        HomeActivity activity = startApp();
        BusManager.getDefault().post(new MessageEvent(MessageEvent.CHANGE_TAB_CODE, "key_task_page"));
        shadowOf(Looper.getMainLooper()).idle();
        CustomViewPager pager = activity.findViewById(R.id.vp_home);
        // key_task_page moves the pager to index 1. The fragment there must be the class
        // TabIndexHelper names for index 1 of the current tabs.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(answer.core.TabIndexHelper.getFragmentNameFromList(TabIndexManager.tabs, 1, null),
                currentFragment(activity).getClass().getName());
    }

    @Test
    public void weChatsAnswerToTheEntryActivityLogsTheGuestIn() throws Exception {
        startApp();
        UserAccountManager account = UserAccountManager.getInstance();
        // Builds a successful auth response carrying a code. It is sent the way the WeChat app
        // would send it, to WXEntryActivity in this package.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The SDK's send starts an activity, and that start is captured here. The token key extra
        // is then added by hand before the entry activity is launched with the intent.
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        fromWeChat.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        launch(WXEntryActivity.class, fromWeChat);
        waitFor(() -> !account.isTourist());
        // The server stored the code it received, so the login went through the server with this
        // response's code.
        assertEquals("wx-code-1", server.user(account.getYid()).state.get("wechat_code"));
    }

    @Test
    public void aForcedUpdateShowsItsDialogAndItsUnsignedDownloadIsNotInstalled() throws Exception {
        // The CHANNEL meta-data is set to retired before launch, and with it the app must show the
        // update dialog.
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString("CHANNEL", "retired");
        launch(HomeActivity.class, null);
        waitFor(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        // The dialog cannot be cancelled, and it offers the exit label instead.
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(dialogTexts(dialog).contains("退出"));

        // the host's part: binding FileDownloader's service, as the system would
        Application app = RuntimeEnvironment.getApplication();
        // Maps a bind to the downloader's separate-process service onto a locally created
        // instance, as the system would do on a device.
        Class<FileDownloadService.SeparateProcessService> type = FileDownloadService.SeparateProcessService.class;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                Robolectric.setupService(type).onBind(new Intent(app, type)));
        TextView download = dialog.findViewById(R.id.btn_right);
        assertEquals("下载", download.getText().toString());
        download.performClick();
        // the downloader hands its callbacks to the main thread in timed batches: the host's clock runs on while waiting;
        // the listener's completed() logs this line before its signature check
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return ShadowLog.getLogsForTag("answer").stream().anyMatch(l -> l.msg.equals("checkUpdate FileDownloadListener progress"));
        });
        // The downloaded file holds the server's unsigned body. With no activity started, no
        // installer was opened for it.
        File apk = new File(app.getExternalCacheDir(), "answer_1.0.1.apk");
        assertTrue(Files.readString(apk.toPath()).contains("\"signed\":false"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The visible texts of the dialog's whole window.
     */
    private static List<String> dialogTexts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Finds a showing dialog by its heading text. Returns null until one appears.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && dialogTexts(d).contains("发现新版本")) {
                return d;
            }
        }
        return null;
    }
}
