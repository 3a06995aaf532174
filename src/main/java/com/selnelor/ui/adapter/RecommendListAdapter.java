/*
 * Shows recommended stores in a list, one row per entity, with the store name, contact name,
 * contact position, address and a status label. Row views are recycled through a ViewHolder that
 * caches the five text views, and each bind refills them from the entity at that position.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.recommend.RecommendEntity;

import java.util.List;

public class RecommendListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<RecommendEntity> mRecommends;

	public RecommendListAdapter(Context context, List<RecommendEntity> recommends) {
		mContext = context;
		mRecommends = recommends;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return null == mRecommends ? 0 : mRecommends.size();
	}

	@Override
	public Object getItem(int position) {
		// This method has no null check of its own. It relies on the list asking only for
		// positions below getCount.
		return mRecommends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder itemHoleder;
		// A new row is inflated only when there is no view to recycle. Its child views are found
		// once and stored in the tag for later binds.
		if (null == convertView) {
			itemHoleder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.recommend_list_item, parent, false);
			itemHoleder.storeNameText = (TextView) convertView.findViewById(R.id.store_name);
			itemHoleder.contactNameText = (TextView) convertView.findViewById(R.id.store_contact_name);
			itemHoleder.contactPositionText = (TextView) convertView.findViewById(R.id.store_contact_position);
			itemHoleder.storeAddressText = (TextView) convertView.findViewById(R.id.store_address);
			itemHoleder.recommendStatusText = (TextView) convertView.findViewById(R.id.store_recommend_status);
			convertView.setTag(itemHoleder);
		} else {
			itemHoleder = (ViewHolder) convertView.getTag();
		}
		RecommendEntity recommendEntity = mRecommends.get(position);
		itemHoleder.storeNameText.setText(recommendEntity.getStoreName());
		itemHoleder.contactNameText.setText(recommendEntity.getContactName());
		itemHoleder.contactPositionText.setText(recommendEntity.getContactPosition());
		itemHoleder.storeAddressText.setText(recommendEntity.getStoreAddress());
		// Status codes 0 to 3 each select a fixed label string. For example, status 1 shows the
		// recommend_refused text.
		switch (recommendEntity.getStatus()) {
		case 0:
			itemHoleder.recommendStatusText.setText(R.string.recommend_doing);
			break;
		case 1:
			itemHoleder.recommendStatusText.setText(R.string.recommend_refused);
			break;
		case 2:
			itemHoleder.recommendStatusText.setText(R.string.recommend_did);
			break;
		case 3:
			itemHoleder.recommendStatusText.setText(R.string.recommend_signed);
			break;
		// Any other status leaves the label as it was, which is either the layout's own text or
		// the text from the row this view last showed.
		default:
			break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView storeNameText;
		TextView contactNameText;
		TextView contactPositionText;
		TextView storeAddressText;
		TextView recommendStatusText;
	}
}
