/*
 * Holds the click listener for one highlighted view. It is built once through the builder and read
 * by GuideController when a tap ends on that highlight.
 */
package answer.core;

import android.view.View;

/** What a tap on a highlighted view does. */
public class ClickGuideOptions {

    /**
     * May be null; GuideController then treats the highlight as having no click option.
     */
    final View.OnClickListener onClickListener;

    private ClickGuideOptions(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class ClickGuideOptionsBuilder {
        private View.OnClickListener onClickListener;

        public ClickGuideOptionsBuilder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public ClickGuideOptions build() {
            return new ClickGuideOptions(onClickListener);
        }
    }
}
