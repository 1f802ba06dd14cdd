// Stand-in for MagicIndicator's tab indicator type (net.lucode.hackware.magicindicator, not served): told
// which tab is selected and where that tab lies.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
    /**
     * The library passes the page index and gives tab positions separately.
     */
    void onPageSelected(int left, int right);
}
