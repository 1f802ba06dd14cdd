/*
 * Gives access to a guide page's inflated layout, with its controller, just before the overlay is
 * attached.
 */
package answer.core;

import android.view.View;

public interface GuideViewCallback {
    void onInflated(View view, GuideController controller);
}
