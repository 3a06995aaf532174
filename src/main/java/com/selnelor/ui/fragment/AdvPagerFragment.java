/*
 * Shows one banner advert as a tappable image page. getInstance stores the advert in the fragment
 * arguments, and onCreate reads it back. onCreateView then either shows the advert's bundled
 * drawable or loads its remote image through the shared Volley image loader, using a default
 * drawable while loading and on error. A tap opens the advert's link in WebViewActivity. The
 * ImageListener callbacks swap in the received bitmap or a fallback drawable and record a load
 * state.
 */
package com.selnelor.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.advert.BannerAdvertEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.ui.activity.WebViewActivity;
import com.selnelor.utils.UrlUtils;

public class AdvPagerFragment extends Fragment implements
		ImageLoader.ImageListener, View.OnClickListener {

	private NetworkImageView mImageView;
	private BannerAdvertEntity mAdvert;

	/**
	 * Arguments survive when the system re-creates the fragment, so the advert is put in the
	 * Bundle under the same key onCreate reads. onCreate depends on these arguments, so instances
	 * must come from this factory.
	 */
	public static AdvPagerFragment getInstance(BannerAdvertEntity data) {
		AdvPagerFragment instance = new AdvPagerFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("advertData", data);
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		mAdvert = bundle.getParcelable("advertData");
		Log.d("", "==========onCreate=" + mAdvert);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pager_adv, container, false);
		mImageView = (NetworkImageView) v.findViewById(R.id.pager_image);
		mImageView.setOnClickListener(this);

		// An empty image URL marks a locally bundled advert: its resource id is shown directly and
		// no network load starts.
		if (TextUtils.isEmpty(mAdvert.getImageUrl())) {
			mImageView.setImageResource(mAdvert.getDefaultResId());
		} else {
			mImageView.setDefaultImageResId(R.drawable.main_page_adv_default);
			mImageView.setErrorImageResId(R.drawable.main_page_adv_default);

			// The stored image path is turned into a full URL by UrlUtils and fetched through the
			// singleton loader built from the application context.
			mImageView
					.setImageUrl(
							UrlUtils.getImageUrl(mAdvert.getImageUrl()),
							WMHImageLoader.getInstance(
									getActivity().getApplicationContext())
									.getImageLoader());
		}
		return v;
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
		// A null bitmap is treated as a failure and shown with the default drawable, while
		// onErrorResponse uses the separate fail drawable.
		if (response.getBitmap() != null) {
			mLoadState = LOAD_SUCCESS;
			mImageView.setImageBitmap(response.getBitmap());
		} else {
			mLoadState = LOAD_FAILURE;
			Drawable bitmap = getResources().getDrawable(
					R.drawable.main_page_adv_default);
			mImageView.setImageDrawable(bitmap);
		}
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		Drawable bitmap = getResources().getDrawable(
				R.drawable.main_page_adv_fail);
		mImageView.setImageDrawable(bitmap);
		mLoadState = LOAD_FAILURE;
	}

	@Override
	public void onClick(View v) {
		Log.d("", "=========onClick==========" + mAdvert.toString());
		// Only an advert with a non-empty link URL opens WebViewActivity; a tap on any other does
		// nothing.
		if (mAdvert.getLink() != null
				&& !TextUtils.isEmpty(mAdvert.getLink().getLinkUrl())) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), WebViewActivity.class);
			intent.putExtra("data", mAdvert.getLink().getLinkUrl());
			startActivity(intent);
		}
	}

	/**
	 * mLoadState starts at LOADING (0), and the image callbacks set it to LOAD_SUCCESS (1) or
	 * LOAD_FAILURE (-1).
	 */
	private final int LOAD_SUCCESS = 1;
	private final int LOADING = 0;
	private final int LOAD_FAILURE = -1;
	private int mLoadState = LOADING;
}
