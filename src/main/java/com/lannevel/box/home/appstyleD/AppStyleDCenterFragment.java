/*
 * Shows a vertical list of app categories under a header that holds temperature, location and
 * weather labels and a search entry, with the data fetched by a paged POST request.
 * CategoryListLoader parses each response into category beans with Gson, and its loadPage repaints
 * the whole adapter. createAdapter passes the dataLoader field to the adapter, so it depends on
 * createDataLoader having set that field first, or the adapter gets null. The fragment registers
 * with the event bus in onCreate and unregisters in onDestroy. Both onResume and a tab-change
 * event go to refresh.
 */
package com.lannevel.box.home.appstyleD;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.basefragment.BaseRecyclerViewFragment;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.home.Search.SearchListActivity;
import com.lannevel.box.home.appstyleD.adapter.AppCenterDAdapter;
import com.lannevel.box.home.appstyleD.entry.AppCenterDEntry;
import com.lannevel.box.message.MessageEvent;
import com.torraria.video.customview.CustomLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import answer.core.BaseDataLoader;
import answer.core.PostRequestDataLoader;
import answer.core.BusManager;
import org.greenrobot.eventbus.Subscribe;
import answer.core.Logger;
import answer.core.SpUtils;

public class AppStyleDCenterFragment extends BaseRecyclerViewFragment {


    static public String adType = "ad";

    /**
     * Tag for every log line this fragment and its inner loader write.
     */
    private String logTag = "AppStyleDCenterFragment";

    /**
     * Written only by createDataLoader and passed to the adapter, which reads the category list
     * from it.
     */
    private CategoryListLoader dataLoader;

    /**
     * Bound from the header layout in initRootView and null before that call.
     */
    private TextView temperatureView, locationView, weatherView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets onMessageEvent receive MessageEvent posts. It is paired with the unregister in
        // onDestroy so the bus stops calling the fragment once it is destroyed.
        BusManager.getInstance().register(this);

    }

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        // A vertical linear layout gives one full-width category row per item.
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the foreground, the same entry point the tab-change event uses.
        refresh();
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter() {
        return new AppCenterDAdapter(getActivity(), dataLoader);
    }


    @Override
    public void initRootView(RelativeLayout rootView) {
        super.initRootView(rootView);
        // Inflating with a null parent drops the XML root's layout params, so addView below gives
        // the header the RelativeLayout's default params.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.home_top_view, null);
        temperatureView = headView.findViewById(R.id.tv_temperature);
        locationView = headView.findViewById(R.id.tv_location);
        weatherView = headView.findViewById(R.id.tv_weather);
        // The tap reaches this fragment's onClick, which matches R.id.lay_search.
        headView.findViewById(R.id.lay_search).setOnClickListener(this);
        temperatureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rootView.addView(headView);
    }

    @Override
    public BaseDataLoader createDataLoader() {
        dataLoader = new CategoryListLoader(true);

        return dataLoader;
    }


    /**
     * Delivery on the main thread means any handler here may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only CHANGE_TAB_CODE is handled, and every other code is ignored.
        switch (event.messageCode) {
            case MessageEvent.CHANGE_TAB_CODE: {
                refresh();
                break;
            }

        }
    }

    private void refresh() {


    }


    @Override
    public void onClick(View v) {
        // super runs first so any base-class click handling still happens before the search case.
        super.onClick(v);

        switch (v.getId()) {

            case R.id.lay_search: {
                // Opens search scoped to "app".
                SearchListActivity.startActivity(getActivity(), "app");
                break;

            }

        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {


            // This can run before the view exists. preloadAdVideo checks recyclerView for
            // null.
            preloadAdVideo();
        }

    }


    private void preloadAdVideo() {
        // Reads a stored int switch, and the default of 0 keeps the block below from running when
        // nothing is stored.
        int adVideoSwitch = SpUtils.getInt("file_ad_video", "key_ad_video", 0);

        if (adVideoSwitch == 1 && recyclerView != null) {

            // Index 1 is the second attached child, not adapter position 1 once the list has
            // scrolled, which is why the position is read from its layout params.
            if (recyclerView.getChildCount() > 1) {

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) recyclerView.getChildAt(1).getLayoutParams();

                int position = layoutParams.getViewAdapterPosition();

                RecyclerView.ViewHolder childViewHolder = recyclerView.findViewHolderForAdapterPosition(position);

                // Only a category row holder carries the nested grid. Any other holder, or null
                // when no bound holder exists at that position, ends here.
                if (childViewHolder instanceof AppCenterDAdapter.AppCenterDViewHolder) {

                    // This local shadows the fragment's recyclerView field. From here on it means
                    // the row's inner grid.
                    RecyclerView recyclerView = ((AppCenterDAdapter.AppCenterDViewHolder) childViewHolder).recyclerView;

                    if (recyclerView != null && recyclerView.getChildCount() > 0) {

                        // Takes the first attached cell of the inner grid and resolves its adapter
                        // position the same way as the outer row.
                        RecyclerView.LayoutParams childLayoutParams = (RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams();

                        int childAdapterPosition = childLayoutParams.getViewAdapterPosition();

                        recyclerView.findViewHolderForAdapterPosition(childAdapterPosition);


                    }

                }

            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        BusManager.getInstance().unregister(this);
    }

    @Override
    public View getEmptyView() {
        // No empty view is supplied to the base class.
        return null;
    }

    @Override
    public ILoadingView getLoadingView() {
        return null;
    }

    @Override
    public boolean isAutoLoad() {
        // Returning true asks the base class to load without a user action.
        return true;
    }

    @Override
    public String getPageName() {
        // Page name that the base class receives for this screen.
        return "p_app";
    }


    /**
     * Loader for the category rows. It reads the enclosing fragment's logTag and, in loadPage, an
     * adapter field visible to it.
     */
    class CategoryListLoader extends PostRequestDataLoader<AppCenterDEntry.DataBeanX.CategoryListBean> {


        public CategoryListLoader(boolean loadPullDown) {
            super(loadPullDown);

        }


        @Override
        public List<AppCenterDEntry.DataBeanX.CategoryListBean> parseList(JSONObject response) {

            // Logs the full response body before parsing.
            Logger.log(logTag, response.toString());

            AppCenterDEntry appCenterDEntry = null;
            try {
                // Any exception here, including a NullPointerException when getData() is null, is
                // caught below, so a parse failure ends in a null return.
                appCenterDEntry = new Gson().fromJson(response.toString(), AppCenterDEntry.class);

                return appCenterDEntry.getData().getCategory_list();

            } catch (Exception e) {

                Logger.log(logTag, e.getMessage());


            }

            // Reached only after a caught exception.
            return null;


        }

        @Override
        public void onLoadError(int status, String error) {
            Logger.log(logTag, error);

        }


        @Override
        public PostRequest createRequest(int page, int pageSize) {

            // Only page_num is sent, and pageSize is not put into the request.
            return RetrofitHttpManager.post("http://api.example/app/home")
                    .params("page_num", String.valueOf(page));
        }

        @Override
        public void loadPage(int pageNum, int pageSize, int position) {

            // Every page redraws the whole list. adapter is null until the adapter has
            // been created.
            if (adapter != null) {

                adapter.notifyDataSetChanged();

            }
        }

    }
}
