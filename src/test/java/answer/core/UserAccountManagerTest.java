/*
 * Tests the UserAccountManager singleton against BackendServer: guest login followed by an info
 * refresh, auto login while the server is down and then up, and the result of an info update while
 * the server is down. The manager is shared between tests, so the first test logs out and clears
 * infoReady before logging in, and tearDown stops the server after each test.
 */
package answer.core;

import static com.torraria.video.home.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserAccountManagerTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void guestLoginThenUserInfoBringsTheServersBalances() throws Exception {
        BackendServer server = BackendServer.start();
        UserAccountManager account = UserAccountManager.getInstance();
        // Clears what an earlier test may have left, so the wait below sees this login's info.
        account.logout(true);
        account.infoReady = false;
        account.touristsLogin();
        waitFor(() -> account.isUserLogin() && account.infoReady);
        assertTrue(account.isTourist());
        BackendServer.User user = server.user(account.getYid());
        // These balances are changed on the server after login; refreshUserInfo must fetch them
        // and notify the listener.
        user.state.put("cash_balance", 2.5);
        user.state.put("gold_coin_balance", 12000);
        final List<String> heard = new ArrayList<>();
        account.addAccountListener(new UserAccountManager.AccountListener() {
            @Override
            public void accountStateChange() {
            }

            @Override
            public void updateAccountInfo() {
                heard.add("info");
            }
        });
        account.refreshUserInfo();
        // Waits for both the new balance and the listener call before checking the rest.
        waitFor(() -> account.getGoldCoinBalance() == 12000 && !heard.isEmpty());
        assertEquals(2.5, account.getCashBalance(), 0);
        assertEquals(user.userId, account.getUserId());
        // The login and refresh flow also requested the app config.
        assertTrue(server.calls.contains("config"));
    }

    @Test
    public void autoLoginWithTheServerDownFailsOnceAndThenRunsOneRequestAtATime() throws Exception {
        UserAccountManager account = UserAccountManager.getInstance();
        final List<String> failures = new ArrayList<>();
        UserAccountManager.AutoLoginCallback callback = new UserAccountManager.AutoLoginCallback() {
            @Override
            public void onFailed(int code, String message) {
                failures.add(code + " " + message);
            }

            @Override
            public void onSuccess(String message) {
            }
        };
        // No server is running yet, so the request fails and the callback gets -1 with the
        // unknown-error text.
        account.autoLogin(callback, -1, -1);
        waitFor(() -> !failures.isEmpty());
        assertEquals("-1 " + BaseApplication.getContext().getString(R.string.error_unknown), failures.get(0));

        BackendServer server = BackendServer.start();
        // Three calls in a row, made while the first is still in flight, must reach the server
        // only once, which the count of login/auto_submit checks; the wait ends when this round
        // also reports a failure.
        account.autoLogin(callback, -1, -1);
        account.autoLogin(callback, -1, -1);
        account.autoLogin(callback, -1, -1);
        waitFor(() -> failures.size() > 1);
        assertEquals(1, server.calls.stream().filter("login/auto_submit"::equals).count());
    }

    @Test
    public void userInfoWithTheServerDownAnswersTheCallerWithFalse() throws Exception {
        final List<Boolean> results = new ArrayList<>();
        // No server runs in this test, so updateUserInfo must still answer the caller, with false.
        UserAccountManager.getInstance().updateUserInfo(results::add);
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of(false), results);
    }
}
