/*
 * Loads the user's withdrawal records with one POST that carries the account's yid, and fills the
 * shared simple page's list with one two-line row per record. A network error shows a toast asking
 * the user to check the network. A reply whose code is not 1 shows the server's message. A reply
 * that can't be parsed is only logged and leaves the page with neither rows nor the empty text.
 * The list and the empty text are set only after a good reply.
 */
package com.torraria.video.home.me.withdraw;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import answer.core.Logger;
import answer.core.Toaster;
import answer.core.UserAccountManager;

/**
 * The withdrawal record page the "me" tab opens: the user's withdrawals as the server lists them (amount,
 * time, state), or 暂无提现记录 when there are none.
 */
public class CashingRecordActivity extends AppBoxBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the settings page. Here the content view holds the empty-list text and
        // list_page_items holds the rows.
        setContentView(R.layout.activity_simple_page_taskme);
        ((TextView) findViewById(R.id.tv_page_title)).setText("提现记录");
        findViewById(R.id.btn_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Requested once per creation; nothing reloads the list while the page stays open.
        loadRecords();
    }

    private void loadRecords() {
        RetrofitHttpManager.post("https://api.withdraw.example/behaviors/extract_cash_record")
                .params("yid", UserAccountManager.getInstance().getYid())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Uses the application context, so the toast does not depend on this
                        // activity still being alive.
                        Toaster.show(BaseApplication.getContext(), "请检查网络是否异常", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // optInt returns 0 when code is missing, so a reply without a code is
                            // treated as a failure and its message, which may be empty, is shown.
                            if (json.optInt("code") != 1) {
                                Toaster.show(BaseApplication.getContext(), json.optString("message"), Toast.LENGTH_LONG);
                                return;
                            }
                            // getJSONObject and getJSONArray throw when data or list is missing.
                            // The catch below then only logs.
                            showRecords(json.getJSONObject("data").getJSONArray("list"));
                        } catch (Exception e) {
                            Logger.log(e);
                        }
                    }
                });
    }

    private void showRecords(JSONArray records) throws Exception {
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            Map<String, String> row = new HashMap<>();
            // optString returns an empty string for a missing field, so a record without cash_num
            // still shows the "元" suffix. For example, cash_num "0.3" shows "0.3元" above the
            // create time and the status text, separated by two spaces.
            row.put("amount", record.optString("cash_num") + "元");
            row.put("detail", record.optString("create_time") + "  " + record.optString("status_desc"));
            rows.add(row);
        }
        TextView empty = findViewById(R.id.tv_page_content);
        empty.setText("暂无提现记录");
        // The empty text shows only when no record came back and is hidden otherwise, so one
        // layout covers both cases.
        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) findViewById(R.id.list_page_items)).setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"amount", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public String getPageName() {
        return "p_cashing_record";
    }
}
