/*
 * Subclasses name the page through getPageName() and add report fields through putExtraInfo().
 * onResume stamps the start time and reports entry. onPause reports leaving with the elapsed
 * milliseconds, then clears the stamp.
 */
package com.lannevel.box.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;

import answer.core.ActivityTracker;
import answer.core.BoxTrackerReporter;

/**
 * Base of the app's activities: reports page enter and leave with the visit duration, as
 * BaseFragment does (off while getPageName() is empty), keeps the "from" extra in mFrom and makes
 * itself ActivityTracker's current activity on resume.
 */
public abstract class AppBoxBaseActivity extends AppCompatActivity {

    protected String mFrom = "";
    /**
     * 0 means no entry is pending. onPause reports only after onResume has set a time, so a pause
     * with no reported entry sends nothing.
     */
    private long pageStartTime = 0;

    /**
     * Writes the extras that onCreate reads. local_click_from is put only when it is not null.
     */
    public static void setFrom(Intent intent, String from, String localClickFrom) {
        intent.putExtra("from", from);
        if (localClickFrom != null) {
            intent.putExtra("local_click_from", localClickFrom);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String from = getIntent().getStringExtra("from");
        // Without the extra, mFrom stays at its initial value rather than becoming null.
        if (from != null) {
            mFrom = from;
        }
        initImmersionBar();
    }

    public void initImmersionBar() {
        // asked first: with() takes the content view, which lies below an action bar once this has laid it out
        boolean hasActionBar = getSupportActionBar() != null;
        ImmersionBar.with(this).supportActionBar(hasActionBar).init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.getInstance().setActivity(this);
        if (!TextUtils.isEmpty(getPageName())) {
            pageStartTime = System.currentTimeMillis();
            HashMap<String, String> paramMap = new HashMap<>();
            // isEnterPage true lets subclasses add entry-only fields before the map is sent.
            putExtraInfo(true, paramMap);
            BoxTrackerReporter.reportEntryPage(getPageName(), paramMap);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageName()) && pageStartTime != 0) {
            HashMap<String, String> paramMap = new HashMap<>();
            putExtraInfo(false, paramMap);
            // Wall-clock time: resumed at 1000 and paused at 4500 gives duration "3500".
            paramMap.put("duration", String.valueOf(System.currentTimeMillis() - pageStartTime));
            BoxTrackerReporter.reportLeavePage(getPageName(), paramMap);
            pageStartTime = 0;
        }
    }

    public abstract String getPageName();

    public void putExtraInfo(boolean isEnterPage, HashMap<String, String> paramMap) {
    }
}
