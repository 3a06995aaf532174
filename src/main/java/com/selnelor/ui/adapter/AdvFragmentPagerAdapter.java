/*
 * Pages through banner adverts, one AdvPagerFragment per entry built by
 * AdvPagerFragment.getInstance. The list is held by reference and sets the page count.
 * FragmentStatePagerAdapter keeps only fragments near the current page and saves the state of the
 * rest.
 */
package com.selnelor.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.selnelor.entity.advert.BannerAdvertEntity;
import com.selnelor.ui.fragment.AdvPagerFragment;

import java.util.ArrayList;

public class AdvFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<BannerAdvertEntity> mAdverts;
	
	public AdvFragmentPagerAdapter(FragmentManager fm,
			ArrayList<BannerAdvertEntity> data) {
		super(fm);
		mAdverts = data;
	}

	@Override
	public int getCount() {
		return mAdverts.size();
	}

	@Override
	public Fragment getItem(int position) {
		return AdvPagerFragment.getInstance(mAdverts.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	
}
