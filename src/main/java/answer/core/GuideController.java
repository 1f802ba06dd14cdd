/*
 * Draws the guide as a full-screen overlay on the activity's decor view: a dim fill with padded
 * rounded holes over each target view, plus the page's optional inflated layout. A touch is routed
 * by the hole it lands in, to that highlight's click listener, through to the view beneath, or to
 * dismissal. show must run before dismiss or isShowing mean anything. The listener hears onShow
 * after the overlay is attached and onDismiss after it is removed.
 */
package answer.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A shown guide: a dimmed overlay on the activity with the page's views cut out. */
public class GuideController {

    private final Activity activity;
    private final HighlightBuilder page;
    private final GuideListener listener;
    private Overlay overlay;

    GuideController(Activity activity, HighlightBuilder page, GuideListener listener) {
        this.activity = activity;
        this.page = page;
        this.listener = listener;
    }

    void show() {
        overlay = new Overlay(activity);
        if (page.layoutRes != 0) {
            // Inflating with the overlay as parent, without attaching, gives the layout's root
            // FrameLayout params before it is added.
            View view = LayoutInflater.from(activity).inflate(page.layoutRes, overlay, false);
            overlay.addView(view);
            if (page.dismissIds != null) {
                for (int id : page.dismissIds) {
                    View v = view.findViewById(id);
                    if (v != null) {
                        // Each dismiss id found in the layout closes the guide; ids that the
                        // layout lacks are skipped.
                        v.setOnClickListener(x -> dismiss());
                    }
                }
            }
            if (page.viewCallback != null) {
                // Runs after the dismiss clicks are wired, so the callback can replace them or add
                // its own.
                page.viewCallback.onInflated(view, this);
            }
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onShow(this);
        }
    }

    public boolean isShowing() {
        // False before show and after dismiss, because removal detaches the overlay from its
        // parent.
        return overlay != null && overlay.getParent() != null;
    }

    public void dismiss() {
        // Repeated dismiss calls stop here, so onDismiss fires once per show.
        if (!isShowing()) {
            return;
        }
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    @SuppressLint("ViewConstructor")
    private class Overlay extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] loc = new int[2];
        private final int[] own = new int[2];

        Overlay(Context context) {
            super(context);
            // FrameLayout skips onDraw by default. This turns it on so the dim layer is painted.
            setWillNotDraw(false);
            setClickable(true);
            paint.setColor(0xB3000000);
        }

        /**
         * Converts the target's window position into overlay coordinates and pads it by 8dp on
         * each side. Example: density 2 gives 16px of padding, so a 50x40 target at window
         * (100,200) over an overlay at (0,0) becomes the rect (84,184) to (166,256).
         */
        private RectF rectOf(View target) {
            target.getLocationInWindow(loc);
            getLocationInWindow(own);
            float pad = 8 * getResources().getDisplayMetrics().density;
            float left = loc[0] - own[0] - pad;
            float top = loc[1] - own[1] - pad;
            return new RectF(left, top, left + target.getWidth() + 2 * pad, top + target.getHeight() + 2 * pad);
        }

        /**
         * Returns the first target whose padded rect contains the point, or -1. The index also
         * selects the matching entry in page.options.
         */
        private int targetAt(float x, float y) {
            for (int i = 0; i < page.targets.size(); i++) {
                if (rectOf(page.targets.get(i)).contains(x, y)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            // Even-odd fill makes each rounded rect inside the full-screen rect a hole, so the
            // highlighted views show through undimmed.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (View target : page.targets) {
                float r = 8 * getResources().getDisplayMetrics().density;
                path.addRoundRect(rectOf(target), r, r, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int i = targetAt(event.getX(), event.getY());
            ClickGuideOptions options = i >= 0 ? page.options.get(i) : null;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Returning false on a down hands the gesture to the views beneath. That happens
                // only for a touch on a highlight when allowTouch is set and the highlight has no
                // click listener. Every other down is consumed so the overlay sees the rest of the
                // gesture.
                return !(i >= 0 && page.allowTouch && (options == null || options.onClickListener == null));
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The up is matched against the target under the finger at release, and a click
                // listener is called with its own view. Any other release that reaches here
                // dismisses the guide when the page is cancelable, even one on a highlight without
                // a listener.
                if (options != null && options.onClickListener != null) {
                    options.onClickListener.onClick(page.targets.get(i));
                } else if (page.cancelable) {
                    dismiss();
                }
            }
            return true;
        }
    }
}
