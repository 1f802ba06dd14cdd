package com.torraria.video.home.me.withdraw;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

/**
 * The withdrawal record page the "me" tab opens. The server gives no record list, so it shows its title and
 * an empty record.
 */
public class CashingRecordActivity extends AppBoxBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_page_taskme);
        ((TextView) findViewById(R.id.tv_page_title)).setText("提现记录");
        ((TextView) findViewById(R.id.tv_page_content)).setText("暂无提现记录");
        findViewById(R.id.btn_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getPageName() {
        return "p_cashing_record";
    }
}
