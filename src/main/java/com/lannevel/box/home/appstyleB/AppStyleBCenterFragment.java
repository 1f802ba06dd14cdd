/*
 * Fragment that shows a vertical list of app categories under a header with search and weather
 * text views. createDataLoader builds a CategoryListLoader, which posts a page number to the home
 * endpoint and parses the reply with Gson into category beans. createAdapter hands that same
 * loader to AppCenterBAdapter, which reads its list when binding rows. The fragment is on the
 * event bus from onCreate to onDestroy and reacts to the tab-change message. When it becomes
 * visible it may inspect the second laid-out row, depending on a stored ad-video flag.
 */
package com.lannevel.box.home.appstyleB;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.basefragment.BaseRecyclerViewFragment;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.home.Search.SearchListActivity;
import com.lannevel.box.home.appstyleB.adapter.AppCenterBAdapter;
import com.lannevel.box.home.appstyleB.entry.AppCenterBEntry;
import com.lannevel.box.home.appstyleB.entry.AppCenterBEntry.DataBeanX.CategoryListBean;
import com.lannevel.box.home.appstyleD.AppStyleDCenterFragment;
import com.lannevel.box.message.MessageEvent;
import com.torraria.video.customview.CustomLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import answer.core.BaseDataLoader;
import answer.core.BusManager;
import answer.core.Logger;
import answer.core.PostRequestDataLoader;
import answer.core.SpUtils;
import org.greenrobot.eventbus.Subscribe;

public class AppStyleBCenterFragment extends BaseRecyclerViewFragment {

    /**
     * Set in createDataLoader and shared with the adapter, so the adapter and the fragment see the
     * same loaded list.
     */
    private CategoryListLoader categoryListLoader;  //应用中心 分类
    private String tag = AppStyleBCenterFragment.class.getSimpleName();
    private TextView temperatureView;
    private TextView locationView;
    private TextView weatherView;

    /**
     * Static, so one value is shared by every instance of this fragment class.
     */
    public static String adType = "ad";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus never holds this fragment after it
        // is destroyed.
        BusManager.getDefault().register(this);
    }


    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        CustomLinearLayoutManager llm = new CustomLinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter() {
        // Reads categoryListLoader, so it needs createDataLoader to have run first; otherwise the
        // adapter gets a null loader.
        return new AppCenterBAdapter(getActivity(),categoryListLoader);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void initRootView(RelativeLayout rootView) {
        super.initRootView(rootView);
        // Inflated without a parent and then added straight to rootView, so the header sits in the
        // root layout beside the list.
        View topView = LayoutInflater.from(getActivity()).inflate(R.layout.home_top_view,null);
        temperatureView = (TextView) topView.findViewById(R.id.tv_temperature);
        locationView = (TextView) topView.findViewById(R.id.tv_location);
        weatherView = (TextView) topView.findViewById(R.id.tv_weather);
        temperatureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Routes the search bar's taps to this fragment's onClick.
        topView.findViewById(R.id.lay_search).setOnClickListener(this);
        rootView.addView(topView);
    }

    @Override
    public BaseDataLoader createDataLoader() {
        categoryListLoader = new CategoryListLoader(true);
        return categoryListLoader;
    }

    /**
     * Delivered on the main thread, so the handler may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        if (event.messageCode == MessageEvent.CHANGE_TAB_CODE) {
            refresh();
            // Writes the static field of the other style's fragment class, not this class's
            // adType.
            AppStyleDCenterFragment.adType = "ads";
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            checkAdVideo();
        }
    }

    // Looks up the first item of the second visible row when ad video is switched on
    private void checkAdVideo() {
        // An unset preference reads as 0, so only a stored 1 turns this check on.
        int exist = SpUtils.getInt("file_ad_video", "key_ad_video", 0);
        if (exist == 1){
            // At least two laid-out children are needed because index 1 is read. getChildAt counts
            // attached views, not adapter items, so the adapter position is taken from the child's
            // layout params.
            if (recyclerView != null && recyclerView.getChildCount() > 1) {
                final View childAt = recyclerView.getChildAt(1);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childAt.getLayoutParams();
                final int viewAdapterPosition = params.getViewAdapterPosition();
                final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(viewAdapterPosition);
                // instanceof also fails on a null holder, which covers a position that has no
                // bound holder.
                if (viewHolder instanceof AppCenterBAdapter.AppCenterBViewHolder){
                    AppCenterBAdapter.AppCenterBViewHolder vh = (AppCenterBAdapter.AppCenterBViewHolder) viewHolder;

                    if (vh.recyclerView != null && vh.recyclerView.getChildCount() > 0) {
                        int position = ((RecyclerView.LayoutParams) vh.recyclerView.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
                        vh.recyclerView.findViewHolderForAdapterPosition(position);
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.lay_search://搜索
                // Opens search with "app" as its second argument.
                SearchListActivity.startActivity(getActivity(), "app");
                break;

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BusManager.getDefault().unregister(this);
    }


    /**
     * Inner (non-static) class, so it can use the fragment's tag and adapter.
     */
    class CategoryListLoader extends PostRequestDataLoader<CategoryListBean> {
        public CategoryListLoader(boolean enabled) {
            super(enabled);
        }

        @Override
        public List<CategoryListBean> parseList(JSONObject jsonObject) {
            Logger.log(AppStyleBCenterFragment.this.tag,jsonObject.toString());
            try {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject.toString(),AppCenterBEntry.class).getData().getCategory_list();
            }catch (Exception e){
                Logger.log(AppStyleBCenterFragment.this.tag,e.getMessage());
            }
            return null;
        }

        @Override
        public void onLoadError(int httpStatus, String e) {
            Logger.log(AppStyleBCenterFragment.this.tag, e);
        }

        @Override
        public PostRequest createRequest(int pageIndex, int pageSize) {
            // Only the page index is sent as page_num; pageSize is not passed to the server.
            return RetrofitHttpManager.post("http://app-host.example/app/home")
                    .params("page_num", String.valueOf(pageIndex));
        }

        @Override
        public void loadPage(int pageIndex, int pageSize, int loadedCount) {
            // Only redraws the list. The null check covers a call made before createAdapter has
            // run.
            if (AppStyleBCenterFragment.this.adapter != null)
                AppStyleBCenterFragment.this.adapter.notifyDataSetChanged();
        }
    }

    private void refresh(){
    }

    @Override
    public String getPageName() {
        return "p_app";
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public ILoadingView getLoadingView() {
        return  null;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is on, which matches the paging through page_num.
        return true;
    }

}
