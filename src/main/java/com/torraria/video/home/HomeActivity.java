/*
 * Sets up the pager and bottom bar from a copy of the tab list and subscribes to the bus for
 * tab-change messages. It then fires the start-up requests and signs in. Tabs switch in two ways:
 * a click on the bar moves the pager, and setCurrentItem moves both the bar and the pager by tab
 * key. The bus handler also uses setCurrentItem.
 */
package com.torraria.video.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.appbox.baseutils.GlobalConfig;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.message.MessageEvent;
import com.torraria.video.customview.BottomNavigationView;
import com.torraria.video.customview.CustomViewPager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import answer.core.AppConfig;
import answer.core.BarrageManager;
import answer.core.BusManager;
import answer.core.TabIndexHelper;
import answer.core.TabIndexManager;
import answer.core.UpdateChecker;
import answer.core.UserAccountManager;

/**
 * The main screen: the bottom bar over a pager of the tabs TabIndexManager holds (the server's list
 * of the last start, else maintabs.txt). On start it asks for the settings, the tab list and the
 * update, and signs in: the stored account again, or a new guest one.
 */
public class HomeActivity extends AppBoxBaseActivity {
    public static boolean isAdInit;

    private BottomNavigationView bottomNavigationView;
    private CustomViewPager viewPager;
    private List<TabIndexManager.NavigationTab> tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a copy, so the pager's count and fragment names stay fixed for this activity
        // even if TabIndexManager's list changes after requestConfig.
        tabs = new ArrayList<>(TabIndexManager.getTabs());
        setContentView(R.layout.activity_home);
        BarrageManager.getInstance().init(this);
        isAdInit = true;
        viewPager = findViewById(R.id.vp_home);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        viewPager.setScanScroll(false);
        // Keeping as many off-screen pages as there are tabs means every tab fragment stays alive
        // once it is created.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Each tab is created by class name through the fragment factory, so the name must
                // be a Fragment class with a public no-argument constructor.
                String name = TabIndexHelper.getFragmentNameFromList(tabs, position, null);
                return getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
        bottomNavigationView.setOnItemClickListener(new BottomNavigationView.OnItemClickListener() {
            @Override
            public void onClick(int index, BottomNavigationView.TabItem tab) {
                // Passing false jumps straight to the tab without scrolling through the ones in
                // between.
                viewPager.setCurrentItem(index, false);
            }
        });
        // Paired with unregister in onDestroy, so the bus does not keep calling a destroyed
        // activity.
        BusManager.getDefault().register(this);

        AppConfig.requestConfig();
        AppConfig.requestBehaviorsConfig(null);
        TabIndexManager.requestConfig();
        if (UserAccountManager.getInstance().isUserLogin()) {
            UserAccountManager.getInstance().autoLogin(new UserAccountManager.AutoLoginCallback() {
                @Override
                public void onFailed(int code, String message) {
                    // If sign-in with the stored account fails, this falls back to a new guest
                    // sign-in.
                    UserAccountManager.getInstance().touristsLogin();
                }

                @Override
                public void onSuccess(String message) {
                }
            }, -1, -1);
        } else {
            UserAccountManager.getInstance().touristsLogin();
        }
        UpdateChecker.getInstance().checkUpdate(this, GlobalConfig.getInstance().getChannel());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusManager.getDefault().unregister(this);
    }

    @Override
    public String getPageName() {
        return "p_home";
    }

    /** Shows the tab with this key; an unknown key shows the first tab. */
    public void setCurrentItem(String key) {
        int index = bottomNavigationView.indexOfKey(key);
        // The bar and the pager are moved separately, so both calls are needed to keep the
        // highlighted tab and the shown page in step.
        bottomNavigationView.selectTab(index);
        viewPager.setCurrentItem(index, false);
    }

    /** The "me" tab, where balances are withdrawn. */
    public void setCurrentItem() {
        setCurrentItem("key_my_page");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Runs on the main thread, as the view calls need. Only the change-tab code is handled,
        // with event.value taken as the tab key.
        if (event.messageCode == MessageEvent.CHANGE_TAB_CODE) {
            setCurrentItem(event.value);
        }
    }
}
