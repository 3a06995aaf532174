/*
 * Drives a ListView of mixed Row objects: plain store rows, store rows awaiting activation with
 * skip and activate buttons, and a recommend row whose button opens RecommendActivity.
 * getItemViewType maps each row's runtime class to one of three types. getView dispatches to a
 * per-type builder that inflates or reuses a view, keeps a type-specific holder in its tag and
 * binds the row. Clicks on buttons in active rows go to one caller-supplied listener, set through
 * setActiveClick, with the row position stored as each button's tag.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.ui.RecommendActivity;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import java.util.List;

public class StoreListAdapter extends BaseAdapter {
	public static final int TYPE_STORE = 0;
	public static final int TYPE_ACTIVE = 1;
	public static final int TYPE_RECOMMEND = 2;

	/**
	 * Equals the count of the TYPE_ constants, since getItemViewType only ever returns 0, 1 or 2.
	 */
	private final int MAX_TYPE = 3;

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Row> mStores;
	private View.OnClickListener mOnClickListener;

	private final class RecommendItemHolder {
		Button recommendBtn;
	}

	private final class StoreItemHolder {
		NetworkImageView logoImage;
		TextView nameText;
		TextView numberText;
		TextView pointsText;
	}

	private final class ActiveItemHolder {
		NetworkImageView logoImage;
		TextView activeNameText;
		Button skipBtn;
		Button activeBtn;
	}

	/**
	 * Empty base class; a row's concrete class alone decides its layout.
	 */
	public static abstract class Row {
	}

	public static class StoreItem extends Row {
		public StoreEntity storeEntity;

		public StoreItem(StoreEntity storeEntity) {
			this.storeEntity = storeEntity;
		}
	}

	public static class RecommendItem extends Row {
		public String recommendText;

		public RecommendItem(String text) {
			this.recommendText = text;
		}
	}

	public static class ActiveItem extends Row {
		public StoreEntity storeEntity;
		public boolean isActiving = false;

		public ActiveItem(StoreEntity storeEntity) {
			this.storeEntity = storeEntity;
		}
	}

	/**
	 * Rows bound before this call keep the old listener, possibly null, until they are rebound.
	 */
	public void setActiveClick(View.OnClickListener clickListener) {
		this.mOnClickListener = clickListener;
	}

	public StoreListAdapter(Context context, List<Row> stores) {
		mContext = context;
		mStores = stores;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		// StoreItem maps to TYPE_STORE and ActiveItem to TYPE_ACTIVE; any other Row, such as
		// RecommendItem, maps to TYPE_RECOMMEND.
		return getItem(position) instanceof StoreItem ? TYPE_STORE
				: getItem(position) instanceof ActiveItem ? TYPE_ACTIVE
						: TYPE_RECOMMEND;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_TYPE;
	}

	@Override
	public boolean isEnabled(int position) {
		// Store and active rows respond to item clicks. The recommend row is disabled, so only its
		// button reacts.
		return getItemViewType(position) == TYPE_STORE
				|| TYPE_ACTIVE == getItemViewType(position);
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list given to the constructor must not be null.
		return mStores.size();
	}

	@Override
	public Object getItem(int position) {
		return mStores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewResult = null;
		final int itemType = getItemViewType(position);
		// Each builder casts convertView's tag to its own holder type. This holds because ListView
		// only recycles a view into a row of the same view type.
		switch (itemType) {
		case TYPE_STORE:
			viewResult = getStoreView(position, convertView, parent);
			break;
		case TYPE_RECOMMEND:
			viewResult = getRecommendView(position, convertView, parent);
			break;
		case TYPE_ACTIVE:
			viewResult = getActiveView(position, convertView, parent);
			break;
		default:
			break;
		}
		return viewResult;
	}

	private View getActiveView(int position, View convertView, ViewGroup parent) {
		ActiveItemHolder activeHoleder;
		if (null == convertView) {
			activeHoleder = new ActiveItemHolder();
			convertView = mInflater.inflate(R.layout.store_active_item, parent,
					false);
			activeHoleder.logoImage = (NetworkImageView) convertView
					.findViewById(R.id.store_active_logo_img);
			activeHoleder.skipBtn = (Button) convertView
					.findViewById(R.id.store_skip_btn);
			activeHoleder.activeBtn = (Button) convertView
					.findViewById(R.id.store_active_btn);
			activeHoleder.activeNameText = (TextView) convertView
					.findViewById(R.id.store_active_name_text);
			convertView.setTag(activeHoleder);
		} else {
			activeHoleder = (ActiveItemHolder) convertView.getTag();
		}

		StoreEntity entity = ((ActiveItem) (getItem(position))).storeEntity;
		activeHoleder.activeNameText.setText(entity.getName());
		// The button is re-enabled on every bind, so a recycled row starts with a usable button
		// whatever state was set on it before.
		activeHoleder.activeBtn.setEnabled(true);
		// Both buttons get the same position tag and the same listener, so only the clicked view
		// itself tells skip apart from activate.
		activeHoleder.skipBtn.setTag(Integer.valueOf(position));
		activeHoleder.skipBtn.setOnClickListener(mOnClickListener);

		activeHoleder.activeBtn.setTag(Integer.valueOf(position));
		activeHoleder.activeBtn.setOnClickListener(mOnClickListener);
		activeHoleder.logoImage.setDefaultImageResId(R.drawable.logo_icon_default);
		activeHoleder.logoImage.setErrorImageResId(R.drawable.logo_icon_default);
		activeHoleder.logoImage.setImageUrl(UrlUtils.getImageUrl(entity.getLogoUrl()),
				WMHImageLoader.getInstance(mContext.getApplicationContext()).getImageLoader());
		return convertView;
	}

	private View getStoreView(int position, View convertView, ViewGroup parent) {
		StoreItemHolder itemHoleder;
		if (null == convertView) {
			itemHoleder = new StoreItemHolder();
			convertView = mInflater.inflate(R.layout.store_list_item, parent,
					false);
			itemHoleder.logoImage = (NetworkImageView) convertView
					.findViewById(R.id.store_logo_img);
			itemHoleder.nameText = (TextView) convertView
					.findViewById(R.id.store_name_text);
			itemHoleder.numberText = (TextView) convertView
					.findViewById(R.id.store_number_text);
			itemHoleder.pointsText = (TextView) convertView
					.findViewById(R.id.store_item_points_text);
			convertView.setTag(itemHoleder);
		} else {
			itemHoleder = (StoreItemHolder) convertView.getTag();
		}

		StoreEntity entity = ((StoreItem) (getItem(position))).storeEntity;
		itemHoleder.logoImage.setDefaultImageResId(R.drawable.logo_icon_default);
		itemHoleder.logoImage.setErrorImageResId(R.drawable.logo_icon_default);
		itemHoleder.logoImage.setImageUrl(UrlUtils.getImageUrl(entity.getLogoUrl()),
				WMHImageLoader.getInstance(mContext.getApplicationContext()).getImageLoader());
		itemHoleder.nameText.setText(entity.getName());
		// The customer code is inserted into the code_text format string.
		itemHoleder.numberText.setText(String.format(
				mContext.getString(R.string.code_text),
				entity.getCustomerCode()));
		// Points arrive as a string. Empty or non-numeric values clear the field, so a recycled
		// row never shows the previous store's points. A value such as "15" is parsed to 15.0,
		// passed to getSimpleDoubleString, and the result is inserted into store_integral_text.
		if (TextUtils.isEmpty(entity.getPoints())) {
			itemHoleder.pointsText.setText("");
		} else {
			try {
				itemHoleder.pointsText.setText(String.format(
						mContext.getString(R.string.store_integral_text), 
						WmhTextUtils.getSimpleDoubleString(Double.parseDouble(entity.getPoints()))));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				itemHoleder.pointsText.setText("");
			}
		}
		return convertView;
	}

	private View getRecommendView(int position, View convertView,
			ViewGroup parent) {
		RecommendItemHolder recommendHoleder;
		if (null == convertView) {
			recommendHoleder = new RecommendItemHolder();
			convertView = mInflater.inflate(R.layout.store_recommend_item,
					parent, false);
			recommendHoleder.recommendBtn = (Button) convertView
					.findViewById(R.id.store_recommend_btn);
			convertView.setTag(recommendHoleder);
		} else {
			recommendHoleder = (RecommendItemHolder) convertView.getTag();
		}

		// A new listener is attached on every bind. The intent gets FLAG_ACTIVITY_NEW_TASK, which
		// Android requires when an activity is started from a context that is not an Activity.
		recommendHoleder.recommendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RecommendActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}	
		});
		return convertView;
	}
}
