// Stand-in for MagicIndicator's pager binding (net.lucode.hackware.magicindicator, not served).
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {

    public static void bind(final MagicIndicator indicator, ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
        // The library's bind sends no selection up front.
        indicator.onPageSelected(pager.getCurrentItem());
    }
}
