/*
 * Describes one guide page, which GuideController reads directly through package-private fields.
 * It holds the targets with their click options, whether outside taps dismiss, and whether plain
 * highlights pass touches through. It also holds an optional layout with its dismiss ids and
 * inflate callback.
 */
package answer.core;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** One guide page: the views to highlight, and an optional layout shown over the dimmed screen. */
public class HighlightBuilder {

    /**
     * Targets and options are parallel lists: the same index holds a view and its options, which
     * may be null.
     */
    final List<View> targets = new ArrayList<>();
    final List<ClickGuideOptions> options = new ArrayList<>();
    /**
     * Defaults to true, so an unconfigured page closes on any tap that no click listener takes.
     */
    boolean cancelable = true;
    boolean allowTouch;
    /**
     * Zero means no layout is inflated.
     */
    int layoutRes;
    int[] dismissIds;
    GuideViewCallback viewCallback;

    public static HighlightBuilder create() {
        return new HighlightBuilder();
    }

    public HighlightBuilder addHighlight(View view) {
        return addHighlight(view, null);
    }

    public HighlightBuilder addHighlight(View view, ClickGuideOptions clickOptions) {
        // A null view is dropped together with its options, which keeps the two lists the same
        // length.
        if (view != null) {
            targets.add(view);
            options.add(clickOptions);
        }
        return this;
    }

    /** Whether a tap outside the highlights dismisses the guide. */
    public HighlightBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Whether a touch on a highlight without a click option reaches the view under it. */
    public HighlightBuilder setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
        return this;
    }

    /** The layout to show; a click on a view with one of the ids dismisses the guide. */
    public HighlightBuilder setLayout(int layoutRes, int[] dismissIds) {
        this.layoutRes = layoutRes;
        this.dismissIds = dismissIds;
        return this;
    }

    public HighlightBuilder setViewCallback(GuideViewCallback callback) {
        this.viewCallback = callback;
        return this;
    }
}
