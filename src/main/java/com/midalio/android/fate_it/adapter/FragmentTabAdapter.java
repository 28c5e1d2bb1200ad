/*
 * Supplies ViewPager pages from a caller-owned list of fragments, taking the page count and each
 * page straight from that list by index.
 */
package com.midalio.android.fate_it.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> views) {
        super(fm);
        this.fragments = views;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used as a list index with no check, so it must lie in 0..size-1.
        return fragments.get(position);
    }
}
