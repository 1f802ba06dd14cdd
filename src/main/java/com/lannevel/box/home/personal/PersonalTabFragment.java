/*
 * Builds the personal tab: an account header, a grid of recently used apps, a vertical menu list,
 * and entry points to income and app history. onCreateView inflates the layout and wires the
 * views, then rebuilds the menu list and attaches its adapter. It then fills the history grid from
 * the JSON held in LastUseAppManager. The header, menu and history are refreshed again on resume,
 * when the tab becomes visible, on account callbacks, and on a recent-list bus event. Account and
 * bus registration happen in onCreate and are undone in onDestroy.
 */
package com.lannevel.box.home.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.home.app.AppHistoryActivity;
import com.lannevel.box.home.app.entry.AppCenterEntry;
import com.lannevel.box.home.income.IncomeActivity;
import com.lannevel.box.home.personal.adapter.HistoryAdapter;
import com.lannevel.box.message.MessageEvent;
import com.torraria.video.customview.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import answer.core.PopupBuilder;
import answer.core.UserAccountManager;
import answer.core.AppConfig;
import answer.core.LastUseAppManager;
import answer.core.BusManager;
import org.greenrobot.eventbus.Subscribe;
import answer.core.ImageLoader;
import answer.core.Logger;

/**
 * Receives account callbacks from UserAccountManager and click events from the coin area and the
 * title row.
 */
public class PersonalTabFragment extends BaseFragment implements View.OnClickListener, UserAccountManager.AccountListener {

    private View rootView;
    private RecyclerView toolRecycler;
    private RecyclerView historyRecycler;
    private RecyclerView collectRecycler;
    private LinearLayout nineGridLayout;
    /**
     * Set to match the login state last drawn by updateAccountView.
     */
    private boolean loggedIn = false;
    private ImageView avatarView;
    private TextView userNameView;
    private TextView userIdView;
    private ImageView editEntranceIcon;
    /**
     * Decoded once per view creation and shown as the avatar whenever no user is logged in.
     */
    private Bitmap defaultAvatar;
    private RelativeLayout historyLayout;
    private RelativeLayout titleLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeAccountListener and unregister in onDestroy, so callbacks can arrive
        // while no view exists yet.
        UserAccountManager.getInstance().addAccountListener(this);
        BusManager.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
        // The list must exist before enterPage, which hands it to the history adapter.
        historyItems = new ArrayList<>();
        enterPage();
        // A tab made visible before its view existed gets its account header now.
        if (getUserVisibleHint()) {
            updateAccountView();
        }
        return rootView;
    }

    @Override
    public void onLazyLoad() {
        // Popup setup runs on the base fragment's lazy-load callback, not at view creation.
        PopupBuilder.with(this).setEnabled(true).init();
    }

    /**
     * Looks up and configures every view, so it must run before anything touches the view fields.
     * It ends by building the menu and showing any stored history.
     */
    private void enterPage() {

        avatarView = rootView.findViewById(R.id.user_avatar);
        userNameView = rootView.findViewById(R.id.user_name);
        userIdView = rootView.findViewById(R.id.user_id);
        historyRecycler = rootView.findViewById(R.id.history_recycler);
        historyRecycler.setNestedScrollingEnabled(false);
        // Recent apps are laid out four to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        historyRecycler.setLayoutManager(gridLayoutManager);
        historyAdapter = new HistoryAdapter(getActivity(), historyItems);
        historyRecycler.setAdapter(historyAdapter);


        loginAction = rootView.findViewById(R.id.login_action);
        loginAction.setOnClickListener(this);

        editEntranceIcon = rootView.findViewById(R.id.edit_entrance_icon);


        toolRecycler = rootView.findViewById(R.id.recyvlerview);
        toolRecycler.setNestedScrollingEnabled(false);


        // Decoding here means the logged-out branch of updateAccountView reuses one bitmap instead
        // of reading the resource each time.
        defaultAvatar = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.logo);


        rootView.findViewById(R.id.lay_coin).setOnClickListener(this);
        rootView.findViewById(R.id.lay_cash).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cash).setOnClickListener(this);

        collectRecycler = rootView.findViewById(R.id.collect_recycler);

        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(getActivity());
        customLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        collectRecycler.setLayoutManager(customLinearLayoutManager);
        collectRecycler.setNestedScrollingEnabled(false);
        coinNumView = rootView.findViewById(R.id.tv_coin_num);
        cashNumView = rootView.findViewById(R.id.tv_cash_num);

        nineGridLayout = rootView.findViewById(R.id.list1_nine_ry);
        // The nine-grid section is hidden only when the main index setting is exactly "1"; any
        // other value, including null, shows it.
        if (Objects.equals(AppConfig.mainIndexUrl, "1")) {
            nineGridLayout.setVisibility(View.GONE);
        } else {
            nineGridLayout.setVisibility(View.VISIBLE);

        }
        historyLayout = rootView.findViewById(R.id.lay_history);
        titleLayout = rootView.findViewById(R.id.lay_title);
        titleLayout.setOnClickListener(this);

        // The menu list is filled before setupMenuAdapter, so the first adapter sees its items.
        // menuAdapter is still null here on first creation, so no refresh is sent.
        leavePage();
        setupMenuAdapter();
        if (!TextUtils.isEmpty(LastUseAppManager.lastUseJson)) {
            showHistory(LastUseAppManager.lastUseJson);

        }

    }

    /**
     * Rebuilds menuItems from current config: share first, then a suggestion entry only when
     * mainIndexUrl equals "2", then help and settings, giving three or four entries. It touches no
     * views, so it can run before the view exists. It refreshes the adapter if one exists.
     */
    private void leavePage() {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        } else {
            // Clearing rather than replacing keeps the list the adapter reads from the same
            // object.
            menuItems.clear();
        }
        MenuItem2 shareItem = new MenuItem2();
        shareItem.title = "分享给好友";
        shareItem.key = "key_share";
        shareItem.iconRes = R.drawable.logo;
        menuItems.add(shareItem);

        if (Objects.equals(AppConfig.mainIndexUrl, "2")) {
            MenuItem2 moreItem = new MenuItem2();
            moreItem.title = "意见与建议";
            moreItem.key = "key_suggest";
            moreItem.iconRes = R.drawable.lottery_white_icon;
            menuItems.add(moreItem);
        }

        MenuItem2 aboutItem = new MenuItem2();
        aboutItem.title = "帮助";
        aboutItem.key = "key_about";
        aboutItem.iconRes = R.drawable.lottery_white_icon;
        menuItems.add(aboutItem);


        MenuItem2 item = new MenuItem2();
        item.title = "设置";
        item.key = "key_setting";
        item.iconRes = R.drawable.lottery_white_icon;
        menuItems.add(item);

        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    private void setupMenuAdapter() {
        // The layout manager and adapter are set once per view; later calls only refresh.
        if (toolRecycler.getAdapter() == null) {
            toolRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            toolRecycler.setItemAnimator(new DefaultItemAnimator());
            if (menuAdapter == null) {
                menuAdapter = new MenuAdapter();
            }
            toolRecycler.setAdapter(menuAdapter);
        } else if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BusManager.getDefault().unregister(this);
        UserAccountManager.getInstance().removeAccountListener(this);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Config may have changed while paused, so the menu is rebuilt before the adapter is
        // refreshed and the history reloaded.
        leavePage();
        setupMenuAdapter();

        refreshContent();
    }

    private void refreshContent() {
        if (!TextUtils.isEmpty(LastUseAppManager.lastUseJson)) {
            showHistory(LastUseAppManager.lastUseJson);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the tab becomes visible, the account header, menu and history are rebuilt from
        // current state; before the view exists, the header waits for onCreateView.
        if (isVisibleToUser) {
            // The pending flag in LastUseAppManager is cleared each time the tab is shown.
            LastUseAppManager.isPending = false;
            if (rootView != null) {
                updateAccountView();
            }
            // Menu rebuilding needs no views, so it runs even before onCreateView.
            leavePage();
            if (!TextUtils.isEmpty(LastUseAppManager.lastUseJson)) {
                showHistory(LastUseAppManager.lastUseJson);

            }
        }
    }

    /**
     * Delivered on the main thread, so the view updates in refreshContent run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int code = event.messageCode;
        // Only the recent-list update is handled; other codes are ignored.
        if (code == MessageEvent.LAST_USE_CHANGED_CODE) {
            refreshContent();
        }
    }

    /**
     * Expects a JSON object whose "result" string holds the recent-app list. An empty result, or
     * an empty or null parsed list, hides the history section. Any exception, including malformed
     * JSON, is logged and leaves the section as it was.
     */
    private void showHistory(String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);

            Logger.debug("PersonalTabFragment", "value  " + value);
            String result = jsonObject.optString("result");
            if (TextUtils.isEmpty(result)) {
                historyLayout.setVisibility(View.GONE);
                return;
            }

            // The parsed list replaces historyItems and is also handed to the adapter, so the
            // field and the adapter share it.
            historyItems = LastUseAppManager.parseLastUseList(result);
            if (historyItems == null || historyItems.size() == 0) {
                historyLayout.setVisibility(View.GONE);
                return;
            }
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter.setData(historyItems);
            historyAdapter.notifyDataSetChanged();
        } catch (Exception jsonException) {
            Logger.debug("PersonalTabFragment", "Exception  " + jsonException.getMessage());
        }

    }

    @Override
    public void accountStateChange() {
        updateAccountView();
    }

    /**
     * Unlike accountStateChange, this callback skips the refresh when the host activity is gone,
     * finishing or destroyed.
     */
    @Override
    public void updateAccountInfo() {
        if (getActivity() == null) {
            return;
        }
        if (!getActivity().isDestroyed() && !getActivity().isFinishing()) {
            updateAccountView();
        }
    }

    /**
     * Fills the header from UserAccountManager. A logged-in user gets name, id, avatar and coin
     * balance; otherwise the header shows a login prompt, zeroed counters and the default avatar.
     * It reads the view fields, so it must run only after enterPage.
     */
    private void updateAccountView() {
        Logger.debug("refreshAccountState", UserAccountManager.getInstance().isUserLogin() + "");
        Logger.debug("refreshAccountState", UserAccountManager.getInstance().getUserId());
        Logger.debug("refreshAccountState", UserAccountManager.getInstance().getUserName());
        if (UserAccountManager.getInstance().isUserLogin()) {
            userNameView.setVisibility(View.VISIBLE);
            userIdView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) userNameView.getLayoutParams();
            lp.topMargin = 0;
            userNameView.setLayoutParams(lp);
            // The nickname is preferred; the user name is used when the nickname is empty or null.
            if (!TextUtils.isEmpty(UserAccountManager.getInstance().getNickName())) {
                userNameView.setText(UserAccountManager.getInstance().getNickName());
            } else {
                userNameView.setText(UserAccountManager.getInstance().getUserName());
            }

            userIdView.setText("id: " + UserAccountManager.getInstance().getUserId());
            ImageLoader.load(avatarView, UserAccountManager.getInstance().getAvatarImage(), R.drawable.logo);

            loggedIn = true;
            coinNumView.setText(UserAccountManager.getInstance().getGoldCoinBalance() + "");
        } else {
            userNameView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) userNameView.getLayoutParams();
            // The margin is in pixels and pushes the single prompt line down, since no id line
            // sits below it.
            lp.topMargin = 30;
            userNameView.setLayoutParams(lp);
            userNameView.setText("登录/注册");
            userIdView.setText("");
            // INVISIBLE rather than GONE keeps the id line's space in the layout.
            userIdView.setVisibility(View.INVISIBLE);
            loggedIn = false;
            coinNumView.setText("0");
            cashNumView.setText("0");


            avatarView.setImageBitmap(defaultAvatar);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the coin area and the title row start screens here; other registered views reach
        // the default branch.
        switch (view.getId()) {

            case R.id.lay_coin:
                startActivity(new Intent(getActivity(), IncomeActivity.class));
                break;


            case R.id.lay_title:

                // Opens the app history screen with the "all" argument.
                AppHistoryActivity.startHistoryActivity(getActivity(), "all");

                break;
            default:
                break;

        }
    }

    /**
     * Plain holder for one menu row; the key decides the click action.
     */
    static class MenuItem2 {
        public String title;
        public String key;
        public int iconRes;

        private MenuItem2() {
        }
    }

    @Override
    public String getPageName() {
        return "p_personal";
    }

    private HistoryAdapter historyAdapter;

    /**
     * Backing list for the history adapter, replaced on each successful parse in showHistory.
     */
    private List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> historyItems;

    private View loginAction;
    private ArrayList<MenuItem2> menuItems;
    private MenuAdapter menuAdapter;
    private TextView coinNumView;
    private TextView cashNumView;

    /**
     * Reads menuItems from the enclosing fragment on every bind and count, so rebuilding that list
     * and notifying is enough to update the rows.
     */
    class MenuAdapter extends RecyclerView.Adapter {
        private MenuAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((MenuViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public MenuViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.person_center_list_item_2, parent, false);
            MenuViewHolder menuViewHolder = new MenuViewHolder(itemView);
            return menuViewHolder;
        }

        public void bindHolder(MenuViewHolder holder, int position) {
            final MenuItem2 item = PersonalTabFragment.this.menuItems.get(position);
            if (item != null) {
                holder.nameView.setText(item.title);
                holder.iconView.setImageResource(item.iconRes);

                // Rows are recycled, so the click listener is set again on every bind to match the
                // current item.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the settings entry starts a screen; the other keys do nothing on
                        // click.
                        if ("key_setting".equals(item.key)) {
                            Intent intent = new Intent(PersonalTabFragment.this.getActivity(), SettingActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero until the first leavePage call has created the list.
            return PersonalTabFragment.this.menuItems == null ? 0 : PersonalTabFragment.this.menuItems.size();
        }

    }

    /**
     * Holds the title and icon views, looked up once per inflated row.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        ImageView iconView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

}
