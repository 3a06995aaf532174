/*
 * Supplies product pages to an indicator banner, drawing each page and its title from the entity
 * list the base class holds. onCreateItemView inflates a page and loads the product's mobile
 * picture over the network through Volley's NetworkImageView. onTitleSlect writes the name of the
 * product at the selected position into the title view. The constructor loads the two praise
 * drawables and gives each a size, and setPraiseListener keeps a click listener on the instance.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.flyco.banner.widget.Banner.BaseIndicaorBanner;
import com.selnelor.R;
import com.selnelor.entity.store.ProductEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

public class ProductBanner extends BaseIndicaorBanner<ProductEntity, ProductBanner> {

	private Drawable mDefaultPraiseDrawable;
	private Drawable mSelectPraiseDrawable;
	private Context mContext;
	private OnClickListener mClickListener;

	public ProductBanner(Context context) {
		this(context, null);
	}

	public ProductBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProductBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mDefaultPraiseDrawable = context.getResources().getDrawable(R.drawable.store_praise);
		// The bounds are set to the drawable's own minimum width and height, because a drawable
		// with empty bounds draws nothing unless something else sizes it.
		mDefaultPraiseDrawable.setBounds(0, 0, mDefaultPraiseDrawable.getMinimumWidth(), mDefaultPraiseDrawable.getMinimumHeight());
		mSelectPraiseDrawable = context.getResources().getDrawable(R.drawable.store_praise_click);
		mSelectPraiseDrawable.setBounds(0, 0, mSelectPraiseDrawable.getMinimumWidth(), mSelectPraiseDrawable.getMinimumHeight());
	}

	public void setPraiseListener(OnClickListener listener){
		mClickListener = listener;
	}
	
	@Override
	public void onTitleSlect(TextView tv, int position) {
		// Positions at or past the end of the list leave the title text as it was. For example,
		// position 3 in a list of three products writes nothing.
		if (position < list.size()) {
			ProductEntity product = list.get(position);
			tv.setText(product.getProductName());
		}
	}


	@Override
	public View onCreateItemView(int position) {
		// Each call inflates a new page with no parent, so no page view is shared or reused
		// between positions.
		View view = View.inflate(context, R.layout.store_product_banner_item, null);
		NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.logo);
		
		// Unlike onTitleSlect, this method does not check the position, so the position must index
		// an existing product.
		ProductEntity storeProduct = list.get(position);
		// The same placeholder image shows while the picture is loading and again if loading
		// fails.
		imageView.setDefaultImageResId(R.drawable.logo_icon_default);
		imageView.setErrorImageResId(R.drawable.logo_icon_default);
		// UrlUtils turns the product's mobile picture field into the URL to load, and the request
		// goes through the image loader supplied by WMHImageLoader.
		imageView.setImageUrl(UrlUtils.getImageUrl(storeProduct.getMobilePic()), 
				WMHImageLoader.getInstance(context).getImageLoader());
		return view;
	}


}
