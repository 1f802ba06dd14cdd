/*
 * Base for fragments that report when a page is entered and left, and how long it stayed open. A
 * visit starts when the fragment resumes while its visible hint is set, or when the hint turns
 * true. It ends on pause or when the hint turns false. Both reports carry the entries from
 * getExtraInfo plus whatever putExtraInfo adds, and the leave report also carries the duration in
 * milliseconds. The page name is read once in onCreate, and an empty name turns all reporting off.
 */
package com.lannevel.box.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.gyf.immersionbar.components.SimpleImmersionFragment;

import java.util.HashMap;

import answer.core.BoxTrackerReporter;
import answer.core.Logger;
import answer.core.PopupBuilder;

public abstract class BaseFragment extends SimpleImmersionFragment {

    /**
     * An empty name means enterPage and leavePage are never called.
     */
    public String pageName = "";
    /**
     * Cleared on every resume, so it is true only until the first onResume.
     */
    public boolean firstResume = true; //是否第一次resume
    /**
     * Zero means no visit is open, and leavePage relies on this to skip a leave that has no
     * matching enter.
     */
    protected long pageStartTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only here, so a later change in what getPageName returns is not seen.
        pageName = getPageName();
    }

    @Override
    public void onResume() {
        super.onResume();
        firstResume = false;

        // The visible hint defaults to true, so a fragment that is never given a hint reports a
        // visit on each resume and pause.
        if (getUserVisibleHint() && !TextUtils.isEmpty(pageName)) {
            enterPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getUserVisibleHint() && !TextUtils.isEmpty(pageName)) {
            leavePage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs apart from the lifecycle, which lets a hidden fragment end its visit without
        // pausing and a shown one start a visit without resuming.
        if (!TextUtils.isEmpty(pageName)) {
            if (isVisibleToUser) {
                enterPage();
            } else {
                leavePage();
            }
        }
    }

    private void enterPage() {
        pageStartTime = System.currentTimeMillis();
        Logger.log("BaseFragment", "enterPage:" + pageName);

        HashMap<String, String> paramMap = new HashMap<>();
        // getExtraInfo is called twice, so an override should return the same map each time.
        if (null != getExtraInfo()) {
            paramMap.putAll(getExtraInfo());
        }
        // Runs after the getExtraInfo entries are copied, so a key written here replaces one of
        // theirs.
        putExtraInfo(true, paramMap);
        BoxTrackerReporter.reportEntryPage(pageName, paramMap);
    }

    private void leavePage() {
        // Makes repeated leaves report once: after the first, pageStartTime is zero.
        if (pageStartTime == 0) {
            return;
        }

        HashMap<String, String> paramMap = new HashMap<>();
        if (null != getExtraInfo()) {
            paramMap.putAll(getExtraInfo());
        }
        putExtraInfo(false, paramMap);
        // For example, a start of 10000 and a current time of 13500 give 3500, which is sent as
        // "3500".
        long duration = System.currentTimeMillis() - pageStartTime;
        Logger.log("BaseFragment", "leavePage:" + pageName + "===duration==" + duration + "======key_extra_scene_info===" + paramMap.get("local_click_from"));
        // Put after putExtraInfo, so this value wins over any "duration" key a subclass adds.
        paramMap.put("duration", String.valueOf(duration));
        BoxTrackerReporter.reportLeavePage(pageName, paramMap);
        // Closes the visit so a later pause or hide does not report it again.
        pageStartTime = 0;
    }

    protected abstract String getPageName();

    /**
     * Loads the page's data; subclasses call it when the page becomes visible.
     */
    public void onLazyLoad() {
    }

    /**
     * Hook for subclasses; null means no extra parameters.
     */
    protected HashMap<String, String> getExtraInfo() {
        return null;
    }

    /**
     * Hook that can add to or change the report map; the flag tells enter from leave.
     */
    public void putExtraInfo(boolean isEnterPage, HashMap<String, String> paramMap) {
    }

    @Override
    public void initImmersionBar() {
        PopupBuilder.with(this).init();
    }
}
