/*
 * Keeps one process-wide Activity and three public flags. The Activity is held through a weak
 * reference, so holding it here never keeps a finished screen alive. markActive sets running and
 * pendingShow together. reset clears all three flags, including dismissed, which only callers set.
 */
package answer.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityTracker {
    private static ActivityTracker INSTANCE = new ActivityTracker();

    private WeakReference<Activity> activityRef;

    public boolean running = false;
    public boolean pendingShow = false;
    public boolean dismissed = false;

    private ActivityTracker() {

    }

    public void reset() {
        running = false;
        pendingShow = false;
        dismissed = false;
    }

    public void markActive() {
        pendingShow = true;
        running = true;
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        // Returns null both when no activity was ever set and when the referenced one has already
        // been garbage-collected.
        return activityRef != null ? activityRef.get() : null;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }
}
