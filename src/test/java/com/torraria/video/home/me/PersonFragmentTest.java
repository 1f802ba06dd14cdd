/*
 * Runs HomeActivity's me tab under Robolectric against a fresh BackendServer per test, as a WeChat
 * user whose server-side record is seeded with 25.0 cash and 12000 coins. setUp polls until the
 * client account shows that balance and a WeChat open id, with at most one updateUserInfo request
 * in flight at a time. Each test opens the tab with a bus tab-change event and waits for the
 * amount grid or the reward rows to bind. It then clicks through the UI and checks views, toasts,
 * dialogs or the server's user state. tearDown restores the global review flag, logs out and stops
 * the server, so no login or server state carries into the next test.
 */
package com.torraria.video.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.lannevel.box.R;
import com.lannevel.box.home.personal.PersonalTabFragment;
import com.lannevel.box.message.MessageEvent;
import com.torraria.video.home.HomeActivity;
import com.torraria.video.home.me.withdraw.CashingRecordActivity;
import com.torraria.video.home.me.withdraw.WxWithdrawActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import answer.core.AppConfig;
import answer.core.BusManager;
import answer.core.Throttle;
import answer.core.UserAccountManager;
import backend.BackendServer;

/** The "me" tab as HomeActivity hosts it, against the backend stand-in, as a WeChat user with 25 yuan. */
@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {
    /**
     * Started anew in every setUp; tests may replace an endpoint's reply with route before the tab
     * loads.
     */
    private BackendServer server;
    /**
     * Server-side record of the logged-in user: tests write its state to change what the app
     * loads, and read it back to check what a withdrawal or draw did.
     */
    private BackendServer.User user;
    private HomeActivity home;
    /**
     * Read when each test instance is created, before openMeTab overwrites the static flag, so
     * tearDown can put the value back.
     */
    private final int reviewing = AppConfig.reviewing;

    @Before
    public void setUp() throws Exception {
        // Login is asynchronous, so the wait below needs both the server's record and a
        // non-tourist account before user can be looked up.
        server = BackendServer.start();
        UserAccountManager account = UserAccountManager.getInstance();
        account.loginWithWeChat("code_me");
        waitFor(() -> server.user(account.getYid()) != null && !account.isTourist());
        user = server.user(account.getYid());
        // Written after login, so the client still holds the old values until the loop below
        // fetches them.
        user.state.put("cash_balance", 25.0);
        user.state.put("gold_coin_balance", 12000);
        // A one-element array lets the lambda change the flag. It is set when a request goes out
        // and cleared in the callback, so polling every round sends no second request while one is
        // pending.
        boolean[] asking = {false};
        waitFor(() -> {
            if (account.getCashBalance() != 25.0 && !asking[0]) {
                asking[0] = true;
                account.updateUserInfo(ok -> asking[0] = false);
            }
            // The loop also waits for a non-empty open id, so both fields are present before any
            // test starts.
            return account.getCashBalance() == 25.0 && !account.getWechatOpenId().isEmpty();
        });
    }

    @After
    public void tearDown() {
        // AppConfig.reviewing is static, so without this a test that opened the tab in review mode
        // would leave it on for the next test.
        AppConfig.reviewing = reviewing;
        UserAccountManager.getInstance().logout(true);
        BackendServer.stop();
    }

    /**
     * The flag is set before HomeActivity is built, so the activity sees it while it sets up.
     */
    private void openMeTab(int reviewing) {
        AppConfig.reviewing = reviewing;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tab switch travels over the bus and runs on the main looper, so the looper is idled
        // right after posting.
        BusManager.getDefault().post(new MessageEvent(MessageEvent.CHANGE_TAB_CODE, "key_my_page"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Child count counts laid-out rows, so waiting for 4 children means the four default amounts
     * are bound.
     */
    private RecyclerView amounts() {
        return home.findViewById(R.id.grid_cashing);
    }

    @Test
    public void showsBalancesAndAmountsFromTheServer() throws Exception {
        openMeTab(0);
        waitFor(() -> amounts().getChildCount() == 4);
        // The cash balance 25.0 is shown as the double's text followed by "元", giving "25.0元".
        assertEquals("25.0元", ((TextView) home.findViewById(R.id.txt_my_money)).getText().toString());
        assertEquals("12000", ((TextView) home.findViewById(R.id.txt_my_cash)).getText().toString());
        // The fourth and last amount of the default list is 20 yuan, which openWithdrawalOf20
        // relies on.
        assertEquals("20元", ((TextView) amounts().getChildAt(3).findViewById(R.id.txt_cashing_item_title)).getText().toString());
    }

    @Test
    public void refusedWithdrawalShowsItsMessage() throws Exception {
        openMeTab(0);
        waitFor(() -> amounts().getChildCount() == 4);
        // The balance is lowered only on the server after the tab has loaded, so the client still
        // offers the withdrawal. The request is then refused and the toast shows the refusal,
        // while the balance stays 0.1.
        user.state.put("cash_balance", 0.1);
        home.findViewById(R.id.btn_cashing).performClick();
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0.1, user.getDouble("cash_balance", 0), 0);
    }

    /** Picks 20 yuan on the me tab and opens the withdraw page it starts, with name and id card filled in. */
    private WxWithdrawActivity openWithdrawalOf20() throws Exception {
        // Clicking amount row 3 (20 yuan) before the cashing button makes the tap start
        // WxWithdrawActivity instead of withdrawing at once.
        openMeTab(0);
        waitFor(() -> amounts().getChildCount() == 4);
        amounts().getChildAt(3).performClick();
        home.findViewById(R.id.btn_cashing).performClick();
        // Robolectric records started activities instead of running them, so the intent is taken
        // from the shadow and built by hand with the same extras.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WxWithdrawActivity.class.getName(), intent.getComponent().getClassName());

        WxWithdrawActivity withdraw = Robolectric.buildActivity(WxWithdrawActivity.class, intent).setup().get();
        ((EditText) withdraw.findViewById(R.id.account_name_text)).setText("张三");
        ((EditText) withdraw.findViewById(R.id.et_id_card_text)).setText("110101199001011234");
        return withdraw;
    }

    @Test
    public void withdrawalThroughWxWithdrawActivityLowersTheBalance() throws Exception {
        WxWithdrawActivity withdraw = openWithdrawalOf20();
        // The dialog shown before the tap is kept, so the wait below can tell a newly shown dialog
        // from it.
        Dialog before = ShadowDialog.getLatestDialog();
        withdraw.findViewById(R.id.tv_withdraw_btn).performClick();
        // 25.0 − 20 = 5.0 on the server confirms the 20-yuan withdrawal went through.
        waitFor(() -> user.getDouble("cash_balance", 0) == 5.0);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aWithdrawalThatFailedOfflineCanBeTriedAgainOnceTheNetworkIsBack() throws Exception {
        WxWithdrawActivity withdraw = openWithdrawalOf20();
        // The address is kept so it can be restored; with the property cleared, the request fails
        // and the balance stays at 25.0.
        String address = System.getProperty(BackendServer.PROPERTY);
        System.clearProperty(BackendServer.PROPERTY); // offline
        withdraw.findViewById(R.id.tv_withdraw_btn).performClick();
        waitFor(() -> "请检查网络是否异常".equals(ShadowToast.getTextOfLatestToast()));
        // With the address back, the same button on the same page succeeds, so a failed attempt
        // leaves the page able to retry.
        System.setProperty(BackendServer.PROPERTY, address);
        withdraw.findViewById(R.id.tv_withdraw_btn).performClick();
        waitFor(() -> user.getDouble("cash_balance", 0) == 5.0);
    }

    @Test
    public void aLuckyWheelRowADayAwayShowsAllItsHours() throws Exception {
        // Replaces the denomination reply with no amounts and one row of withdraw_type 1 whose
        // progress is 90000. 90000 / 3600 = 25, which the title shows as 25:00:00.
        server.route("behaviors/extract_cash_denomination", call -> BackendServer.obj("extract_cashs", new JSONArray(),
                "reward_info", JSONArray.parse("[{withdraw_type:1,progress:90000,secend_progress:0,desc:'幸运日可抽奖'}]")));
        openMeTab(0);
        RecyclerView rows = home.findViewById(R.id.reward_recyclerview);
        waitFor(() -> rows.getChildCount() == 1);
        String title = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_task_title)).getText().toString();
        assertTrue(title, title.matches("(25:00:00|24:59:\\d\\d)后可抽奖")); // the countdown may have ticked
    }

    @Test
    public void aShorterListOfAmountsAfterAReloadIsShown() throws Exception {
        openMeTab(0);
        waitFor(() -> amounts().getChildCount() == 4);
        // Row 3 is selected before the list shrinks to two, so the reload must cope with a
        // selection beyond the new end.
        amounts().getChildAt(3).performClick();
        server.route("behaviors/extract_cash_denomination", call -> BackendServer.obj("extract_cashs",
                JSONArray.parse("[{denomination:0.3,title:'0.3元',type:'tx_type_newer',status:'0'},{denomination:1,title:'1元',type:'tx_type_level',status:'0'}]")));
        // accountStateChange on the hosted PersonFragment makes it fetch the amounts again, now
        // from the two-item route.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) {
                ((PersonFragment) f).accountStateChange();
            }
        }
        waitFor(() -> amounts().getChildCount() == 2);
        assertTrue(home.findViewById(R.id.layout_content).isShown());
    }

    @Test
    public void theLuckyWheelRowDrawsOnceALuckyDayIsReached() throws Exception {
        // At game level 3 the reward list has two rows, and the first is the lucky-wheel row ready
        // to draw.
        user.state.put("game_level", 3);
        openMeTab(0);
        RecyclerView rows = home.findViewById(R.id.reward_recyclerview);
        waitFor(() -> rows.getChildCount() == 2);
        Throttle.isThrottled(Integer.MIN_VALUE, 0); // no tap of an earlier test counts as a recent one
        rows.getChildAt(0).findViewById(R.id.ib_task_btn).performClick();
        // The row button opens a dialog, and its draw button sends the draw, which pays cash above
        // the seeded 25.0.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_draw).performClick();
        waitFor(() -> user.getDouble("cash_balance", 0) > 25.0);
    }

    @Test
    public void theRecordsPageListsAWithdrawalJustMade() throws Exception {
        openMeTab(0);
        waitFor(() -> amounts().getChildCount() == 4);
        // With no row picked, the tap withdraws the first amount straight away: 25.0 − 0.3 = 24.7.
        home.findViewById(R.id.btn_cashing).performClick();
        waitFor(() -> user.getDouble("cash_balance", 0) == 24.7);
        home.findViewById(R.id.txt_cashing_record).performClick();
        CashingRecordActivity records = Robolectric.buildActivity(CashingRecordActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = records.findViewById(R.id.list_page_items);
        // One child means the withdrawal just made is the only record, listed with its 0.3 yuan
        // title.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("0.3元", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        // The empty-page text stays hidden once the list has a record.
        assertTrue(!records.findViewById(R.id.tv_page_content).isShown());
    }

    @Test
    public void reviewModeShowsTheReviewPage() throws Exception {
        // Both the server's config and the client flag say review mode, so the tab is served by
        // PersonalTabFragment and no PersonFragment is created.
        user.state.put("config.reviewing", 1);
        openMeTab(1);
        waitFor(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PersonalTabFragment));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            assertTrue(!(f instanceof PersonFragment));
        }
    }

    /**
     * Runs up to 200 rounds of 50 ms looper time plus 20 ms of real sleep, about 10 s simulated
     * and 4 s real. The looper time lets delayed UI work run, and the sleep lets network replies
     * arrive. A final check fails with "timed out" if the condition never held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
