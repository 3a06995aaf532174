package com.selnelor.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selnelor.ui.fragment.ImagePagerFragment;

import java.util.ArrayList;

/**
 * One ImagePagerFragment per image url. The list is kept by reference, so callers refill it and
 * call notifyDataSetChanged.
 */
public class ImageFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<String> mImageUrls;

	public ImageFragmentPagerAdapter(FragmentManager fm, ArrayList<String> imageUrls) {
		super(fm);
		mImageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return mImageUrls == null ? 0 : mImageUrls.size();
	}

	@Override
	public Fragment getItem(int position) {
		return ImagePagerFragment.getInstance(mImageUrls, position);
	}
}
