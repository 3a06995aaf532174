/*
 * Shows a product list in which a BannerItem row becomes a scrolling ProductBanner and each
 * ProductItem row becomes a card with picture, name, intro, price and praise count.
 * getItemViewType picks the type by row class and getView sends each position to getBannerView or
 * getProductView. One click listener, set through setOnPraiseListener, goes on every card's praise
 * button with the row position as its tag, and is also handed to each banner. Banner item taps go
 * to the fragment set through setStroeProductFragment. setPraiseBtnState lets a caller update a
 * single row's praise icon and count in place.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.selnelor.R;
import com.selnelor.entity.store.ProductEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.ui.fragment.StoreProductFragment;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreProductListAdapter extends BaseAdapter {

	/**
	 * Must equal the number of type constants (0 and 1) so each getItemViewType result stays below
	 * getViewTypeCount.
	 */
	private final int MAX_TYPE = 2;

	public static interface Row {

	}

	public static final int TYPE_BANNER = 0;

	public static final int TYPE_PRODUCT = 1;

	public static class ProductItem implements Row {
		public ProductEntity product;

		public ProductItem(ProductEntity object) {
			this.product = object;
		}
	}

	public static class BannerItem implements Row {
		public List<ProductEntity> products;

		public BannerItem(List<ProductEntity> products) {
			this.products = products;
		}
	}

	private Context mContext;

	private LayoutInflater mInflater;

	private ArrayList<Row> mProducts;

	/**
	 * Shared by every praise button and every banner. Rows bound before it is set keep a null
	 * listener until they are bound again.
	 */
	private View.OnClickListener mClickListener;

	/**
	 * Stays null until setStroeProductFragment is called, and banner taps do nothing until then.
	 */
	private StoreProductFragment mFragment;

	private Drawable mSelectPraiseDrawable;

	private Drawable mDefaultPraiseDrawable;

	public StoreProductListAdapter(Context context, ArrayList<Row> products) {
		mContext = context;
		mProducts = products;
		mInflater = LayoutInflater.from(context);
		// Both drawables are loaded once and shared by all rows. setCompoundDrawables draws
		// nothing unless a drawable has bounds, so each one gets bounds set to its minimum size.
		mDefaultPraiseDrawable = mContext.getResources().getDrawable(
				R.drawable.store_praise);
		mDefaultPraiseDrawable.setBounds(0, 0,
				mDefaultPraiseDrawable.getMinimumWidth(),
				mDefaultPraiseDrawable.getMinimumHeight());
		mSelectPraiseDrawable = mContext.getResources().getDrawable(
				R.drawable.store_praise_click);
		mSelectPraiseDrawable.setBounds(0, 0,
				mSelectPraiseDrawable.getMinimumWidth(),
				mSelectPraiseDrawable.getMinimumHeight());
	}

	public void setOnPraiseListener(android.view.View.OnClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * v must be a view that contains praise_text, such as a bound row. If none is found the call
	 * does nothing. It applies the same icon and count rules that getProductView uses.
	 */
	public void setPraiseBtnState(View v, ProductEntity entity) {
		TextView praiseText = (TextView) v.findViewById(R.id.praise_text);
		if (null != praiseText) {
			if (entity.isPraised()) {
				praiseText.setCompoundDrawables(mSelectPraiseDrawable,
						null, null, null);
			} else {
				praiseText.setCompoundDrawables(mDefaultPraiseDrawable,
						null, null, null);
			}

			praiseText.setText(String.valueOf(entity.getGoodCommentTimes()));
		}
	}

	@Override
	public int getCount() {
		return mProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return mProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_TYPE;
	}

	@Override
	public int getItemViewType(int position) {
		// Any row that is not a BannerItem is treated as a product, so getProductView's cast needs
		// every such row to be a ProductItem.
		Row row = (Row) getItem(position);
		if (row instanceof BannerItem) {
			return TYPE_BANNER;
		}
		return TYPE_PRODUCT;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Banner rows are disabled so that list item clicks only come from product rows. The
		// banner handles its own taps.
		return getItemViewType(position)!=TYPE_BANNER;
	}

	public void setStroeProductFragment(StoreProductFragment projectFragment) {
		mFragment = projectFragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		switch (type) {
		case TYPE_PRODUCT:
			return getProductView(position, convertView, parent);
		case TYPE_BANNER:
			return getBannerView(position, convertView, parent);
		}
		return null;
	}

	class BannerHolder {

		ProductBanner productBanner;
	}

	class ViewHolder {

		NetworkImageView iconImage;

		TextView nameText;

		TextView introText;

		TextView priceText;

		TextView praiseText;

		View praiseBtn;

		View emptyView;
	}

	public View getProductView(final int position, View convertView,
			ViewGroup parent) {

		ViewHolder itemHoleder;
		if (convertView == null) {
			itemHoleder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.store_product_item, parent,
					false);
			itemHoleder.iconImage = (NetworkImageView) convertView
					.findViewById(R.id.product_logo_img);
			itemHoleder.nameText = (TextView) convertView
					.findViewById(R.id.product_name_text);
			itemHoleder.introText = (TextView) convertView
					.findViewById(R.id.product_intro_text);
			itemHoleder.priceText = (TextView) convertView
					.findViewById(R.id.product_price_text);
			itemHoleder.praiseText = (TextView) convertView
					.findViewById(R.id.praise_text);
			itemHoleder.praiseBtn = convertView
					.findViewById(R.id.product_praise_btn);
			itemHoleder.emptyView = convertView.findViewById(R.id.empty_view);

			convertView.setTag(itemHoleder);
		} else {
			itemHoleder = (ViewHolder) convertView.getTag();
		}

		ProductItem item = (ProductItem) getItem(position);
		ProductEntity entity = item.product;
		
		// The default image shows while the URL loads and also when the load fails. Setting both
		// on every bind keeps them in place on recycled views.
		itemHoleder.iconImage
				.setDefaultImageResId(R.drawable.logo_icon_default);
		itemHoleder.iconImage.setErrorImageResId(R.drawable.logo_icon_default);
		itemHoleder.iconImage.setImageUrl(
				UrlUtils.getImageUrl(entity.getProductPic()),
				WMHImageLoader.getInstance(mContext).getImageLoader());
		
		itemHoleder.nameText.setText(entity.getProductName());
		itemHoleder.introText.setText(entity.getProductIntro());
		// An unparsable price is shown as a price of 0. A null price clears the text.
		if (entity.getPrice() != null) {
			try {
				// Example: a price of "12.5" is parsed to 12.5f, formatted by
				// getSimplePriceString, and followed by the price string resource.
				itemHoleder.priceText
						.setText(WmhTextUtils
								.getSimplePriceString(Float.parseFloat(entity
										.getPrice()))
								+ mContext
										.getString(R.string.price));
			} catch (NumberFormatException e) {
				itemHoleder.priceText
						.setText(WmhTextUtils
								.getSimplePriceString(0.0f)
								+ mContext
										.getString(R.string.price));
				e.printStackTrace();
			}

		} else {
			itemHoleder.priceText.setText("");
		}

		itemHoleder.praiseText.setText(String.valueOf(entity
				.getGoodCommentTimes()));
		// The tag tells the shared listener which row's button was pressed, and it is reset on
		// every bind because views are recycled.
		itemHoleder.praiseBtn.setTag(position);
		itemHoleder.praiseBtn.setOnClickListener(mClickListener);
		if (entity.isPraised()) {
			itemHoleder.praiseText.setCompoundDrawables(mSelectPraiseDrawable,
					null, null, null);
		} else {
			itemHoleder.praiseText.setCompoundDrawables(mDefaultPraiseDrawable,
					null, null, null);
		}

		// Only position 0 shows emptyView. Both branches are needed because a recycled view may
		// keep the visibility set for its previous row.
		if (position == 0) {
			itemHoleder.emptyView.setVisibility(View.VISIBLE);
		} else {
			itemHoleder.emptyView.setVisibility(View.GONE);
		}
		return convertView;
	}

	public View getBannerView(final int position, View convertView,
			ViewGroup parent) {

		BannerHolder itemHoleder;
		if (convertView == null) {
			itemHoleder = new BannerHolder();
			convertView = mInflater.inflate(R.layout.store_product_banner,
					parent, false);
			itemHoleder.productBanner = (ProductBanner) convertView
					.findViewById(R.id.banner);
			convertView.setTag(itemHoleder);
		} else {
			itemHoleder = (BannerHolder) convertView.getTag();
		}

		final BannerItem entity = (BannerItem) mProducts.get(position);
		itemHoleder.productBanner.setPraiseListener(mClickListener);
		// Each bind gives the banner this row's product list and starts scrolling, so a recycled
		// banner switches to the current list.
		itemHoleder.productBanner.setSource(entity.products).startScroll();
		// The position inside onItemClick is an index into entity.products, not a list position.
		// The final entity captures this row's list for the callback.
		itemHoleder.productBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {

			@Override
			public void onItemClick(int position) {
				if(null != mFragment) {
					mFragment.startProductDetailAct(entity.products.get(position));
				}
			}
		});

		return convertView;
	}
}
