/*
 * Supplies a two-page ViewPager with an exchange-record fragment and a lottery-record fragment,
 * together with their tab titles. With an empty FragmentManager it creates both fragments. When
 * the manager already holds fragments, for example after the activity is recreated, it reuses the
 * first two instead of building duplicates, so those two entries must be these pages in this
 * order.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selnelor.R;
import com.selnelor.ui.fragment.GiftRecordExchangeFragment;
import com.selnelor.ui.fragment.GiftRecordLotteryFragment;
import com.selnelor.ui.fragment.WmhPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class GiftRecordFragmentAdapter extends FragmentStatePagerAdapter {

	private Context mContext;
	private ArrayList<WmhPagerFragment> mFragments;

	public GiftRecordFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
		mFragments = new ArrayList<WmhPagerFragment>();

		List<Fragment> cacheFragments = fm.getFragments();
		if (cacheFragments == null || cacheFragments.isEmpty()) {
			mFragments.add(new GiftRecordExchangeFragment());
			mFragments.add(new GiftRecordLotteryFragment());
		} else {
			// Requires at least two cached fragments, and both must be WmhPagerFragment; fewer
			// entries throw IndexOutOfBoundsException here.
			mFragments.add((WmhPagerFragment) cacheFragments.get(0));
			mFragments.add((WmhPagerFragment) cacheFragments.get(1));
		}
	}

	@Override
	public WmhPagerFragment getItem(int position) {
		WmhPagerFragment fragment = null;
		try {
			fragment = mFragments.get(position);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			throw new IllegalStateException("No fragment at position " + position);
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Any position other than 0 or 1 keeps this fallback title.
		String title = "unknow";
		switch (position) {
			case 0:
				title = mContext.getResources().getString(R.string.gift_record_exchange_title);
				break;
			case 1:
				title = mContext.getResources().getString(R.string.gift_record_lottery_title);
				break;
			default:
				break;
		}
		return title;
	}

}
