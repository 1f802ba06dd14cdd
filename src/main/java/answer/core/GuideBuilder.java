/*
 * Collects an activity, one HighlightBuilder page, a listener and show-once settings, and show
 * then decides whether to display the guide. A label is recorded in the guide_labels preferences
 * when its guide is shown. A later show with the same label is skipped unless alwaysShow is set.
 */
package answer.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** A highlight guide over an activity; with a label it shows once, unless always shown. */
public class GuideBuilder {

    private final Activity activity;
    private String label;
    private boolean alwaysShow;
    /**
     * Boxed so that null leaves the page's own cancelable setting unchanged.
     */
    private Boolean autoDismiss;
    private HighlightBuilder page;
    private GuideListener listener;

    private GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GuideBuilder with(Activity activity) {
        return new GuideBuilder(activity);
    }

    public GuideBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideBuilder setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    /** Whether a tap outside the highlights dismisses the guide (the page's setCancelable). */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder addPage(HighlightBuilder page) {
        // Only one page is kept; a second call replaces the first.
        this.page = page;
        return this;
    }

    public GuideBuilder setGuideListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A controller is returned even when nothing is shown, so callers can always call isShowing or
     * dismiss on it. In that case it just reports not showing.
     */
    public GuideController show() {
        GuideController controller = new GuideController(activity, page, listener);
        if (activity == null || page == null || activity.isFinishing()) {
            return controller;
        }
        SharedPreferences sp = activity.getSharedPreferences("guide_labels", Context.MODE_PRIVATE);
        if (label != null && !alwaysShow && sp.getBoolean(label, false)) {
            return controller;
        }
        if (autoDismiss != null) {
            page.cancelable = autoDismiss;
        }
        if (label != null) {
            // The label is stored before the overlay appears, so the guide counts as seen even if
            // it is dismissed at once. alwaysShow still writes it.
            sp.edit().putBoolean(label, true).apply();
        }
        controller.show();
        return controller;
    }
}
