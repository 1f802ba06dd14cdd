/*
 * Tests the app, style-B and game centre fragments against BackendServer. setUp starts the server,
 * creates a server user, gives that user's yid to the account manager, and adds an
 * AppCenterFragment to a bare activity; tearDown removes the yid cookie and stops the server. The
 * helpers find a view by its exact text anywhere in the view tree and tap the list cell that holds
 * it, so the tests work by visible text rather than by position.
 */
package com.lannevel.box.home.app;

import static com.torraria.video.home.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.CookieUtils;
import com.lannevel.box.R;
import com.lannevel.box.home.appstyleB.AppStyleBCenterFragment;
import com.lannevel.box.home.game.GameCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import answer.core.UserAccountManager;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppCenterFragmentTest {
    private BackendServer server;
    private BackendServer.User user;
    private AppCompatActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        user = server.newUser();
        // The yid links the client's requests to this server user, so user.state below reflects
        // the fragment's calls.
        UserAccountManager.getInstance().setYid(user.yid);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppCenterFragment fragment = new AppCenterFragment();
        // commitNow makes the fragment's view exist before setUp reads it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.getView().findViewById(R.id.recycler_view);
    }

    @After
    public void tearDown() {
        // Removes the yid cookie so the next test does not send this user's id.
        CookieUtils.removeCookie("yid");
        BackendServer.stop();
    }

    /** The text of the first row's title, or "" while the list is empty. */
    private String firstTitle() {
        // findViewByPosition returns null when nothing is laid out at position 0, which covers the
        // empty list.
        View row = list.getLayoutManager().findViewByPosition(0);
        return row == null ? "" : ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals text
     * exactly, or null when there is none.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheCategoriesAndAppsOfTheServer() throws Exception {
        // The first row showing the server's first category means the list has loaded.
        waitFor(() -> "实用工具".equals(firstTitle()));
        assertTrue(findText(list, "天气助手") != null);
        assertTrue(server.calls.contains("app/home"));
    }

    /** Taps the list cell that shows text. */
    private void tap(String text) {
        View cell = findText(list, text);
        // Climbs from the label to the direct child of the nearest RecyclerView, so the click goes
        // to that row or cell rather than to the label; when no view shows the text, cell is null
        // and this throws.
        while (cell.getParent() != null && !(((View) cell.getParent()) instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
    }

    @Test
    public void aTappedAppAppearsInRecentlyUsed() throws Exception {
        waitFor(() -> findText(list, "天气助手") != null);
        // Tapping an app reports it to the server, which stores its id in last_use, and a
        // recently-used row then appears first.
        tap("天气助手");
        waitFor(() -> "最近使用".equals(firstTitle()));
        assertEquals(List.of("a1"), user.state.get("last_use"));
        // The recently-used row holds its own RecyclerView of apps.
        RecyclerView recent = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_recycler);
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 1);
        tap("记账本"); // an applet
        waitFor(() -> recent.getAdapter().getItemCount() == 2);
        // The newest use goes first: last_use becomes a2 and then a1.
        assertEquals(List.of("a2", "a1"), user.state.get("last_use"));
    }

    /** Its first page (two categories) leaves the list unfilled, so the next page comes without a scroll. */
    @Test
    public void centreBShowsAllItsCategories() throws Exception {
        // replace removes the AppCenterFragment added in setUp, so only the style-B centre is
        // searched.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AppStyleBCenterFragment()).commitNow();
        waitFor(() -> findText(activity.findViewById(android.R.id.content), "阅读资讯") != null);
    }

    @Test
    public void theHotGamesRowShowsSeveralGames() throws Exception {
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new GameCenterFragment()).commitNow();
        // The hot games row must show four games once it has loaded.
        waitFor(() -> activity.findViewById(R.id.hot_recycler) != null && ((RecyclerView) activity.findViewById(R.id.hot_recycler)).getChildCount() == 4);
    }

    @Test
    public void aRefusedGameListLeavesTheGameCentreEmpty() throws Exception {
        // Every app/games request is refused with code -1 and the message "busy".
        server.route("app/games", call -> {
            throw new BackendServer.Refused(-1, "busy");
        });
        GameCenterFragment games = new GameCenterFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, games).commitNow();
        // The fragment logs under its own tag when the request fails; the wait ends at that log,
        // after which the list must be empty.
        waitFor(() -> !ShadowLog.getLogsForTag("GameCenterFragment").isEmpty());
        assertEquals(0, ((RecyclerView) games.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
