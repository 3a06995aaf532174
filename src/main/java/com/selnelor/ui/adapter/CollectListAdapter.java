/*
 * Binds a list of CollectionEntity items to rows of collect_list_item, showing publisher, publish
 * time, title and brief, and loads a thumbnail through the shared Volley image loader. Rows are
 * recycled through a ViewHolder kept in the view's tag. The holder also keeps the row's pending
 * image request, so that request can be cancelled when the row is reused for another item.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.selnelor.R;
import com.selnelor.entity.CollectionEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class CollectListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<CollectionEntity> mMessages;

	public CollectListAdapter(Context context, ArrayList<CollectionEntity> messages) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mMessages = messages;

	}

	@Override
	public int getCount() {
		return mMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.collect_list_item, parent, false);
			holder.storeText = (TextView) convertView.findViewById(R.id.collect_store_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.collect_time_text);
			holder.logoImage = (ImageView) convertView.findViewById(R.id.collect_logo_image);
			holder.titleText = (TextView) convertView.findViewById(R.id.collect_title_text);
			holder.contentText = (TextView) convertView.findViewById(R.id.collect_content_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectionEntity collection = (CollectionEntity) getItem(postion);
		holder.storeText.setText(collection.getPublisher());
		holder.timeText.setText(collection.getPublishTime());
		holder.titleText.setText(collection.getTitle());
		holder.contentText.setText(collection.getBrief());
		// The listener shows logo_icon_default both while the image loads and when loading fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.logoImage, R.drawable.logo_icon_default,
				R.drawable.logo_icon_default);
		// A recycled row may still have a request running for the item it showed before.
		// Cancelling it keeps that older image from landing in this row after the new request
		// starts.
		if (holder.imageContainer != null) {
			holder.imageContainer.cancelRequest();
		}
		// Passing 80 and 80 bounds the decoded bitmap to at most 80 by 80 pixels. The returned
		// container is kept in the holder so the next reuse of this row can cancel it.
		holder.imageContainer = WMHImageLoader.getInstance(mContext).getImageLoader()
				.get(UrlUtils.getImageUrl(collection.getThumbUrl()), listener, 80, 80);

		return convertView;
	}

	class ViewHolder {
		private TextView storeText;
		private TextView timeText;
		private ImageView logoImage;
		private TextView titleText;
		private TextView contentText;
		private ImageLoader.ImageContainer imageContainer;
	}
}
