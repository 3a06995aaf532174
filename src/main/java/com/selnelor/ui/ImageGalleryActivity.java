/*
 * Shows a swipeable pager of images given as URL strings, opening at a requested index, with a
 * circle indicator bound to the pager. The URL list and current page are written to saved state so
 * that recreation returns to the same image. With no list from either source, it shows an error
 * toast and closes.
 */
package com.selnelor.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.selnelor.R;
import com.selnelor.ui.adapter.ImageGalleryAdapter;
import com.selnelor.ui.view.CirclePageIndicator;
import com.selnelor.ui.view.imagebrowser.GalleryViewPager;

import java.util.ArrayList;

public class ImageGalleryActivity extends FragmentActivity implements
		View.OnClickListener {

	public static final String EXTRA_IMAGES = "image_urls";
	public static final String EXTRA_INDEX = "image_index";

	private GalleryViewPager mImagePager;
	private CirclePageIndicator mPageIndicator;
	private ImageGalleryAdapter mGalleryAdapter;

	private ArrayList<String> mImageUrls;
	private int mIndex = 0;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mImagePager != null) {
			// Reads the live page so that a swipe made since launch is kept. When the list was
			// missing, the pager was never created and the stored index is saved instead.
			mIndex = mImagePager.getCurrentItem();
		}
		outState.putStringArrayList(EXTRA_IMAGES, mImageUrls);
		outState.putInt(EXTRA_INDEX, mIndex);		
	}

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_gallery);

		// The intent image list takes precedence; saved state supplies the list only when the
		// intent carried none, and always supplies the current index.
		if (getIntent() != null) {
			mImageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
			mIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);
		}

		if (savedInstanceState != null) {
			if (mImageUrls == null) {
				mImageUrls = savedInstanceState.getStringArrayList(EXTRA_IMAGES);
			}
			mIndex = savedInstanceState.getInt(EXTRA_INDEX, mIndex);
		}

		if (mImageUrls == null) {
			Toast.makeText(this, R.string.data_error, Toast.LENGTH_SHORT)
					.show();
			finish();

		} else {
			mGalleryAdapter = new ImageGalleryAdapter(
					getSupportFragmentManager(), mImageUrls);
			mImagePager = (GalleryViewPager) findViewById(R.id.image_pager);
			mImagePager.setAdapter(mGalleryAdapter);
			// Keeps one page on each side of the visible one built, so neighbouring images are
			// ready while swiping.
			mImagePager.setOffscreenPageLimit(1);

			mPageIndicator = (CirclePageIndicator) findViewById(R.id.gallery_pager_indicator);
			mPageIndicator.setViewPager(mImagePager);
			mPageIndicator.setSnap(true);
			// Applied after setViewPager binds the indicator, using the index resolved from the
			// intent and saved state above.
			mPageIndicator.setCurrentItem(mIndex);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}
}
