/*
 * Wraps a drawable resource in a RippleDrawable with a fixed colour and no mask, so the ripple is
 * clipped to the drawable's content. A null view is ignored.
 */
package answer.core;

import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

public class RippleHelper {

    /** Sets the drawable as the view's background with a touch ripple over it. */
    public static void applyRipple(View view, int drawableRes) {
        if (view == null) {
            return;
        }
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(0x33000000),
                ContextCompat.getDrawable(view.getContext(), drawableRes), null));
    }
}
