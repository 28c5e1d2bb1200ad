/*
 * Pages through a caller-supplied list of fragments: the count and each page come straight from
 * that list, which is held by reference and must not be null.
 */
package com.midalio.android.fate_it.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class YCoinPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public YCoinPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
