/*
 * ViewPager adapter whose pages are the fragments in a caller-supplied list, which it keeps by
 * reference.
 */
package com.selnelor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 以 Fragment 列表为页面的 ViewPager 适配器
 */
public class TabAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> mFragments;

    public TabAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages rather than an exception.
        return mFragments == null ? 0 : mFragments.size();
    }
}
