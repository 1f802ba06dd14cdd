/*
 * Shows the about screen with the app's version name and channel filled into format strings. It
 * also hides a way into the safe mode screen behind repeated taps on the title. The title view is
 * both the label and the tap target that feeds onClick.
 */
package com.lannevel.box.home.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.GlobalConfig;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.safemode.SafeModeActivity;

public class AboutActivity extends AppBoxBaseActivity implements View.OnClickListener {
    /**
     * Sliding window of the last five tap times in uptime milliseconds, oldest first.
     */
    long[] clickTimes = new long[5];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about_layout);
        TextView titleView = findViewById(R.id.title);
        titleView.setOnClickListener(this);
        titleView.setText("关于我们");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If reading or formatting the version name throws, the exception is dropped and the field
        // keeps its layout text.
        try {
            final TextView tvInfo = findViewById(R.id.setting_versionname);
            tvInfo.setText(String.format(getString(R.string.setting_versionname), GlobalConfig.getInstance().getVersionName()));
        } catch (Exception e) {
        }

        final TextView tvInfo2 = findViewById(R.id.setting_channel);
        tvInfo2.setText(String.format(getString(R.string.setting_channel), GlobalConfig.getInstance().getChannel()));

    }

    @Override
    public String getPageName() {
        return "p_user_setting_about";
    }

    // Five clicks within two seconds open the safe mode screen
    @Override
    public void onClick(View v) {
        // Shifts every entry one slot left and drops the oldest, then the newest time goes in the
        // last slot.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        // Example: taps at 10000, 10300, 10600, 10900 and 11200 leave 10000 first, which is at
        // least 11200 - 2000 = 9200, so it triggers.
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - 2000)) {
            // A fresh array means another trigger needs five new taps.
            clickTimes = new long[5];
            Toast.makeText(this, "安全模式", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, SafeModeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
