/*
 * Serves a fixed list of views to a ViewPager, one page per list entry, with each view itself as
 * its page key.
 */
package com.selnelor.ui.widget.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MyPageAdapter extends PagerAdapter {
	private ArrayList<View> listViews;
	private Context context;

	public MyPageAdapter(Context context, ArrayList<View> listViews) {
		this.context = context;
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}
	
	/**
	 * Removes the view that was added for this position; the modulo maps the position into the
	 * list size.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(listViews.get(position
				% listViews.size()));
	}
	
	/**
	 * Adds the list entry and returns that same view, which isViewFromObject then matches by
	 * identity.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container
				.addView(listViews.get(position));
		return listViews.get(position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
