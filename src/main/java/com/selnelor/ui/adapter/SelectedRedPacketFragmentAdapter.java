/*
 * Supplies a two-page pager: page 0 holds the unused red packets and page 1 the used ones, and
 * both pages get the same arguments Bundle. If the FragmentManager already holds fragments, its
 * first two are reused as pages 0 and 1 instead of making new ones, so restored instances stay in
 * the pager. Titles come from string resources.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selnelor.R;
import com.selnelor.ui.fragment.UnusedRedpacketFragment;
import com.selnelor.ui.fragment.UsedRedpacketFragment;
import com.selnelor.ui.fragment.WmhPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectedRedPacketFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<WmhPagerFragment> mFragments;

	private Context mContext;

	public SelectedRedPacketFragmentAdapter(FragmentManager fm, Context mContext, Bundle data) {
		super(fm);
		this.mContext = mContext;

		mFragments = new ArrayList<WmhPagerFragment>();
		
		// When the manager's list is not empty, its first two entries are taken as page 0 and page
		// 1 in that order and cast to WmhPagerFragment.
		List<Fragment> cacheFragments = fm.getFragments();
		if (cacheFragments != null && !cacheFragments.isEmpty()) {
			mFragments.add((WmhPagerFragment) cacheFragments.get(0));
			mFragments.add((WmhPagerFragment) cacheFragments.get(1));
		} else {
			UnusedRedpacketFragment fragment = new UnusedRedpacketFragment();
			fragment.setArguments(data);
			mFragments.add(fragment);
			UsedRedpacketFragment userPacket = new UsedRedpacketFragment();
			userPacket.setArguments(data);
			mFragments.add(userPacket);
		}
	}

	@Override
	public WmhPagerFragment getItem(int position) {
		// An index outside the two pages is rethrown as IllegalStateException naming the position.
		try {
			return mFragments.get(position);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			throw new IllegalStateException("No fragment at position " + position);
		}
	}

	@Override
	public int getCount() {
		// Fixed at 2 to match the two fragments added in the constructor.
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = null;
		switch (position) {
		case 0:
			title = mContext.getResources().getString(R.string.can_use_red_packet);
			break;
		case 1:
			title = mContext.getResources().getString(R.string.cannot_use_red_packet);
			break;
		// Any position other than 0 or 1 gets a fixed fallback title instead of a resource string.
		default:
			title = "unknow";
			break;
		}

		return title;
	}

}
