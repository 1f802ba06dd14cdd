/*
 * Search screen for one category, taken from the "type" extra. Each change to the text posts the
 * text to a search endpoint and shows the results in a four-column grid. While the field is empty
 * it shows past terms instead. History is stored per category in preferences as a JSON array:
 * getData loads it into historyList, populateHistory rebuilds the history views from that list,
 * and saveData moves a term to the front and writes the list back. Terms to save arrive on the
 * event bus as message code 5, so the activity registers in onCreate and unregisters in onDestroy.
 */
package com.lannevel.box.home.Search;

import com.lannevel.box.BaseApplication;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.home.Search.adapter.SearchAdapter;
import com.lannevel.box.home.Search.entry.SearchEntry;
import com.lannevel.box.home.tinyredpacket.AdDialogActivity;
import com.lannevel.box.message.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

import answer.core.BusManager;
import answer.core.Logger;
import answer.core.SpUtils;
import answer.core.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import answer.core.TongdunCallBack;
import answer.core.Toaster;

public class SearchListActivity extends AppBoxBaseActivity implements View.OnClickListener {

    public static final String TYPE_APP = "app";
    public static final String TYPE_GAME = "game";

    private EditText searchEditText;
    private LinearLayout historyLayout, noDataLayout;
    private RecyclerView hotGridView;
    private SearchAdapter searchAdapter;
    private ImageView cleanImage;
    private ImageView delHistoryImage;
    private FrameLayout historyContainer;

    private String searchType;
    /**
     * Passed to SearchAdapter; each change to it is followed by notifyDataSetChanged so the grid
     * matches.
     */
    private List<SearchEntry.DataBean.ResultBean> resultList;

    public static void startActivity(Context context, String type) {
        Intent searchIntent = new Intent(context, SearchListActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        searchIntent.putExtra("type", type);
        context.startActivity(searchIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null if the extra is absent, in which case the history key ends in "null" through string
        // concatenation.
        searchType = getIntent().getStringExtra("type");

        // Both lists must exist before getData, which clears and fills historyList.
        historyList = new ArrayList<>();
        resultList = new ArrayList<>();

        getData();
        BusManager.getDefault().register(this);
        setContentView(R.layout.activity_search_list);
        searchEditText = (EditText) findViewById(R.id.et_search);
        historyLayout = (LinearLayout) findViewById(R.id.lay_history);
        noDataLayout = (LinearLayout) findViewById(R.id.lay_no_data);

        hotGridView = (RecyclerView) findViewById(R.id.gridView_hot);
        searchAdapter = new SearchAdapter(this, resultList, searchType);
        hotGridView.setAdapter(searchAdapter);
        // Four columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        hotGridView.setLayoutManager(layoutManager);
        historyContainer = (FrameLayout) findViewById(R.id.list_history);
        findViewById(R.id.back).setOnClickListener(this);
        cleanImage = (ImageView) findViewById(R.id.img_clean);
        cleanImage.setOnClickListener(this);

        // getCallingPackage returns null unless this activity was started for a result.
        AdDialogActivity.from = getCallingPackage();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Clearing the field drops the results and reloads the history from preferences.
                if (TextUtils.isEmpty(charSequence)) {
                    resultList.clear();
                    if (searchAdapter != null)
                        searchAdapter.notifyDataSetChanged();

                    cleanImage.setVisibility(View.GONE);
                    showHistory(true);
                } else {
                    // Every non-empty change sends its own request; stale replies are dropped in
                    // parseResult.
                    search(charSequence.toString());
                    showHistory(false);
                    cleanImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);

        delHistoryImage = (ImageView) findViewById(R.id.img_del_history);
        delHistoryImage.setOnClickListener(this);

        // Draws the history that getData loaded above.
        refreshHistory();
    }

    @Override
    public String getPageName() {
        return "p_search_list";
    }

    @Override
    public void putExtraInfo(boolean isEnterPage, HashMap<String, String> extraInfo) {
        // Writes the current search type under "type" into the map the caller passes in.
        if (extraInfo != null)
            extraInfo.put("type", searchType);
    }

    void refreshHistory() {
        populateHistory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only code 5 is handled, and its value is saved as a history term; other codes are
        // ignored.
        switch (event.messageCode) {
            case 5:
                saveData(event.value);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_clean:
                searchEditText.setText("");
                break;

            case R.id.img_del_history:
                // saveData("") inserts nothing and stores an empty array, then populateHistory
                // hides the empty section.
                historyList.clear();
                historyContainer.removeAllViews();
                saveData("");
                populateHistory();
                break;
        }
    }

    private void search(String key) {
        try {
            HashMap<String, String> args = new HashMap<>();
            args.put("category", searchType);
            args.put("key", key);
            // Sends the category and the typed text as form parameters.
            PostRequest request = RetrofitHttpManager.post("http://api.example/app/search").params(args);
            request.execute(new TongdunCallBack() {
                @Override
                public void onSuccess(Object o) {
                    // The response body is assumed to be a String.
                    parseResult((String) o);
                }

                public void parseResult(String s) {
                    super.onSuccess(s);
                    Logger.log("SearchListActivity", s);
                    // Only the response for the text currently in the field is shown.
                    if (!key.equals(searchEditText.getText().toString())) {
                        return;
                    }
                    SearchEntry searchEntry = new Gson().fromJson(s, SearchEntry.class);
                    // Only code 1 changes the screen; any other code leaves the previous results
                    // showing.
                    if (searchEntry.getCode() == 1) {
                        SearchEntry.DataBean data = searchEntry.getData();
                        if (resultList != null) {
                            // Old results are removed before new ones are added, so two searches
                            // never mix in the grid.
                            resultList.clear();
                            if (searchAdapter != null)
                                searchAdapter.notifyDataSetChanged();
                        }
                        // With no data the grid stays empty, but the no-data view keeps its last
                        // state.
                        if (data != null) {
                            List<SearchEntry.DataBean.ResultBean> result = data.getResult();
                            if (result != null && result.size() > 0) {
                                showNoData(false);
                                resultList.addAll(result);
                                if (searchAdapter != null) {
                                    // Hands the matched text to the adapter together with the new
                                    // rows.
                                    searchAdapter.setKeyword(key);
                                    searchAdapter.notifyDataSetChanged();
                                }
                            } else {
                                showNoData(true);
                            }
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    // Network failures show a short toast through the application context.
                    Toaster.show(BaseApplication.getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT);
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or sending the request; nothing is shown to
            // the user.
            e.printStackTrace();
        }
    }

    private void showHistory(boolean isShow) {
        if (isShow) {
            // Reloads from preferences first, so terms saved since the last load appear.
            getData();
            populateHistory();
        } else {
            // Only hides the section; the list and its views are kept.
            historyLayout.setVisibility(View.GONE);
        }
    }

    private void showNoData(boolean isShow) {
        if (isShow) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showInput();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideInput();
    }

    public void showInput() {
        // Asks for the keyboard to be shown whenever the window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window's views exist, hence the check.
        View v = getWindow().peekDecorView();
        if (null != v)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private List<String> historyList;

    private void populateHistory() {
        // With no history, both the section and its delete button are hidden.
        if (historyList == null || historyList.size() == 0) {
            historyLayout.setVisibility(View.GONE);
            delHistoryImage.setVisibility(View.GONE);
            return;
        }

        historyLayout.setVisibility(View.VISIBLE);

        delHistoryImage.setVisibility(View.VISIBLE);
        Logger.log("getHotSearchData4", historyList.toString());
        // Old views are removed first so repeated calls do not duplicate rows.
        historyContainer.removeAllViews();
        for (final String item : historyList) {
            View view = LayoutInflater.from(this).inflate(R.layout.adapter_history_search, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            title.setText(item);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting the text fires onTextChanged, which starts a search. The cursor is
                    // then moved to the end.
                    searchEditText.setText(item);
                    searchEditText.setSelection(item.length());
                }
            });
            historyContainer.addView(view);
        }
    }

    public static final String key = "search_data_history";

    public void saveData(String text) {
        // Empty text skips the insert, and the list is still written back.
        boolean hasText = StringUtils.isNotEmpty(text);
        if (hasText) {
            boolean res = false;
            // A matching term is removed so it moves to the front instead of appearing twice, e.g.
            // [b, a, c] with "a" becomes [a, b, c].
            for (int i = 0; i < historyList.size(); i++) {
                String term;
                term = historyList.get(i);
                if (term.equals(text)) {
                    historyList.remove(i);
                    res = true;
                    break;
                }
            }
            if (res) {
                historyList.add(0, text);
            } else {
                historyList.add(0, text);
            }
        }
        try {
            // keep at most the 20 newest entries
            JSONArray listJson = new JSONArray();
            // Only the first 20 entries are written; with 23 in memory, 20 are stored, and the
            // in-memory list keeps all 23 until the next getData.
            if (historyList.size() > 20) {
                for (int i = 0; i < 20; i++) listJson.put(historyList.get(i));
            } else {
                for (String s : historyList) {
                    listJson.put(s);
                }
            }
            Logger.log("getHotSearchData1", listJson.length() > 0 ? listJson.toString() : null);
            // The key joins the history prefix and the search type, so each category keeps its own
            // history.
            SpUtils.putString("key_ad_video", "search_data_history" + searchType, listJson.toString());
        } catch (Exception e) {
            Logger.log("Exception", e.getMessage());
        }
    }

    public void getData() {
        // Cleared first so that loading again does not duplicate entries.
        historyList.clear();
        String data = SpUtils
                .getString("key_ad_video", "search_data_history" + searchType, "");
        // A missing or empty value leaves the history empty.
        boolean res = StringUtils.isNotEmpty(data);
        if (res) {
            JSONArray listJson = null;
            try {
                listJson = new JSONArray(data);

                if (listJson != null && listJson.length() > 0) {
                    for (int i = 0; i < listJson.length(); i++) {
                        historyList.add(listJson.getString(i));
                        Logger.log("getHotSearchData2", historyList.toString());
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON, entries read before the failure stay in the list.
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops delivering to a destroyed activity.
        BusManager.getDefault().unregister(this);
    }
}
