/*
 * Fills a single-choice list in which each row is either a store, shown with a logo loaded from a
 * URL, its name and its discount text, or a fixed "all" entry that uses the launcher icon and
 * string resources. Rows are Row objects, and getItemViewType tells the two kinds apart by
 * checking whether a row is a StoreItem. The selected index is kept in mCurrentItem. Tapping a
 * row's radio button stores that row's position, redraws the list so only that row is checked, and
 * then reports the position to the registered callback.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.List;

public class OrderStoreListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Row> mItems;
	private Context mContext;
	/**
	 * Matches the two view type constants, TYPE_ALL and TYPE_STORE.
	 */
	private final int MAX_TYPE = 2;
	private int mCurrentItem = 0;
	private ICheckedCallback mCallback;
	public static final int TYPE_ALL = 0, TYPE_STORE = 1;

	public void setCheckedCallback(ICheckedCallback mCallback) {
		this.mCallback = mCallback;
	}

	public int getCurrent() {
		return mCurrentItem;
	}

	public OrderStoreListAdapter(Context context) {
		// The list is null here, so getCount returns 0 and the first row is preselected.
		this(context, null, 0);
	}

	public OrderStoreListAdapter(Context context, List<Row> datas,
			int currentItem) {
		mContext = context;
		this.mItems = datas;
		this.mCurrentItem = currentItem;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * The full redraw is what unchecks the previously selected button when its row is bound again.
	 */
	public void setCurrentItem(int index) {
		this.mCurrentItem = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == mItems ? 0 : mItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Any Row that is not a StoreItem, AllItem included, is drawn as the "all" entry.
		Object object = getItem(position);
		if (object instanceof StoreItem) {
			return TYPE_STORE;
		}
		return TYPE_ALL;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_TYPE;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder itemHoleder = null;
		if (convertView == null) {
			itemHoleder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_store_item, parent,
					false);
			itemHoleder.logoImage = (NetworkImageView) convertView
					.findViewById(R.id.store_logo_img);
			itemHoleder.nameText = (TextView) convertView
					.findViewById(R.id.store_name_text);
			itemHoleder.contentText = (TextView) convertView
					.findViewById(R.id.store_content_text);
			itemHoleder.selectBtn = (RadioButton) convertView
					.findViewById(R.id.store_select_radio_btn);
			convertView.setTag(itemHoleder);
		} else {
			itemHoleder = (ViewHolder) convertView.getTag();
		}
		// Recycled views reuse the button, so its tag and listener are reset on every bind; a
		// click then reports the row currently shown.
		itemHoleder.selectBtn.setTag(position);
		itemHoleder.selectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection changes before the callback runs, so getCurrent() already returns
				// the tapped position inside onChecked.
				setCurrentItem((Integer) v.getTag());
				if (mCallback != null) {
					mCallback.onChecked((Integer) v.getTag());
				}
			}
		});

		int type = getItemViewType(position);
		if (TYPE_STORE == type) {
			final StoreEntity store = ((StoreItem) getItem(position)).storeEntity;
			// Setting the placeholder before setImageUrl keeps a recycled view from showing the
			// previous store's logo while loading or after a failed load.
			itemHoleder.logoImage
					.setDefaultImageResId(R.drawable.logo_icon_default);
			itemHoleder.logoImage
					.setErrorImageResId(R.drawable.logo_icon_default);
			itemHoleder.logoImage.setImageUrl(
					UrlUtils.getImageUrl(store.getLogoUrl()),
					WMHImageLoader.getInstance(mContext).getImageLoader());
			itemHoleder.nameText.setText(store.getName());
			itemHoleder.contentText.setText(store.getDiscount());
		} else {
			itemHoleder.logoImage.setDefaultImageResId(R.drawable.ic_launcher);
			itemHoleder.logoImage.setImageResource(R.drawable.ic_launcher);
			itemHoleder.logoImage.setErrorImageResId(R.drawable.ic_launcher);
			itemHoleder.nameText.setText(R.string.store_select_all);
			itemHoleder.contentText.setText(R.string.store_select_activity);
		}
		// The checked state is set on every bind, because a recycled button keeps whatever state
		// it had for its last row.
		if (position == mCurrentItem) {
			itemHoleder.selectBtn.setChecked(true);
		} else {
			itemHoleder.selectBtn.setChecked(false);
		}
		return convertView;
	}

	/**
	 * Stored in the row view's tag so recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder {
		NetworkImageView logoImage;
		TextView nameText;
		TextView contentText;
		RadioButton selectBtn;
	}

	public static abstract class Row {
	}

	public static class AllItem extends Row {
	}

	public static class StoreItem extends Row {
		public StoreEntity storeEntity;

		public StoreItem(StoreEntity store) {
			storeEntity = store;
		}
	}

	public interface ICheckedCallback {
		public void onChecked(int position);
	}
}
