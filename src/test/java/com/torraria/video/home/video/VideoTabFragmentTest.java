/*
 * Tests VideoTabFragment on its own and inside HomeActivity. showTab hosts a new tab in a bare
 * FragmentActivity, passing it a preset video list and marking it user-visible. The tests then
 * check the current Jzvd player, the pager's page count as the login state changes, and that the
 * bottom bar's second tab plays the first entry of the server's videos.json. Jzvd.CURRENT_JZVD is
 * one static shared by all players, so each test reads it only after waiting for it.
 */
package com.torraria.video.home.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannevel.box.R;
import com.torraria.video.home.HomeActivity;
import com.torraria.video.home.StartTest;
import com.torraria.video.home.video.bean.SmallVideoEntity;
import com.torraria.video.home.video.bean.VideoAdEntity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import answer.core.TabIndexManager;
import answer.core.UserAccountManager;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTabFragmentTest {

    @After
    public void tearDown() {
        StartTest.closeAll();
    }

    /**
     * commitNow attaches the fragment at once, so getView() works as soon as this returns; the
     * visible hint then makes the tab act as the shown page.
     */
    private VideoTabFragment showTab(ArrayList<VideoAdEntity> videos) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        host.setId(View.generateViewId());
        activity.setContentView(host);
        Bundle args = new Bundle();
        args.putSerializable("tempVideoList", videos);
        args.putString("click_from", "test");
        VideoTabFragment tab = new VideoTabFragment();
        tab.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(host.getId(), tab).commitNow();
        tab.setUserVisibleHint(true);
        return tab;
    }

    @Test
    public void playsTheFirstVideoOfItsListAndReleasesItWhenHidden() {
        // Logged out, so the pager is expected to hold one page, as asserted below.
        UserAccountManager.getInstance().logout(true);
        ArrayList<VideoAdEntity> videos = new ArrayList<>();
        videos.add(new VideoAdEntity(new SmallVideoEntity("first", "http://127.0.0.1/v/1.mp4", null)));
        videos.add(new VideoAdEntity(new SmallVideoEntity("second", "http://127.0.0.1/v/2.mp4", null)));
        VideoTabFragment tab = showTab(videos);
        waitFor(() -> Jzvd.CURRENT_JZVD != null);

        SmallVideoPlayer player = (SmallVideoPlayer) Jzvd.CURRENT_JZVD;
        assertEquals("first", player.titleTextView.getText().toString());
        assertEquals("http://127.0.0.1/v/1.mp4", player.jzDataSource.getCurrentUrl().toString());
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertEquals(1, ((ViewPager) tab.getView().findViewById(R.id.vp_container)).getAdapter().getCount());

        // Hiding must release the player: CURRENT_JZVD becomes null and the state returns to
        // normal.
        tab.setUserVisibleHint(false);
        assertNull(Jzvd.CURRENT_JZVD);
        assertEquals(Jzvd.STATE_NORMAL, player.state);
        // Starting the released player again must not make it current again while the tab is
        // hidden.
        player.startVideo();
        assertNull(Jzvd.CURRENT_JZVD);
    }

    @Test
    public void aLoginChangeRebuildsThePages() throws Exception {
        BackendServer.start();
        UserAccountManager account = UserAccountManager.getInstance();
        account.logout(true);
        VideoTabFragment tab = showTab(new ArrayList<VideoAdEntity>());
        ViewPager pager = tab.getView().findViewById(R.id.vp_container);
        // Even with an empty preset list, the logged-out pager holds its single page.
        waitFor(() -> pager.getAdapter().getCount() == 1);
        // instantiateItem returns the page already held; it is kept to check that login removes
        // it.
        SmallVideoRecommendFragment loggedOutPage = (SmallVideoRecommendFragment) pager.getAdapter().instantiateItem(pager, 0);

        // After a tourist login, the pager grows to two pages: an attention page at 0, with the
        // current item at 1.
        account.touristsLogin();
        waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0) instanceof SmallVideoAttentionFragment);
        assertTrue(tab.getChildFragmentManager().getFragments().contains(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1)));
        // The new page 1 is attached and the logged-out page is not, so the pages were rebuilt
        // rather than reused.
        assertTrue(!tab.getChildFragmentManager().getFragments().contains(loggedOutPage));

        account.logout(true);
        waitFor(() -> pager.getAdapter().getCount() == 1);
        // assertSame on the class rules out a subclass of the recommend page.
        assertSame(SmallVideoRecommendFragment.class, ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getClass());
    }

    @Test
    public void theTabFromTheBottomBarPlaysTheServersFirstVideo() throws Exception {
        BackendServer server = BackendServer.start();
        StartTest.freshStart();
        UserAccountManager account = UserAccountManager.getInstance();
        account.touristsLogin();
        waitFor(() -> server.user(account.getYid()) != null);
        // Two tabs, answer at index 0 and video at index 1, to match the bottom-bar child clicked
        // below.
        server.user(account.getYid()).state.put("navigation_list", JSON.parseArray(
                "[{index:0,navigation_key:'key_answer_page',navigation_name:'答题'},{index:1,navigation_key:'key_video_page',navigation_name:'视频'}]"));
        TabIndexManager.requestConfig();
        waitFor(() -> TabIndexManager.getTabs().size() == 2);
        HomeActivity home = StartTest.launch(HomeActivity.class, null);
        Jzvd.CURRENT_JZVD = null; // a player an earlier test class started may still be the current one
        ((ViewGroup) home.findViewById(R.id.bottom_navigation)).getChildAt(1).performClick();
        waitFor(() -> Jzvd.CURRENT_JZVD != null);

        // The expected values come from the same videos.json the server serves; the URL is checked
        // by its suffix, since the host depends on the running server.
        JSONObject first = BackendServer.dataArray("videos.json").getJSONObject(0);
        SmallVideoPlayer player = (SmallVideoPlayer) Jzvd.CURRENT_JZVD;
        assertEquals(first.getString("title"), player.titleTextView.getText().toString());
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("/" + first.getString("file")));
        assertEquals(Jzvd.STATE_PREPARING, player.state);
    }

    /**
     * Up to 200 rounds, each advancing the main looper by 20 ms and then sleeping 10 ms; an
     * interrupt is rethrown unchecked, so callers need no throws clause.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
