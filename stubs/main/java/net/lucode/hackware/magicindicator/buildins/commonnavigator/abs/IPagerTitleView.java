// Stand-in for MagicIndicator's tab title type (net.lucode.hackware.magicindicator, not served).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    /**
     * The library's version also gets enter and leave calls while scrolling.
     */
    void onDeselected(int index, int totalCount);
}
