/*
 * Drives each quiz screen end to end under Robolectric against a local BackendServer. open()
 * starts the server, logs in a tourist account and writes a question index and a one-entry
 * navigation list into that user's server state. It then reloads the tab config, builds
 * HomeActivity and returns the fragment of the wanted type. answerRight() builds on open(): it
 * closes the guide dialog, clicks the option it expects to be right and waits for the 300-coin
 * reward. open() must run first, because it sets the server and user fields that answerRight()
 * reads.
 */
package com.torraria.video.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lannevel.box.R;
import com.torraria.video.customview.VideoHeaderView;
import com.torraria.video.home.answer.GuessVideoFragment;
import com.torraria.video.home.answer.GuessVideoFragmentNew;
import com.torraria.video.home.emoji.EmojiFragment;
import com.torraria.video.home.gourmet.DrawFragment;
import com.torraria.video.home.gourmet.GourmetFragment;
import com.torraria.video.home.video.AnswerVideoPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import answer.core.AppConfig;
import answer.core.TabIndexManager;
import answer.core.UserAccountManager;
import backend.BackendServer;

/** The five quiz screens, each opened from HomeActivity by the server's navigation list naming its key. */
@RunWith(RobolectricTestRunner.class)
public class QuizScreensTest {
    /**
     * Replaced by each open() call; tearDown stops the server through a static call, not through
     * this field.
     */
    private BackendServer server;
    /**
     * The server-side record of the logged-in account: its state map chooses the question and the
     * tabs, and its coin balance is the reward check.
     */
    private BackendServer.User user;

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so a server started by open() does not
        // outlive its test.
        BackendServer.stop();
    }

    @Test
    public void guessVideoScreen() throws Exception {
        answerRight("key_guess_video_page", GuessVideoFragment.class);
    }

    @Test
    @Config(qualifiers = "h780dp") // a phone's height: the page is taller than the question and its options
    public void guessVideoNewScreen() throws Exception {
        // Beyond the reward, checks that the title and the options are really on screen;
        // getGlobalVisibleRect returns false for a view that is wholly clipped.
        View page = answerRight("key_guess_video_new_page", GuessVideoFragmentNew.class).getView();
        TextView title = page.findViewById(R.id.tv_title);
        assertTrue(title.getGlobalVisibleRect(new Rect()));
        // Question 0 of questions.json is expected because answerRight passes index 0 to open(),
        // which stores it as q_index.
        assertTrue(title.getText().toString().contains(BackendServer.dataArray("questions.json").getJSONObject(0).getString("question")));
        assertTrue(page.findViewById(R.id.recycler_question).getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void emojiScreen() throws Exception {
        answerRight("key_emoji_page", EmojiFragment.class);
    }

    @Test
    public void drawScreen() throws Exception {
        answerRight("key_draw_page", DrawFragment.class);
    }

    @Test
    public void gourmetScreen() throws Exception {
        answerRight("key_gourmet_page", GourmetFragment.class);
    }

    @Test
    public void videoQuestionSetsUpThePlayerOnItsUrlAndStopsItWhenThePageIsHidden() throws Exception {
        // Opens at question index 4, whose media URL the asserts below expect.
        GuessVideoFragment page = open("key_guess_video_page", GuessVideoFragment.class, 4);
        AnswerVideoPlayer player = ((VideoHeaderView) page.getView().findViewById(R.id.video_header_view)).videoPlayer;
        // The player's data source may be set after open() returns, so it is polled for.
        waitFor(() -> player.jzDataSource != null);
        assertEquals("http://localhost/media/q5.mp4", player.jzDataSource.getCurrentUrl());
        assertTrue(AnswerVideoPlayer.isVideoVisible);
        assertEquals(AnswerVideoPlayer.STATE_PREPARING, player.state);

        // Hiding the page must clear the static visibility flag and leave the player neither
        // preparing nor playing.
        page.setUserVisibleHint(false);
        assertFalse(AnswerVideoPlayer.isVideoVisible);
        assertFalse(player.state == AnswerVideoPlayer.STATE_PREPARING || player.state == AnswerVideoPlayer.STATE_PLAYING);
    }

    /**
     * Returns once the fragment's option list has at least one row, so callers can search it for
     * answer text.
     */
    private <T extends Fragment> T open(String key, Class<T> type, int questionIndex) throws Exception {
        server = BackendServer.start();
        StartTest.freshStart();
        UserAccountManager account = UserAccountManager.getInstance();
        account.touristsLogin();
        // The server must know the account id before the next line, or user(...) would return
        // null.
        waitFor(() -> account.isUserLogin() && server.user(account.getYid()) != null && AppConfig.reviewing == 0);
        user = server.user(account.getYid());
        user.state.put("q_index", questionIndex);
        // A single tab at index 0 that names the key, so the screen under test is the home
        // screen's first tab.
        user.state.put("navigation_list", JSON.parseArray("[{index:0,navigation_key:'" + key + "',navigation_name:'答题'}]"));
        // The wait that follows confirms the planted list arrived before HomeActivity is built.
        TabIndexManager.requestConfig();
        waitFor(() -> key.equals(TabIndexManager.getTabs().get(0).key));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment page = null;
        // Keeps the last fragment of the type in manager order if several match.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            page = type.isInstance(f) ? f : page;
        }
        assertNotNull(page);
        RecyclerView options = page.getView().findViewById(R.id.recycler_question);
        waitFor(() -> options.getChildCount() > 0);
        return type.cast(page);
    }

    /**
     * Answers question index 0 correctly and returns the fragment for further checks.
     */
    private Fragment answerRight(String key, Class<? extends Fragment> type) throws Exception {
        Fragment page = open(key, type, 0);
        RecyclerView options = page.getView().findViewById(R.id.recycler_question);
        // The guide dialog must be closed before the options are clicked; shownWith picks the last
        // shown dialog that carries the button text.
        Dialog guide = shownWith("开始答题");
        withText(guide.getWindow().getDecorView(), "开始答题").performClick();
        assertFalse(guide.isShowing());
        // Climbs from the matching TextView to the nearest ancestor that has a click listener,
        // since the listener may sit on the row rather than on the text.
        View right = withText(options, "熊猫");
        while (!right.hasOnClickListeners()) {
            right = (View) right.getParent();
        }
        right.performClick();
        // Waits for both the server-side balance and the reward dialog; the asserts below pin the
        // amount to exactly 300.
        waitFor(() -> user.getInt("gold_coin_balance", 0) > 0 && shownWith("恭喜获得300金币") != null);
        assertEquals(300, user.getInt("gold_coin_balance", 0));
        assertTrue(shownWith("恭喜获得300金币").isShowing());
        return page;
    }

    /** The last dialog shown with the text: the start's update dialog may open before or after it. */
    private static Dialog shownWith(String text) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = withText(dialog.getWindow().getDecorView(), text) != null ? dialog : found;
        }
        return found;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly, or
     * null; contentEquals also matches styled CharSequence text.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Up to 200 rounds, each a real 20 ms sleep that gives other threads time and a 20 ms advance
     * of the paused main looper to run posted work; the final assert fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }
}
