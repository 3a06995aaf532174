package com.selnelor.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.selnelor.ui.MainActivity;
import com.selnelor.ui.fragment.MainActivityFragment;
import com.selnelor.ui.fragment.MainMineFragment;
import com.selnelor.ui.fragment.MainPageFragment;
import com.selnelor.ui.fragment.MainStoreFragment;
import com.selnelor.ui.fragment.WmhPagerFragment;

/**
 * The four main tabs, in MainActivity's TAB_INDEX order. getItem returns the page that is shown,
 * also after the pager has restored its fragments.
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {
	private WmhPagerFragment[] mFragments = new WmhPagerFragment[MainActivity.TAB_COUNT];

	public MainFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public WmhPagerFragment getItem(int position) {
		if (mFragments[position] == null) {
			switch (position) {
				case MainActivity.TAB_INDEX_MAIN_PAGE:
					mFragments[position] = new MainPageFragment();
					break;
				case MainActivity.TAB_INDEX_MAIN_STORE:
					mFragments[position] = new MainStoreFragment();
					break;
				case MainActivity.TAB_INDEX_MAIN_DISCOUNT:
					mFragments[position] = new MainActivityFragment();
					break;
				default:
					mFragments[position] = new MainMineFragment();
					break;
			}
		}
		return mFragments[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A restored pager hands back its old fragments; keep those so getItem returns them.
		WmhPagerFragment fragment = (WmhPagerFragment) super.instantiateItem(container, position);
		mFragments[position] = fragment;
		return fragment;
	}

	@Override
	public int getCount() {
		return MainActivity.TAB_COUNT;
	}
}
