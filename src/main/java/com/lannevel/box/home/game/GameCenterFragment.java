/*
 * Shows the game list in a two-column staggered grid, with a search bar, a red-pack entry and a
 * suggestion banner whose visibility depends on AppConfig.mainIndexUrl. GameListLoader posts
 * page_num, parses the reply with Gson and puts category entries and a title item ahead of the
 * games before the adapter repaints. Visibility is tracked through setUserVisibleHint, onResume,
 * onPause and an attach listener on the decor view, and each can clear LastUseAppManager.isActive
 * when a user is logged in. An account listener, added in onCreateView and removed in
 * onDestroyView, refreshes the loader when the account state changes.
 */
package com.lannevel.box.home.game;

import android.content.Intent;
import android.os.Bundle;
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
import com.appbox.retrofithttp.model.HttpParams;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.basefragment.BaseRecyclerViewFragment;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.home.Search.SearchListActivity;
import com.lannevel.box.home.app.AppHistoryActivity;
import com.lannevel.box.home.game.adapter.GameCenterAdapter;
import com.lannevel.box.home.game.entry.GameCenterEntry;
import com.lannevel.box.x5Webview.WebViewActivity;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import answer.core.UserAccountManager;
import answer.core.BaseDataLoader;
import answer.core.PostRequestDataLoader;
import answer.core.AppConfig;
import answer.core.LastUseAppManager;
import answer.core.TinyRedPackManager;
import answer.core.Throttle;
import answer.core.Logger;
import answer.core.SpUtils;

public class GameCenterFragment extends BaseRecyclerViewFragment {


    static public String adType = "ad";

    /**
     * Set in createDataLoader and handed to GameCenterAdapter in createAdapter.
     */
    private GameListLoader dataLoader;



    private RelativeLayout rootLayout;

    /**
     * Root view returned by super.onCreateView. initViews looks up every child from it.
     */
    private View contentView;
    private View redContentView;
    private ImageView closeImage, suggestImage;
    private RelativeLayout suggestLayout;


    @Override
    public void initRecyclerView(RecyclerView recyclerView) {


        // Two columns laid out vertically, so item heights can differ per column.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        // GAP_HANDLING_NONE stops the manager from rebalancing columns to fill gaps. Instead, the
        // scroll listener below invalidates span assignments on every scroll.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        recyclerView.setLayoutManager(layoutManager);

        // setAnimation clears a view animation only. Item change animations are switched off by
        // the calls that follow.
        recyclerView.setAnimation(null);

        ((DefaultItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.getItemAnimator().setChangeDuration(0);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step, so column assignment is recomputed as items come into
                // view.
                layoutManager.invalidateSpanAssignments();
            }
        });


    }

    @Override
    public BaseRecyclerViewAdapter createAdapter() {
        return new GameCenterAdapter(getActivity(), dataLoader);
    }

    @Override
    public BaseDataLoader createDataLoader() {
        dataLoader = new GameListLoader(true);

        return dataLoader;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * A single instance lets onStart's remove-then-add keep at most one registration on the decor
     * view across repeated starts.
     */
    private AttachStateListener attachListener = new AttachStateListener();

    @Override
    public void onStart() {
        super.onStart();
        // Removing first makes the add below idempotent when onStart runs again.
        getActivity().getWindow().getDecorView().removeOnAttachStateChangeListener(attachListener);
        getActivity().getWindow().getDecorView().addOnAttachStateChangeListener(attachListener);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before initViews, which finds every child view through contentView.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Pairs with removeAccountListener in onDestroyView.
        UserAccountManager.getInstance().addAccountListener(accountListener);

        initViews();

        return contentView;
    }

    private void initViews() {

        redContentView = contentView.findViewById(R.id.red_view_content);

        // A value of "1" hides the red-pack entry, and any other value, including null, shows it
        // with a tap handler. updateSuggestVisibility uses the same test the other way round for
        // the suggestion banner.
        if (Objects.equals(AppConfig.mainIndexUrl, "1")){

            redContentView.setVisibility(View.GONE);

        }
        else{

            redContentView.setVisibility(View.VISIBLE);

            redContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Throttle.shouldThrottle gates the fetch, so a tap it reports as throttled
                    // does not call fetchRedPacks.
                    if(!Throttle.shouldThrottle()){

                        TinyRedPackManager.getInstance().fetchRedPacks(getContext(), redContentView);

                    }


                }
            });
        }


        contentView.findViewById(R.id.lay_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchListActivity.startActivity(getActivity(),"game");


            }
        });


        // Called once directly so the loader refreshes on view creation. It has effect only if
        // loader is already non-null here.
        accountListener.accountStateChange();

        rootLayout = contentView.findViewById(R.id.rootview);

        suggestLayout = contentView.findViewById(R.id.lay_suggest);

        closeImage = contentView.findViewById(R.id.img_close);

        suggestImage = contentView.findViewById(R.id.img_suggest);

        suggestImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help page with a "from" extra of "p_user" and a fixed title extra.
                WebViewActivity.startWebViewActivity(GameCenterFragment.this.getActivity(), AppConfig.helpCenterUrl, new WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "意见与建议");


                    }
                });


            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner only until updateSuggestVisibility runs again on the next
                // visibility change or resume.
                suggestLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.img_more: {
                // A view with id img_more opens the history screen for "game".
                AppHistoryActivity.startHistoryActivity(getActivity(),"game");

                break;

            }

        }

    }

    /**
     * Loader for the game grid. Its list mixes category beans, one title bean and game beans,
     * which the adapter tells apart.
     */
    class GameListLoader extends PostRequestDataLoader<GameCenterEntry.DataBean.GameListBean> {


        public GameListLoader(boolean loadPullDown) {
            super(loadPullDown);
        }

        @Override
        public List<GameCenterEntry.DataBean.GameListBean> parseList(JSONObject response) {

            Logger.log("GameCenterFragment", response.toString());

            // There is no try/catch here. A malformed body throws out of parseList; a response
            // without a data object returns null.
            GameCenterEntry gameCenterEntry = new Gson().fromJson(response.toString(), GameCenterEntry.class);

            if (gameCenterEntry.getCode() != 1 || gameCenterEntry.getData() == null) {
                return null;
            }

            // Stored as a raw List, so addAll below puts its elements into the typed game list
            // without a compile-time check.
            List categoryBeans = gameCenterEntry.getData().getCategory();

            // Final order is category entries, then the "更多游戏" title item, then the games. addAll
            // at index 0 runs after the title insert, so categories land ahead of it. For example,
            // 3 categories and 10 games give 14 items: 0–2 categories, 3 title, 4–13 games.
            // Categories are merged only when getGame_list() is non-null.
            if (categoryBeans != null && gameCenterEntry.getData().getGame_list() != null) {
                // A bean built locally with style "title". It is not from the response and marks
                // the start of the games.
                GameCenterEntry.DataBean.GameListBean moreItem = new GameCenterEntry.DataBean.GameListBean();

                moreItem.setName("更多游戏");

                moreItem.setStyle("title");

                gameCenterEntry.getData().getGame_list().add(0, moreItem);

                Logger.log("GameCenterFragment", categoryBeans.size() + "   ");

                gameCenterEntry.getData().getGame_list().addAll(0, categoryBeans);

            }
            // code is checked before the list is modified. Any code other than 1 returns
            // null.
            if (gameCenterEntry.getCode() == 1) {
                // Returns the same list that was modified above, so the merged entries reach the
                // loader.
                return gameCenterEntry.getData().getGame_list();

            }

            return null;

        }

        @Override
        public void onLoadError(int status, String error) {

        }

        @Override
        public PostRequest createRequest(int page, int pageSize) {

            // Only page_num is put into the params, and pageSize is not sent.
            HttpParams params = new HttpParams();

            params.put("page_num", String.valueOf(page));

            return RetrofitHttpManager.post("http://api.example/app/games")
                    .params(params);

        }

        @Override
        public void loadPage(int pageNum, int pageSize, int position) {

            if (adapter != null) {

                // Logs the page range. For example, position 19 with pageSize 10 logs "10    19".
                Logger.log("GameCenterFragment", (position - pageSize + 1) + "    " + position);

                adapter.notifyDataSetChanged();

            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the branches so that onResume, onPause and the attach listener act only
        // while this tab is visible.
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            clearAdSuppressed();
            // Set to true each time the tab becomes visible.
            LastUseAppManager.isPending = true;
            updateSuggestVisibility();
            preloadAdVideo();
        } else {
            clearAdSuppressedIfAttached();
        }

    }

    private void preloadAdVideo() {
        int adVideoSwitch = SpUtils.getInt("file_ad_video", "key_ad_video", 0);

        if (adVideoSwitch == 1 && recyclerView != null) {

            // Looks at the first attached child, resolves its adapter position and checks whether
            // it is the last-used row holder.
            if (recyclerView.getChildCount() > 0) {

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams();

                int position = layoutParams.getViewAdapterPosition();

                RecyclerView.ViewHolder childViewHolder = recyclerView.findViewHolderForAdapterPosition(position);

                if (childViewHolder instanceof GameCenterAdapter.GameLastUseViewHodler) {

                    // This local shadows the fragment's recyclerView field and refers to the row's
                    // inner list.
                    RecyclerView recyclerView = ((GameCenterAdapter.GameLastUseViewHodler) childViewHolder).itemRecycler;

                    if (recyclerView != null && recyclerView.getChildCount() > 0) {

                        RecyclerView.LayoutParams childLayoutParams = (RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams();

                        int childAdapterPosition = childLayoutParams.getViewAdapterPosition();

                        recyclerView.findViewHolderForAdapterPosition(childAdapterPosition);


                    }

                }

            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming while the tab is hidden leaves both the flag and the banner unchanged.
        if (visibleToUser) {
            clearAdSuppressed();
            updateSuggestVisibility();
        }
    }

    /**
     * Does nothing before initViews has bound suggestLayout.
     */
    private void updateSuggestVisibility() {
        if (suggestLayout != null) {
            if (Objects.equals(AppConfig.mainIndexUrl, "1")) {
                suggestLayout.setVisibility(View.VISIBLE);
            } else {
                suggestLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so only a visible tab clears the flag on pause.
        if (visibleToUser) {
            clearAdSuppressedIfAttached();
        }
    }


    /**
     * Defaults to false and is written only by setUserVisibleHint.
     */
    private boolean visibleToUser = false;

    /**
     * Clears the flag whenever a user is logged in.
     */
    private void clearAdSuppressed() {
        if(UserAccountManager.getInstance().isUserLogin()) {
            LastUseAppManager.isActive = false;
        }
    }

    /**
     * Same as clearAdSuppressed but also requires the fragment to still have an activity. The
     * pause, detach and hide paths use this variant.
     */
    private void clearAdSuppressedIfAttached() {
        if(UserAccountManager.getInstance().isUserLogin() && getActivity() != null) {
            LastUseAppManager.isActive = false;
        }
    }

    /**
     * Watches the activity's decor view, so window attach and detach also update the flag while
     * this tab is visible.
     */
    class AttachStateListener implements View.OnAttachStateChangeListener {
        private AttachStateListener() {
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            Logger.log("xyz", "onViewAttachedToWindow::::isWindowAttached:");
            if (visibleToUser) {
                clearAdSuppressed();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            Logger.log("xyz", "onViewDetachedFromWindow");
            if (visibleToUser) {
                clearAdSuppressedIfAttached();
            }
        }
    }
    private UserAccountManager.AccountListener accountListener = new UserAccountManager.AccountListener() {
        @Override
        public void updateAccountInfo() {

        }

        @Override
        public void accountStateChange() {
            // Passes null to refresh. It does nothing while loader is null.
            if (loader != null) {
                loader.refresh(null);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removed here rather than in onDestroy because onCreateView adds the listener again each
        // time the view is rebuilt.
        UserAccountManager.getInstance().removeAccountListener(accountListener);

    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public ILoadingView getLoadingView() {
        return null;
    }

    @Override
    public boolean isAutoLoad() {
        return true;
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every id that initViews looks up, or those lookups return null.
        return R.layout.fragment_game_center;
    }

    @Override
    public String getPageName() {
        // Page name that the base class receives for this screen.
        return "p_game";
    }
}
