/*
 * Supplies three fixed pages (store detail, projects and products) to a ViewPager, each built with
 * the same arguments Bundle. When the FragmentManager already holds fragments, its first three are
 * reused instead of creating new ones. Page titles come from string resources by position.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selnelor.R;
import com.selnelor.ui.fragment.StoreDetailFragment;
import com.selnelor.ui.fragment.StoreProductFragment;
import com.selnelor.ui.fragment.StoreProjectFragment;
import com.selnelor.ui.fragment.WmhPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailFragmentAdapter extends FragmentPagerAdapter {

	private Context mContext;
	private ArrayList<WmhPagerFragment> mFragments;

	public StoreDetailFragmentAdapter(FragmentManager fm, Context context, Bundle arguments) {
		super(fm);
		mContext = context;
		
		mFragments = new ArrayList<WmhPagerFragment>();
		// The reuse path needs at least three fragments in the manager, in store, project, product
		// order, and each must be a WmhPagerFragment. With fewer, the get calls throw
		// IndexOutOfBoundsException; a fragment of another type fails the cast.
		List<Fragment> cacheFragments = fm.getFragments(); 
		if (null == cacheFragments || cacheFragments.isEmpty()) {
			StoreDetailFragment storeFragment = new StoreDetailFragment();
			storeFragment.setArguments(arguments);
			mFragments.add(storeFragment);
			
			StoreProjectFragment projectFragment = new StoreProjectFragment();
			projectFragment.setArguments(arguments);
			mFragments.add(projectFragment);
			
			StoreProductFragment productFragment = new StoreProductFragment();
			productFragment.setArguments(arguments);
			mFragments.add(productFragment);
		} else {
			mFragments.add((WmhPagerFragment)cacheFragments.get(0));
			mFragments.add((WmhPagerFragment)cacheFragments.get(1));
			mFragments.add((WmhPagerFragment)cacheFragments.get(2));
		}
	}

	@Override
	public WmhPagerFragment getItem(int position) {
		// An out-of-range position is logged and then reported as IllegalStateException naming
		// that position; for example, position 3 gives "No fragment at position 3".
		try {
			return mFragments.get(position);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		throw new IllegalStateException("No fragment at position " + position);
	}

	@Override
	public int getCount() {
		// Fixed at three, matching the number of fragments added by either constructor branch.
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = null;
		switch (position) {
		case 0:
			title = mContext.getResources().getString(R.string.store_detail_store);
			break;
		case 1:
			title = mContext.getResources().getString(R.string.store_detail_project);
			break;
		case 2:
			title = mContext.getResources().getString(R.string.store_detail_product);
			break;
		default:
			title = "unknow";
			break;
		}
		return title;
	}
}
