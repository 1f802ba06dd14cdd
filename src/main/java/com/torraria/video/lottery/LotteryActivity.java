/*
 * Shows the lottery layout and wires its buttons: the back button finishes the activity, and each
 * of the three other buttons calls one LotteryDialogs method with this activity as the context the
 * dialog needs.
 */
package com.torraria.video.lottery;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lannevel.box.R;

import answer.core.LotteryDialogs;

/**
 * The lottery page the title bar's lottery icon opens: an entry for each rule dialog of LotteryDialogs.
 */
public class LotteryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null and
        // setting the listeners throws.
        setContentView(R.layout.activity_lottery);
        findViewById(R.id.lottery_back).setOnClickListener(v -> finish());
        findViewById(R.id.lottery_rules).setOnClickListener(v -> LotteryDialogs.showLotteryRules(this));
        findViewById(R.id.lottery_scratch_rule).setOnClickListener(v -> LotteryDialogs.showScratchRuleDialog(this));
        findViewById(R.id.lottery_guess_rules).setOnClickListener(v -> LotteryDialogs.fetchGuessRules(this));
    }
}
