/*
 * Pages a ViewPager through a fixed list of prebuilt views: instantiateItem attaches the view for
 * a position to the container and returns that same view as the page key, isViewFromObject matches
 * keys by identity, and destroyItem detaches it again.
 */
package com.selnelor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class NaviPagerAdapter extends PagerAdapter {
    private List<View> mViews;

    public NaviPagerAdapter(List<View> pageViews){
        mViews = pageViews;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViews.get(position));

        return mViews.get(position);
    }
}
