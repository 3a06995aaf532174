/*
 * Binds activity entities to list rows showing a thumbnail, title, publisher, brief and validity
 * period. The validity template is read once in the constructor. The last row also shows a spacer
 * view, and a null list counts as empty.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.activity.ActivityEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.List;

public class ActivityListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ActivityEntity> mActivities;
	private LayoutInflater mInflater;
	private String format;
	/**
	 * Template filled with the start time and end time, in that order.
	 */
	private String timeFromat;

	public ActivityListAdapter(Context context, List<ActivityEntity> activities) {
		mContext = context;
		mActivities = activities;
		mInflater = LayoutInflater.from(context);
		format = mContext.getString(R.string.read_number);
		timeFromat = mContext.getString(R.string.activity_time_line);
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView and getItem are not called for it.
		return mActivities == null ? 0 : mActivities.size();
	}

	@Override
	public Object getItem(int position) {
		return mActivities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder itemHoleder;
		if (null == convertView) {
			itemHoleder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_list_item, parent, false);
			itemHoleder.logoImage = (NetworkImageView) convertView.findViewById(R.id.discount_logo_img);
			itemHoleder.publisherText = (TextView) convertView.findViewById(R.id.discount_publisher_text);
			itemHoleder.validityTimeText = (TextView) convertView.findViewById(R.id.activity_validity_time);
			itemHoleder.titleText = (TextView) convertView.findViewById(R.id.discount_title_text);
			itemHoleder.contentText = (TextView) convertView.findViewById(R.id.discount_content);
			itemHoleder.emtpyView = convertView.findViewById(R.id.empty_view);
			convertView.setTag(itemHoleder);
		} else {
			itemHoleder = (ViewHolder) convertView.getTag();
		}
		ActivityEntity entity = mActivities.get(position);
		// The default and error images are set on every bind because rows are recycled. The image
		// view replaces any earlier URL with the new one.
		itemHoleder.logoImage.setDefaultImageResId(R.drawable.activity_default);
		itemHoleder.logoImage.setErrorImageResId(R.drawable.activity_default);
		itemHoleder.logoImage.setImageUrl(UrlUtils.getImageUrl(entity.getThumbUrl()), WMHImageLoader.getInstance(mContext).getImageLoader());
		itemHoleder.titleText.setText(entity.getTitle());
		itemHoleder.publisherText.setText(entity.getPublisher());
		
		// A null or empty end time shows the long-term text and ignores the start time. Otherwise
		// both times are formatted into the template.
		if(TextUtils.isEmpty(entity.getEndTime())){
			itemHoleder.validityTimeText.setText(R.string.activity_long_term_effective);
	    } else {
		  itemHoleder.validityTimeText.setText(String.format(timeFromat,entity.getStartTime(),entity.getEndTime()));  
	    }
		
		itemHoleder.contentText.setText(entity.getBrief());
		// With 5 items only position 4 shows the spacer, and all others hide it again, since a
		// recycled row may have been the last one before.
		if (getCount() - 1 == position) {
			itemHoleder.emtpyView.setVisibility(View.VISIBLE);
		} else {
			itemHoleder.emtpyView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		NetworkImageView logoImage;
		TextView publisherText;
		TextView transpondPerson;
		TextView titleText;
		TextView contentText;
		View emtpyView;
		TextView validityTimeText;
	}
}
