/*
 * Wraps one ImmersionBar, made for an activity or a fragment. Each setter forwards to that bar and
 * returns this, so calls chain. Nothing takes effect until init() applies the collected settings.
 */
package answer.core;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

/** The status bar setup of a page, handed on to ImmersionBar. */
public class PopupBuilder {

    private final ImmersionBar bar;

    private PopupBuilder(ImmersionBar bar) {
        this.bar = bar;
    }

    public static PopupBuilder with(Activity activity) {
        return new PopupBuilder(ImmersionBar.with(activity));
    }

    public static PopupBuilder with(Fragment fragment) {
        return new PopupBuilder(ImmersionBar.with(fragment));
    }

    public PopupBuilder setColor(int colorRes) {
        bar.statusBarColor(colorRes);
        return this;
    }

    public PopupBuilder setDarkText(boolean dark) {
        bar.statusBarDarkFont(dark);
        return this;
    }

    public PopupBuilder setFitsSystem(boolean fits) {
        bar.fitsSystemWindows(fits);
        return this;
    }

    /**
     * With translucent false the bar is not touched and alpha is ignored.
     */
    public PopupBuilder setTranslucent(boolean translucent, float alpha) {
        if (translucent) {
            bar.transparentStatusBar().statusBarAlpha(alpha);
        }
        return this;
    }

    /** Lets the content move up with the soft keyboard. */
    public PopupBuilder setEnabled(boolean enabled) {
        bar.keyboardEnable(enabled);
        return this;
    }

    /**
     * Applies everything set so far, so call it after the setters.
     */
    public void init() {
        bar.init();
    }
}
