package com.torraria.video.lottery;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lannevel.box.R;

/**
 * The lottery page the title bar's lottery icon opens.
 */
public class LotteryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        findViewById(R.id.lottery_back).setOnClickListener(v -> finish());
    }
}
