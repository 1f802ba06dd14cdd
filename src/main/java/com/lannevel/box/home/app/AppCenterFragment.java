/*
 * Home tab listing app categories in a two-column staggered grid, loaded by CategoryListLoader
 * from one POST endpoint with no paging. A bus event with a new recent-use list stores it and puts
 * it in as a first row keyed "last_use_list". The row goes in at once when the grid is at its top;
 * otherwise pendingRefresh defers it until a scroll stops. Account changes scroll to the top and
 * reload the list. Visibility changes update LastUseAppManager flags, the suggestion banner and
 * the daily red-pack; they arrive through setUserVisibleHint, onResume, onPause and decor-view
 * attach events. The account listener and bus are registered in onCreateView and released in
 * onDestroyView.
 */
package com.lannevel.box.home.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.basefragment.BaseRecyclerViewFragment;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.home.Search.SearchListActivity;
import com.lannevel.box.home.app.adapter.AppCenterAdapter;
import com.lannevel.box.home.app.entry.AppCenterEntry;
import com.lannevel.box.message.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import answer.core.BusManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import answer.core.Throttle;
import answer.core.AppConfig;
import answer.core.BaseDataLoader;
import answer.core.LastUseAppManager;
import answer.core.Logger;
import answer.core.PostRequestDataLoader;
import answer.core.SpUtils;
import answer.core.TinyRedPackManager;
import answer.core.UserAccountManager;

public class AppCenterFragment extends BaseRecyclerViewFragment {
    private final String tag = "AppCenterFragment";
    /**
     * Set in createDataLoader and handed to the adapter; its list holds the rows the grid shows.
     */
    private CategoryListLoader listLoader;
    /**
     * Last recent-use list from the bus, kept so a deferred insert and every page load can put the
     * row back.
     */
    private List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> categoryList;
    private View contentView;
    /**
     * A single instance, so onStart can remove it before adding and the decor view never holds it
     * twice.
     */
    private AttachStateListener attachListener = new AttachStateListener();
    private RelativeLayout rootView;
    private View redView;
    /**
     * Mirrors the last setUserVisibleHint value; onResume, onPause and the attach listener act
     * only while it is true.
     */
    private boolean visibleToUser = false;
    /**
     * Runs the delayed red-pack fetch; its pending callbacks are dropped in onDestroyView.
     */
    private final Handler handler = new Handler();
    /**
     * Length of the position array below; it must be at least the layout manager's span count of
     * 2, or findFirstCompletelyVisibleItemPositions throws.
     */
    int spanCount = 2;
    public static String hideFlag = "1";

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout does not move items between columns by itself; the
        // scroll listener calls invalidateSpanAssignments instead.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        // Change animations are off with zero duration, so rows redraw without animation after
        // notifyDataSetChanged.
        recyclerView.setAnimation(null);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // One slot per column; position[0] and position[1] are read below.
                int[] position = new int[spanCount];
                layoutManager.findFirstCompletelyVisibleItemPositions(position);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Matches when item 1 is the first fully visible item in either column. For
                    // example, {1, 2} matches after item 0 scrolls partly out, and {0, 1} matches
                    // through position[1]. Spans are then reassigned, and any deferred recent-use
                    // row goes in.
                    if (position[0] == 1 || position[1] == 1) {
                        layoutManager.invalidateSpanAssignments();
                        if (pendingRefresh && listLoader != null) {
                            insertLastUseList(categoryList);
                            pendingRefresh = false;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    @Override
    public View getEmptyView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.base_no_data_layout, null);
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter() {
        // Uses listLoader, which is set only in createDataLoader.
        return new AppCenterAdapter(getActivity(), listLoader);
    }

    @Override
    public BaseDataLoader createDataLoader() {
        listLoader = new CategoryListLoader(true);
        return listLoader;
    }

    @Override
    public ILoadingView getLoadingView() {
        return null;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // The whole category list comes in one request.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_center;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing first keeps a single registration when onStart runs again after onStop.
        getActivity().getWindow().getDecorView().removeOnAttachStateChangeListener(attachListener);
        getActivity().getWindow().getDecorView().addOnAttachStateChangeListener(attachListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Paired with the bus registration; both are undone in onDestroyView.
        UserAccountManager.getInstance().addAccountListener(accountListener);
        BusManager.getInstance().register(this);
        initViews();
        return contentView;
    }

    private RelativeLayout suggestLayout;
    private ImageView suggestImage;
    private ImageView closeImage;

    private void initViews() {
        redView = contentView.findViewById(R.id.red_view_content);
        // Channel "1" hides the red-pack entry; any other value shows it, and a tap fetches red
        // packs.
        if (Objects.equals(AppConfig.configChannel, "1")) {
            //关闭红包
            redView.setVisibility(View.GONE);
        } else {
            //开启红包
            redView.setVisibility(View.VISIBLE);
            redView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while Throttle.shouldThrottle is true is dropped.
                    if (!Throttle.shouldThrottle()) {
                        TinyRedPackManager.getInstance().fetchRedPacks(getContext(), redView);
                    }
                }
            });
        }
        // Runs the account handler once at start: red packs refresh if the tab is shown, the grid
        // scrolls up and the list loads.
        accountListener.accountStateChange();
        contentView.findViewById(R.id.lay_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchListActivity.startActivity(getActivity(), "app");
            }
        });
        contentView.findViewById(R.id.tv_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCollectActivity.startHistoryActivity(getActivity(), "app");
            }
        });
        rootView = contentView.findViewById(R.id.rootview);
        suggestLayout = contentView.findViewById(R.id.lay_suggest);
        closeImage = contentView.findViewById(R.id.img_close);
        suggestImage = contentView.findViewById(R.id.img_suggest);
        suggestImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner only until updateSuggestVisibility runs again on the next
                // resume or visibility change.
                suggestLayout.setVisibility(View.GONE);
            }
        });
    }

    private boolean pendingRefresh = false; // 是否有待刷新的「最近使用」数据
    private UserAccountManager.AccountListener accountListener = new UserAccountManager.AccountListener() {
        @Override
        public void accountStateChange() {
            // Red packs refresh only while this tab is shown to the user.
            if (AppCenterFragment.this.getUserVisibleHint()) {
                TinyRedPackManager.getInstance().refreshRedPacks();
            }
            if (recyclerView != null) {
                // Back to the top before the reload, so a recent-use event that arrives next is
                // inserted at once.
                recyclerView.scrollToPosition(0);
            }
            if (listLoader != null) {
                listLoader.refresh(null);
            }
        }

        @Override
        public void updateAccountInfo() {

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the branches so onResume, onPause and the attach listener see the new
        // state.
        this.visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            refreshLoginState();
            LastUseAppManager.isPending = true;
            // The daily red-pack offer appears only outside channel "1"; a delay of 0 posts the
            // fetch to run after this call returns.
            if (!Objects.equals(AppConfig.configChannel, "1") && TinyRedPackManager.getInstance().shouldShowDaily()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TinyRedPackManager.getInstance().fetchRedPacks(getContext(), redView);
                    }
                }, 0);
            }
            updateSuggestVisibility();
            refreshAdVideo();
        } else {
            markHidden();
        }
    }

    private void refreshAdVideo() {
        // Acts only when "key_ad_video" in "file_ad_video" is 1; the default is 0.
        if (SpUtils.getInt("file_ad_video", "key_ad_video", 0) == 1) {
            if (recyclerView != null && recyclerView.getChildCount() > 0) {
                // The first attached child gives the adapter position of the topmost laid-out row,
                // whose holder carries a nested app list.
                int topPosition = ((RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
                AppCenterAdapter.AppCenterHolder appCenterHolder = (AppCenterAdapter.AppCenterHolder) recyclerView.findViewHolderForAdapterPosition(topPosition);
                if (appCenterHolder != null && appCenterHolder.recyclerView != null && appCenterHolder.recyclerView.getChildCount() > 0) {
                    int appPosition = ((RecyclerView.LayoutParams) appCenterHolder.recyclerView.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
                    appCenterHolder.recyclerView.findViewHolderForAdapterPosition(appPosition);
                }
            }
        }
    }

    private void updateSuggestVisibility() {
        if (suggestLayout != null) {
            Logger.debug("ConfigFromServer", AppConfig.mainIndexUrl);
            // The suggestion banner is shown only when mainIndexUrl equals "1"; null or any other
            // value hides it.
            if (Objects.equals(AppConfig.mainIndexUrl, "1")) {
                suggestLayout.setVisibility(View.VISIBLE);
            } else {
                suggestLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visibleToUser) {
            refreshLoginState();
            updateSuggestVisibility();
        }
        // Every resume resets AppCollectActivity.flag to 0, whatever the visibility.
        AppCollectActivity.flag = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visibleToUser) {
            markHidden();
        }
    }

    private void refreshLoginState() {
        // Only a logged-in user clears isActive; otherwise the flag stays as it was.
        if (UserAccountManager.getInstance().isUserLogin()) {
            //用户已经登录
            LastUseAppManager.isActive = false;
        }
    }

    private void markHidden() {
        // Same as refreshLoginState, but it also needs the fragment to be attached to an activity.
        if (UserAccountManager.getInstance().isUserLogin() && getActivity() != null) {
            //用户已经登录
            LastUseAppManager.isActive = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserAccountManager.getInstance().removeAccountListener(accountListener);
        BusManager.getInstance().unregister(this);
        // Drops a pending red-pack fetch so it cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Inner class, so it reads the fragment's tag, categoryList and adapter.
     */
    class CategoryListLoader extends PostRequestDataLoader<AppCenterEntry.DataBeanX.CategoryListBean> {

        public CategoryListLoader(boolean refreshable) {
            super(refreshable);
        }

        @Override
        public List<AppCenterEntry.DataBeanX.CategoryListBean> parseList(JSONObject jsonObject) {
            Logger.debug(tag, jsonObject.toString());
            AppCenterEntry appCenterEntry = (new Gson()).fromJson(jsonObject.toString(), AppCenterEntry.class);
            // Only code 1 counts as success; anything else returns null.
            if (appCenterEntry != null && appCenterEntry.getCode() == 1) {
                List<AppCenterEntry.DataBeanX.CategoryListBean> categoryList1 = appCenterEntry.getData().getCategory_list();
                List<AppCenterEntry.DataBeanX.CategoryListBean> realList = new ArrayList<>();
                // Categories with null data are dropped; three categories, one without data, give
                // two rows.
                for (AppCenterEntry.DataBeanX.CategoryListBean listBean : categoryList1) {
                    if (listBean.getData() != null) {
                        realList.add(listBean);
                    }
                }
                return realList;
            } else {
                return null;
            }
        }


        /**
         * The body does not request anything: it puts back the recent-use row, which is a no-op
         * until a list has arrived, and then redraws.
         */
        @Override
        public void loadPage(int startIndex, int pageIndex, int pageSize) {
            // A refresh replaces the list, so the recent-use row is put back in front.
            insertLastUseList(categoryList);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoadError(int errorCode, String message) {
            Logger.debug(tag, message);
        }


        @Override
        public PostRequest createRequest(int startIndex, int pageIndex) {
            // No paging parameters are sent; startIndex and pageIndex are ignored.
            return RetrofitHttpManager.post("http://api.service.example/app/home");
        }

    }

    /**
     * Synchronized on the fragment. It ends in one of three ways: nothing to do, the existing row
     * updated, or a new row added.
     */
    private synchronized void insertLastUseList(List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> categoryList) {
        // Nothing to insert until a bus event has supplied a list.
        if (categoryList == null) {
            return;
        } else if (listLoader == null || listLoader.getList() == null) {
            return;
        } else if (listLoader.getList().size() > 0 && "last_use_list".equals(listLoader.getList().get(0).getKey())) {
            // The row is there already: it takes the newer list.
            listLoader.getList().get(0).setData(categoryList);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // A new row keyed "last_use_list" goes in at index 0 so later calls find and update it;
        // rows [A, B] become [recent, A, B].
        AppCenterEntry.DataBeanX.CategoryListBean categoryListBean = new AppCenterEntry.DataBeanX.CategoryListBean();
        categoryListBean.setData(categoryList);
        categoryListBean.setKey("last_use_list");
        categoryListBean.setName("最近使用");
        listLoader.getList().add(0, categoryListBean);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A new recent-use list of the app category (LastUseAppManager.fetchLastUseList) becomes the
     * pending row; it goes in at once while the list is at its top, else when scrolling stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Other message codes are ignored.
        if (event.messageCode != MessageEvent.LAST_USE_CHANGED_CODE) {
            return;
        }
        try {
            JSONObject eventInfo = new JSONObject(event.value);
            // Any type containing "app" matches.
            if (eventInfo.optString("type").contains("app")) {
                categoryList = LastUseAppManager.parseLastUseList(eventInfo.optString("result"));
                pendingRefresh = true;
                // canScrollVertically(-1) is false at the top of the list, so the row goes in at
                // once; a null recycler view also inserts at once.
                if (recyclerView == null || !recyclerView.canScrollVertically(-1)) {
                    insertLastUseList(categoryList);
                    pendingRefresh = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts to the decor view attaching and detaching, and only while the tab is visible.
     */
    class AttachStateListener implements View.OnAttachStateChangeListener {

        private AttachStateListener() {
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            Logger.debug("devtag", "onViewAttachedToWindow::::isWindowAttached:");
            if (visibleToUser) {
                refreshLoginState();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            Logger.debug("devtag", "onViewDetachedFromWindow");
            if (visibleToUser) {
                markHidden();
            }
        }
    }

    @Override
    public String getPageName() {
        return "p_app";
    }
}
