/*
 * Serves a fixed list of fragments to a fragment pager: the page count is the list size and each
 * position returns the fragment at that index, so list order sets page order.
 */
package com.midalio.android.fate_it.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页适配器
 */
public class FragmentTabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentTabPagerAdapter(android.support.v4.app.FragmentManager fm, List<Fragment> fragments){
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        return fragments.get(position);
    }
}
