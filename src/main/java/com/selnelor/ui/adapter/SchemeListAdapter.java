/*
 * Binds a list of SchemeEntity objects to rows of the scheme_list_item layout, each showing a
 * title, brief, publish time, publisher and a thumbnail loaded over the network. getView reuses
 * recycled row views through a ViewHolder kept in the view tag. It rebinds every field on each
 * call, so no value from a previous row survives in a reused view.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.scheme.SchemeEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class SchemeListAdapter extends BaseAdapter {
	
	private String format;

	class ViewHolder {
		TextView exclusiveName;
		TextView contentText;
		NetworkImageView logoImage;
		TextView publisherText;
		TextView exclusiveTime;
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<SchemeEntity> mSchemes;

	public SchemeListAdapter(Context context, ArrayList<SchemeEntity> entities) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mSchemes = entities;
		format = mContext.getString(R.string.read_number);
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list given to the constructor must not be null.
		return mSchemes.size();
	}

	@Override
	public Object getItem(int position) {
		return mSchemes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its child views in the holder once, so recycled
		// rows skip the findViewById lookups.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.scheme_list_item, parent,
					false);
			holder.exclusiveName = (TextView) convertView
					.findViewById(R.id.exclusive_name_text);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.exclusive_content_text);
			holder.logoImage = (NetworkImageView) convertView
					.findViewById(R.id.exclusive_logo_img);
			holder.publisherText = (TextView) convertView
					.findViewById(R.id.exclusive_publisher_text);
			holder.exclusiveTime = (TextView) convertView
					.findViewById(R.id.exclusive_time_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SchemeEntity entity = mSchemes.get(position);
		holder.exclusiveName.setText(entity.getTitle());
		holder.contentText.setText(entity.getBrief());
		holder.exclusiveTime.setText(entity.getPublishTime());
		holder.publisherText.setText(entity.getPublisher());
		// Placeholder and error images are set on every bind. Passing the thumbnail URL built by
		// UrlUtils to setImageUrl lets NetworkImageView drop the request from the row's previous
		// binding and load the new image through the shared loader.
		holder.logoImage.setDefaultImageResId(R.drawable.scheme_default);
		holder.logoImage.setErrorImageResId(R.drawable.scheme_default);
		holder.logoImage.setImageUrl(UrlUtils.getImageUrl(entity.getThumbUrl()),
				WMHImageLoader.getInstance(mContext).getImageLoader());
		return convertView;
	}		
}
