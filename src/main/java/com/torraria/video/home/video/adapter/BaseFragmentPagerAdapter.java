/*
 * Backs a ViewPager with a fixed list of fragments: getItem returns the list's fragment at a
 * position and getCount returns its size, so the list passed in decides both the pages and their
 * order.
 */
package com.torraria.video.home.video.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lannevel.box.fragment.BaseFragment;

import java.util.List;

/**
 * Pages from a list of fragments. State adapter, so a page dropped by POSITION_NONE is removed and the
 * new list's fragment is added in its place.
 */
public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Held as given, not copied, and read on every getCount and getItem call, so a change to this
     * list must be followed by notifyDataSetChanged.
     */
    private final List<? extends BaseFragment> fragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<? extends BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
