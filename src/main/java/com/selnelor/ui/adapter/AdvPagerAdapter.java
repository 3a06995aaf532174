/*
 * Builds a banner pager meant to loop. The view list has one extra slot at each end: the first
 * slot shows the last advert and the last slot shows the first, and getRealPosition maps slots to
 * adverts. Each ImageView's tag records whether its bitmap has loaded, so later binds don't
 * request it again. Tapping an advert that has a link URL opens WebViewActivity with that advert.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selnelor.R;
import com.selnelor.entity.advert.BannerAdvertEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.ui.activity.WebViewActivity;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvPagerAdapter extends PagerAdapter {
	private final String TAG = AdvPagerAdapter.class.getSimpleName();
	private Context mContext;
	/**
	 * One ImageView per slot, created in the constructor and reused whenever a page is
	 * instantiated again.
	 */
	private List<ImageView> mViews;
	private ArrayList<BannerAdvertEntity> mAdvs;


	/**
	 * item of adv image
	 */
	private class AdvItem {
		boolean success = false;
		ImageView imageView;

		public AdvItem(ImageView imageView, boolean success) {
			this.imageView = imageView;
			this.success = success;
		}
	}

	public AdvPagerAdapter(Context context, ArrayList<BannerAdvertEntity> advs) {
		mContext = context;
		mAdvs = advs;
		mViews = new ArrayList<ImageView>();
		addViews(context, mAdvs.size());
	}

	/**
	 * Add images into View list, with an extra view for the first and the
	 * last position
	 */
	private void addViews(Context context, int count) {
		ImageView imageView;
		for (int index = 0; index < count; ++index) {
			// For 3 adverts, index 0 and index 2 each add an extra view, giving 5 slots. A single
			// advert gives 2 slots, and an empty list gives none.
			if (index == 0 || count - 1 == index) {
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mViews.add(imageView);
			}

			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mViews.add(imageView);
		}
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}
	
	/**
	 * The number of distinct adverts, unlike getCount, which includes the two extra slots.
	 */
	public int getSize() {
		return mAdvs.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its ImageView itself, as returned by instantiateItem.
		return view == object;
	}

	
	/**
	 * With 3 adverts and 5 slots, slot 0 maps to advert 2, slots 1 to 3 map to adverts 0 to 2, and
	 * slot 4 maps to advert 0.
	 */
	private int getRealPosition(int position) {
		int relPosition = position - 1;
		if (position == 0) {
			relPosition = getSize() - 1;
		} else if (position == getCount() - 1) {
			relPosition = 0;
		}
		return relPosition;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int relPosition = getRealPosition(position);
		final ImageView view = mViews.get(position);
		// An empty URL shows the advert's own default resource, and no click listener is set on
		// that view.
		if (TextUtils.isEmpty(mAdvs.get(relPosition).getImageUrl())) {
			view.setImageResource(mAdvs.get(relPosition).getDefaultResId());
		} else {
			final BannerAdvertEntity mAdvert = mAdvs.get(relPosition);
			// A tag that is null or false means no bitmap has loaded yet, so a request is made.
			// True skips the request because the reused view still holds its bitmap.
			if (view.getTag() == null || ((Boolean) view.getTag()).booleanValue() == false) {
				ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						view.setImageResource(R.drawable.main_page_adv_default);
						// False lets the next instantiateItem for this slot try again.
						view.setTag(false);
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						// Volley first calls onResponse with a null bitmap when the image is not
						// cached, so the default shows until the real bitmap arrives.
						if (response.getBitmap() != null) {
							view.setTag(true);
							view.setImageBitmap(response.getBitmap());
						} else {
							view.setTag(false);
							view.setImageResource(R.drawable.main_page_adv_default);
						}
					}
				};
				WMHImageLoader.getInstance(mContext).getImageLoader().get(UrlUtils.getImageUrl(mAdvert.getImageUrl()), imageListener);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An advert without a link, or with an empty link URL, ignores the tap.
					if (mAdvert.getLink() == null || TextUtils.isEmpty(mAdvert.getLink().getLinkUrl())) {
						return;
					}
					Intent intent = new Intent();
					intent.setClass(mContext, WebViewActivity.class);
					intent.putExtra("data", mAdvert);
					mContext.startActivity(intent);
				}
			});
		}
		// destroyItem removes the view from the container, so the same slot's view can be added
		// again here.
		container.addView(view);
		return mViews.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
}
