/*
 * Turns a list of BannerAdvertEntity into banner pages, each an image view stretched to fill its
 * page. When an entry has an image URL, the image is loaded through the shared WMHImageLoader,
 * with a fixed placeholder shown while loading and on error; otherwise the entry's own default
 * resource is shown. The title for the current page comes from the entry's text. Both callbacks
 * index the inherited list by position, so a source must be set before pages or titles are
 * requested.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.flyco.banner.widget.Banner.BaseIndicaorBanner;
import com.selnelor.R;
import com.selnelor.entity.advert.BannerAdvertEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvertBanner extends BaseIndicaorBanner<BannerAdvertEntity, AdvertBanner> {

	private ArrayList<NetworkImageView> mViews = new ArrayList<NetworkImageView>();

    @Override
    public AdvertBanner setSource(List<BannerAdvertEntity> infoList) {
        return super.setSource(infoList);
    }

	public AdvertBanner(Context context) {
		this(context, null);
	}

	public AdvertBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdvertBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Called with the page position; the TextView gets the advert's text for that page.
	 */
	@Override
	public void onTitleSlect(TextView tv, int position) {
		BannerAdvertEntity advert = list.get(position);
		tv.setText(advert.getText());
	}

    @Override
	public View onCreateItemView(int position) {
        NetworkImageView imageView = new NetworkImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // With no URL, the entry's own resource is both the default and the error image, and no
        // URL is ever set, so nothing is fetched for this page.
        BannerAdvertEntity advert = list.get(position);
		if (TextUtils.isEmpty(advert.getImageUrl())) {
			imageView.setDefaultImageResId(advert.getDefaultResId());
			imageView.setErrorImageResId(advert.getDefaultResId());
		} else {
			imageView.setDefaultImageResId(R.drawable.main_page_adv_default);
			imageView.setErrorImageResId(R.drawable.main_page_adv_default);
			// The stored URL goes through UrlUtils.getImageUrl before it is handed to the shared
			// loader.
			imageView.setImageUrl(UrlUtils.getImageUrl(advert.getImageUrl()), WMHImageLoader.getInstance(context).getImageLoader());
		}

        return imageView;
    }

}
