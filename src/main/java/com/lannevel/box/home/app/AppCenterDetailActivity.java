/*
 * Shows a paged list of apps for one category, fetched by POST with the two category values passed
 * in the launching intent. startActivity puts both extras, and onCreate reads them, builds the
 * views and requests page 0. Pull-to-refresh resets pageNum to 0, and load-more increments it
 * before each request. A successful response clears the adapter only for page 0 and appends
 * otherwise. An error undoes the increment and shows the network view instead of the list.
 */
package com.lannevel.box.home.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.home.app.adapter.AppCenterDetailAdapter;
import com.lannevel.box.home.app.entry.AppDetailEntry;
import com.torraria.video.customview.CustomLinearLayoutManager;

import java.util.List;

import answer.core.Logger;
import answer.core.TongdunCallBack;

public class AppCenterDetailActivity extends AppBoxBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private XRecyclerView recyclerView;
    private AppCenterDetailAdapter adapter;
    private String originCategory;
    private String type;
    private RelativeLayout networkView;
    /**
     * Zero-based page index sent with each request; the loading listener changes it before loading
     * and onError steps it back.
     */
    private int pageNum = 0;

    private static String TAG = "AppCenterDetailActivity";

    /**
     * The value given as originCategory is also shown as the screen title.
     */
    public static void startActivity(Context context, String originCategory, String type) {
        Intent intent = new Intent(context, AppCenterDetailActivity.class);
        intent.putExtra("origin_category", originCategory);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_center_detail_activity);
        originCategory = getIntent().getStringExtra("origin_category");
        type = getIntent().getStringExtra("type");
        // The views and adapter are built before the first request so the callback has a recycler
        // view and adapter to fill.
        initViews();
        loadData();
    }

    private void loadData() {
        // The page goes as a string, e.g. "2" after two load-more swipes from a fresh start.
        PostRequest request = RetrofitHttpManager.post("http://api.service.example/app/category/list")
                .params("origin_category", originCategory)
                .params("category", type)
                .params("page_num", String.valueOf(pageNum));
        request.execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The callback hands the body over as an Object, and it is cast to String here.
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                // Passes the string on to TongdunCallBack's own onSuccess before parsing.
                super.onSuccess(response);
                Logger.debug(TAG, response);
                // Both loading indicators end on every response, whichever gesture started the
                // request.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                try {
                    AppDetailEntry detailEntry = (new Gson()).fromJson(response, AppDetailEntry.class);
                    if (detailEntry != null) {
                        // Page 0 means a first load or a refresh, so old rows are dropped; later
                        // pages append to them.
                        if (pageNum == 0) {
                            adapter.clear();
                        }
                        showData(detailEntry.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // Undoes the load-more step so the next swipe asks for the same page: failing on
                // page 3 leaves pageNum at 2, and the next swipe requests 3 again. Page 0 stays at
                // 0.
                if (pageNum > 0) {
                    pageNum--;
                }
                // The whole list is hidden on error, even when earlier pages had loaded.
                networkView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    private void showData(List<AppDetailEntry.DataBean> data) {
        // A successful load hides the network view again and brings the list back.
        networkView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.addItems(data);
        }
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the origin category, and the type is set as its page tag.
        adapter = new AppCenterDetailAdapter(this, originCategory);
        adapter.setPageTag(type);
        recyclerView.setAdapter(adapter);
        // The pull-down and scroll-to-end gestures of XRecyclerView drive paging through pageNum.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                AppCenterDetailActivity.this.pageNum = 0;
                AppCenterDetailActivity.this.loadData();
            }

            @Override
            public void onLoadMore() {
                AppCenterDetailActivity.this.pageNum++;
                AppCenterDetailActivity.this.loadData();
            }
        });
        titleView = findViewById(R.id.title);
        titleView.setText(originCategory);
        networkView = findViewById(R.id.network_view);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public String getPageName() {
        return "p_app_detail";
    }
}
