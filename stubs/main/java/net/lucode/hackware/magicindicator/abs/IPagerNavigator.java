// Stand-in for MagicIndicator's navigator type (net.lucode.hackware.magicindicator, not served).
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    /**
     * The library's interface also has scroll and attach callbacks.
     */
    void onPageSelected(int position);
}
