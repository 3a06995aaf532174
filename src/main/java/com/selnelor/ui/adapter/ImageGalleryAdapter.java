package com.selnelor.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selnelor.ui.fragment.ImageGalleryFragment;

import java.util.ArrayList;

/**
 * One zoomable ImageGalleryFragment per image url.
 */
public class ImageGalleryAdapter extends FragmentStatePagerAdapter {
	private ArrayList<String> mImageUrls;

	public ImageGalleryAdapter(FragmentManager fm, ArrayList<String> imageUrls) {
		super(fm);
		mImageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return mImageUrls == null ? 0 : mImageUrls.size();
	}

	@Override
	public Fragment getItem(int position) {
		return ImageGalleryFragment.getInstance(mImageUrls.get(position));
	}
}
