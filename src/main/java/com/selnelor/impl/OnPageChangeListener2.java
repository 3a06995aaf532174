/*
 * Wraps one ViewPager reference with empty bodies for all three page-change callbacks. The
 * constructor only stores the pager; it does not register the listener, so the caller must still
 * add it to the pager.
 */
package com.selnelor.impl;

import android.support.v4.view.ViewPager;

/**
 * 持有 ViewPager 的翻页监听，子类只需实现关心的方法
 */
public class OnPageChangeListener2 implements ViewPager.OnPageChangeListener {

    private final ViewPager mViewPager;

    public OnPageChangeListener2(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
