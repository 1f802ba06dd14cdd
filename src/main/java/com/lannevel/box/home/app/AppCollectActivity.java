/*
 * Shows the user's saved cloud apps or games in a four-column grid and lets the user remove some
 * of them. The "type" extra picks which kind is shown. On every resume and every pull-to-refresh,
 * the category is posted to the collect list endpoint. The reply is parsed into entries and handed
 * to the adapter, and its size decides whether the grid or the empty view appears. The right-hand
 * button toggles edit mode, in which the adapter reports the current selection through a listener.
 * Deleting posts the selected ids, then reloads the list and leaves edit mode whether the request
 * succeeds or fails.
 */
package com.lannevel.box.home.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.home.app.adapter.HistoryListAdapter;
import com.lannevel.box.home.app.entry.HistoryEntry;
import com.lannevel.box.home.game.GameCenterFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import answer.core.TongdunCallBack;
import answer.core.Toaster;
import com.lannevel.box.BaseApplication;
import answer.core.Logger;

public class AppCollectActivity extends AppBoxBaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    public static int flag;
    private TextView btnRight;
    private View emptyTag;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View actionField;
    private TextView selectAllButton;
    private TextView deleteButton;
    private HistoryListAdapter adapter;
    /**
     * Last list parsed from the server; each successful load replaces it as a whole instead of
     * appending.
     */
    private ArrayList<HistoryEntry> entries = new ArrayList<>();
    /**
     * Holds the list object last reported by the adapter's selection listener; deleteSelected
     * reads ids from it and the delete click checks its size.
     */
    private ArrayList<HistoryEntry> selectedEntries = new ArrayList<>();
    /**
     * Category sent to the server and used for the title, the adapter source and the delete tip;
     * onCreate overwrites it with the launch extra whenever an intent exists.
     */
    private String type = "app"; // app or game

    /**
     * Launch helper; the type string travels as the "type" extra that onCreate reads back.
     */
    public static void startHistoryActivity(Context context, String type) {
        Intent intent = new Intent(context, AppCollectActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_history_activity);

        // The extra replaces the "app" default; any value other than "app" gets the games title
        // and the games delete tip.
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
        }
        // No data is fetched here; the first load comes from onResume, which Android runs after
        // onCreate.
        initViews();
    }

    private void initViews() {
        if (type.equals("app")) {
            ((TextView) findViewById(R.id.title)).setText("我的云应用");
        } else {
            ((TextView) findViewById(R.id.title)).setText("我的云游戏");
        }
        findViewById(R.id.back).setOnClickListener(this);
        btnRight = (TextView) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
        emptyTag = findViewById(R.id.empty_tag);
        actionField = findViewById(R.id.action_field);
        selectAllButton = (TextView) findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(this);
        deleteButton = (TextView) findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swiperefreshcolor);

        recyclerView = findViewById(R.id.recycler_view);

        // Four items per row, so ten entries, for example, fill rows of 4, 4 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new HistoryListAdapter(this);
        recyclerView.setAdapter(adapter);
        // The source string is built from type, giving "app_collect_detail" or
        // "game_collect_detail" for the two kinds.
        adapter.setSource(type + "_collect_detail"); // 来自我的云应用或者我的云游戏
        adapter.notifyDataSetChanged();
        // Each selection change relabels the delete button with the count, so three selected items
        // read 删除(3), and stores the reported list for deletion.
        adapter.setListener(new HistoryListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(ArrayList<HistoryEntry> list) {
                deleteButton.setText("删除(" + list.size() + ")");
                selectedEntries = list;
            }
        });
    }

    private void loadEntries() {
        // The spinner is shown before posting, and both callbacks below turn it off again.
        refreshLayout.setRefreshing(true);
        GameCenterFragment.adType = "asd";
        RetrofitHttpManager.post("http://api.example/app/collect/list")
                .params("category", type)
                .execute(new TongdunCallBack() {

                    @Override
                    public void onSuccess(Object result) {
                        // The result arrives as Object and is cast to String, so the response must
                        // be text for the parse to run.
                        handleListResponse((String) result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // On any failure the page falls back to the empty view and disables the
                        // edit button, so edit mode cannot be entered without a list.
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                        emptyTag.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        btnRight.setEnabled(false);
                        btnRight.setTextColor(Color.parseColor("#2FA2FF"));
                    }

                    // Runs the base class's success handling here, because the onSuccess override
                    // above delegates to this method instead of calling super.
                    public void handleListResponse(String response) {
                        super.onSuccess(response);
                        try {
                            Logger.log("AppCollectActivity", response);
                            refreshLayout.setRefreshing(false);
                            // Uses the collect-specific parser; the grid is shown and the edit
                            // button enabled only when at least one entry comes back.
                            entries = HistoryEntry.parseCollect(response);
                            adapter.setEntries(entries);
                            if (entries.size() > 0) {
                                emptyTag.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                btnRight.setEnabled(true);
                                btnRight.setTextColor(Color.parseColor("#2FA2FF"));
                            } else {
                                emptyTag.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                btnRight.setEnabled(false);
                                btnRight.setTextColor(Color.parseColor("#2FA2FF"));
                            }

                        } catch (Exception e) {

                        }
                    }
                });

    }

    /**
     * Adds the current type under the "type" key; a null map is left alone.
     */
    @Override
    public void putExtraInfo(boolean isFilled, HashMap<String, String> extraMap) {
        if (null != extraMap) {
            extraMap.put("type", type);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_right:
                // Edit mode is tracked by the action bar's visibility rather than a field: GONE
                // means the tap enters edit mode, any other state means it leaves it.
                if (actionField.getVisibility() == View.GONE) {
                    actionField.setVisibility(View.VISIBLE);
                    adapter.setEditMode(true);
                    btnRight.setText("取消");
                } else {
                    actionField.setVisibility(View.GONE);
                    adapter.setEditMode(false);
                    btnRight.setText("编辑");
                    // Leaving edit mode clears the adapter's selection and resets the delete label
                    // so it no longer shows a count.
                    adapter.clearSelection();
                    deleteButton.setText("删除");
                }
                break;
            case R.id.delete:
                // Deletes only with a non-empty selection; otherwise a long toast asks the user to
                // pick an app or a game, depending on type.
                if (selectedEntries.size() > 0) {
                    deleteSelected();
                } else {
                    String tip = type.equals("app") ? "请选择要删除的应用" : "请选择要删除的游戏";
                    Toaster.show(BaseApplication.getContext(), tip, Toast.LENGTH_LONG);
                }
                break;
            case R.id.select_all:
                // Select-all goes through the adapter, whose listener then updates the count label
                // and selectedEntries.
                adapter.selectAll();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the ids of all selected entries, in selection order, as one JSON array string in
     * app_id_list; three selections become a three-element array.
     */
    private void deleteSelected() {
        try {
            JSONArray idlist = new JSONArray();
            for (int i = 0; i < selectedEntries.size(); i++) {
                HistoryEntry entry = selectedEntries.get(i);
                idlist.put(entry.getId());
            }
            RetrofitHttpManager.post("http://api.example/app/collect/delete")
                    .params("category", type)
                    .params("app_id_list", idlist.toString())
                    .execute(new TongdunCallBack() {

                        @Override
                        public void onSuccess(Object result) {
                            handleListResponse((String) result);
                        }

                        @Override
                        public void onError(ApiException e) {
                            // A failed delete still reloads the list and exits edit mode, and the
                            // toast appends the exception message after "code=".
                            super.onError(e);
                            Logger.log("deleteHistory OnFailed", e.getMessage());
                            Toaster.show(BaseApplication.getContext(), "删除失败，code=" + e.getMessage(), Toast.LENGTH_SHORT);
                            loadEntries();
                            actionField.setVisibility(View.GONE);
                            adapter.setEditMode(false);
                            btnRight.setText("编辑");
                            adapter.clearSelection();
                            deleteButton.setText("删除");
                        }

                        // After a successful delete the list is fetched again instead of removing
                        // items locally, edit mode is closed, the selection cleared and a short
                        // confirmation toast shown.
                        public void handleListResponse(String result) {
                            super.onSuccess(result);
                            Logger.log("deleteHistory OnSucceed", result);
                            loadEntries();
                            actionField.setVisibility(View.GONE);
                            adapter.setEditMode(false);
                            btnRight.setText("编辑");
                            adapter.clearSelection();
                            deleteButton.setText("删除");
                            Toast.makeText(BaseApplication.getContext(), "删除成功！", Toast.LENGTH_SHORT).show();

                        }
                    });

        } catch (Exception e) {
        }

    }

    @Override
    public void onRefresh() {
        // The swipe gesture reuses the same load path as onResume.
        loadEntries();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the page, so the grid is refreshed from the server each time
        // it becomes visible.
        loadEntries();
    }

    @Override
    public String getPageName() {
        // Fixed page name for this screen, distinct from the recent-history page's "p_history".
        return "p_collect";
    }

}
