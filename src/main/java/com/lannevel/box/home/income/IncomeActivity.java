/*
 * Builds a fixed page with a titled bar whose back button closes the activity, and the coin and
 * cash balances. The balances are read once from UserAccountManager when the activity is created,
 * so they do not change while it stays open.
 */
package com.lannevel.box.home.income;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

import answer.core.UserAccountManager;

/**
 * The account's income: coin and cash balances.
 */
public class IncomeActivity extends AppBoxBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.income_activity);
        ((TextView) findViewById(R.id.title)).setText("我的收益");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this activity; nothing is passed back to the caller.
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_coin_num)).setText(UserAccountManager.getInstance().getGoldCoinBalance() + "");
        ((TextView) findViewById(R.id.tv_cash_num)).setText(UserAccountManager.getInstance().getCashBalance() + "");
    }

    @Override
    public String getPageName() {
        return "p_income";
    }
}
