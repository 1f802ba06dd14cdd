/*
 * Hosts the small-video tabs in a pager. The recommend tab is always present, and an attention tab
 * sits in front of it when the user is logged in, so logged-in pages are attention at 0 and
 * recommend at 1, while logged-out has recommend at 0. Becoming visible (a visibility hint or
 * onResume) starts playback in the current tab through enterPage. Becoming hidden or paused
 * releases every JZVD player and clears that tab's currentPlayer. A change in login state rebuilds
 * both tabs and pages through reloadTabs, right away when visible, otherwise deferred through
 * reloadPending until the next time the tab becomes visible.
 */
package com.torraria.video.home.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import cn.jzvd.Jzvd;

import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.torraria.video.customview.CustomViewPager;
import com.torraria.video.home.video.adapter.BaseFragmentPagerAdapter;
import com.torraria.video.home.video.bean.VideoAdEntity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import answer.core.DensityUtils;
import answer.core.Logger;
import answer.core.UserAccountManager;

public class VideoTabFragment extends BaseFragment implements UserAccountManager.AccountListener {
    /**
     * Null until onCreateView; setUserVisibleHint ignores calls made before then.
     */
    private View rootView;
    private ArrayList<String> titles;
    /**
     * Must stay in the same order as titles, because a title click selects the page at the same
     * index.
     */
    private ArrayList<BaseFragment> fragments;
    private MagicIndicator magicIndicator;
    private CustomViewPager viewPager;
    private SmallVideoRecommendFragment recommendFragment;
    private SmallVideoAttentionFragment attentionFragment;
    private List<VideoAdEntity> videoList;
    /**
     * Start position and video list from the arguments are passed only to the recommend tab.
     */
    private int initPosition;
    /**
     * Replaced by the click_from argument whenever arguments exist; that argument is null if the
     * key is missing.
     */
    private String clickFrom = "tab_bottom_video";
    private boolean firstShow = true;
    /**
     * Set when login state changes while hidden; onUserVisible then rebuilds instead of starting
     * playback.
     */
    private boolean reloadPending = false;
    /**
     * Login state the current tabs were built for, compared against the live state in
     * accountStateChange.
     */
    private boolean loggedIn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("player_dev", "request getInitPosition :" + initPosition);
        try {
            // Without arguments the defaults stay. An exception partway through keeps the values
            // already read; for example, a failed list cast leaves initPosition set and clickFrom
            // at its default.
            if (getArguments() == null) return;
            initPosition = getArguments().getInt("initPosition", 0);
            videoList = (List<VideoAdEntity>) getArguments().getSerializable("tempVideoList");
            clickFrom = getArguments().getString("click_from");
        } catch (Exception ignored) {

        }

    }

    private boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("VideoTabFragment", "videoTabFragment isVisibleToUser=" + isVisibleToUser);
        // Before the view exists, only the super call takes effect; playback and child fragments
        // are left alone.
        if (rootView == null) return;
        userVisible = isVisibleToUser;
        // Publishes this tab's visibility to the static SmallVideoPlayer.preloaded.
        SmallVideoPlayer.preloaded = userVisible;
        if (isVisibleToUser) {
            if (firstShow) {
                firstShow = false;
            }
            onUserVisible();
        } else {
            pausePlayback();
        }
        // Forwards the hint to the current child page, with a bounds check against the fragment
        // list.
        if (viewPager != null && fragments != null && viewPager.getCurrentItem() < fragments.size()) {
            fragments.get(viewPager.getCurrentItem()).setUserVisibleHint(userVisible);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("VideoTabFragment", "videoTabFragment onResume");
        // Checked so a fragment that resumes while hidden does not start playing.
        if (getUserVisibleHint()){
            onUserVisible();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };

    private void notifyAttentionVisible() {
        if (attentionFragment != null) {
            attentionFragment.onTabVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    private void onUserVisible() {
        try {
            Logger.debug("VideoTabFragment", "userVisible:");
            // A pending rebuild takes priority, and in that call playback is not started and the
            // attention tab is not notified.
            if (reloadPending) {
                reloadTabs();
            } else {
                enterPage();
                notifyAttentionVisible();
            }
        } catch (Exception e) {
            Logger.error("VideoTabFragment", "onResume error:" + e.getMessage());
        }
    }

    /**
     * Picks the fragment to start from the login state and the pager index: when logged in, item 1
     * is recommend and any other item is attention; when logged out, recommend is always used.
     */
    public void enterPage() {
        try {
            if (UserAccountManager.getInstance().isUserLogin()) {
                if (viewPager.getCurrentItem() == 1) {
                    if (recommendFragment != null) {
                        recommendFragment.startPlay();
                    }
                } else {
                    if (attentionFragment != null) {
                        attentionFragment.startPlay();
                    }
                }
            } else {
                if (recommendFragment != null) {
                    recommendFragment.startPlay();
                }
            }
        } catch (Exception e) {
            Logger.error("player_dev", "startPlay error:" + e.getMessage());
        }
    }

    private void pausePlayback() {
        try {
            releasePlayers();
        } catch (Exception e) {
            Logger.error("VideoTabFragment", "JZVideoPlayer.goOnPlayOnPause() error:" + e.getMessage());
        }
    }

    /**
     * Releases every JZVD player first, then clears currentPlayer only on the fragment at the
     * current index, using the same mapping as enterPage.
     */
    private void releasePlayers() {
        try {
            Jzvd.releaseAllVideos();
           if (UserAccountManager.getInstance().isUserLogin()) {
                if (viewPager.getCurrentItem() == 1) {
                    if (recommendFragment != null) {
                        recommendFragment.currentPlayer = null;
                    }
                } else {
                    if (attentionFragment != null) {
                        attentionFragment.currentPlayer = null;
                    }
                }
            } else {
                if (recommendFragment != null) {
                    recommendFragment.currentPlayer = null;
                }
            }
        } catch (Exception e) {
            Logger.error("player_dev", "stopPlay error:" + e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        // Backs out of any full-screen player before the view is torn down. Afterwards, pending
        // handler messages are dropped, all players are released, and the account listener is
        // removed so login changes no longer reach this fragment.
        Jzvd.backPress();
        super.onDestroyView();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        Jzvd.releaseAllVideos();
        UserAccountManager.getInstance().removeAccountListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_first, container, false);
        // Captured before the tabs are built, so later account callbacks compare against the state
        // those tabs reflect.
        loggedIn = UserAccountManager.getInstance().isUserLogin();
        initViews();
        registerAccountListener();
        return rootView;
    }

    private void initViews() {
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.tabLayout);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.vp_container);
        reloadTabs();
    }

    /**
     * Builds a new list and new fragment instances on every call. The attention tab always starts
     * at position 0 with no list, and the recommend tab gets the arguments.
     */
    private void setupViewPager() {
        fragments = new ArrayList<>();
        fragments.clear();
        if (UserAccountManager.getInstance().isUserLogin()) {
            recommendFragment = SmallVideoRecommendFragment.newInstance(initPosition, videoList, clickFrom);
            attentionFragment = SmallVideoAttentionFragment.newInstance(0, null, clickFrom);
            fragments.add(attentionFragment);
            fragments.add(recommendFragment);
        } else {
            recommendFragment = SmallVideoRecommendFragment.newInstance(initPosition, videoList, clickFrom);
            fragments.add(recommendFragment);
        }
        // A new adapter is set each rebuild. Its getItemPosition returning POSITION_NONE makes the
        // pager drop old pages instead of reusing them.
        SmallVideoVpAdapter adapter = new SmallVideoVpAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        if (UserAccountManager.getInstance().isUserLogin()) {
            Logger.debug("reloadPage", "setCurrentItem 1");
            // When logged in, item 1 selects recommend, which sits after attention.
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    private void registerAccountListener() {
        UserAccountManager.getInstance().addAccountListener(this);
    }

    @Override
    public void updateAccountInfo() {
    }

    @Override
    public void accountStateChange() {
        // Acts only on a real change. For example, if loggedIn is false and the user is now logged
        // in, loggedIn becomes true, and the tabs are rebuilt if visible or flagged for later if
        // not.
        if (loggedIn != UserAccountManager.getInstance().isUserLogin()) {
            loggedIn = UserAccountManager.getInstance().isUserLogin();
            if (getUserVisibleHint()) {
                reloadTabs();
            } else {
                reloadPending = true;
            }
        }
    }

    private void reloadTabs() {
        // Cleared first, so a rebuild triggered by onUserVisible is not repeated.
        reloadPending = false;
        // Views are looked up again from rootView, so this works whether called from initViews or
        // later.
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.tabLayout);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.vp_container);
        Logger.debug("reloadPage", "reloadPage");
        if (titles == null) {
            titles = new ArrayList<>();
        }
        titles.clear();
        // The indicator ends up hidden in both the logged-in and logged-out cases.
        magicIndicator.setVisibility(View.GONE);
        if (UserAccountManager.getInstance().isUserLogin()) {
            titles.add(getString(R.string.small_video_attention));
            magicIndicator.setVisibility(View.GONE);
        }
        // Titles are added in the same order setupViewPager adds fragments: attention, then
        // recommend.
        titles.add(getString(R.string.small_video_recommend));
        // The navigator is set before setupViewPager binds the indicator to the pager.
        setupNavigator();
        setupViewPager();
    }

    @Override public String getPageName() {
        return null;
    }

    private void setupNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The title count follows titles, so it matches the fragment count only while both
                // come from the same login state.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // Normal and selected colors are both white, so selection causes no color change.
                colorTransitionPagerTitleView.setNormalColor(Color.WHITE);
                colorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setTextSize(16);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The line is 20dp wide and 2dp high, converted to pixels for the given context.
                indicator.setLineWidth(DensityUtils.dp2px(context, 20));
                indicator.setLineHeight(DensityUtils.dp2px(context, 2));
                indicator.setColors(Color.WHITE);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }


    /**
     * Reads the outer fragments and titles lists directly, so it reflects whatever setupViewPager
     * and reloadTabs built last.
     */
    public class SmallVideoVpAdapter extends BaseFragmentPagerAdapter {

        public SmallVideoVpAdapter(FragmentManager fm) {
            super(fm, fragments);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
