/*
 * Feeds a ListView with a mixed list of Row objects: outgoing messages (ToItem), incoming messages
 * (FromItem) and time separators (TimeItem), each drawn with its own layout. getItemViewType
 * classifies a row by its runtime class. getView then inflates or reuses a row view for that type,
 * keeps a type-specific holder in the view's tag, and binds either the ReviewEntity or the time
 * string. The list passed in is kept by reference and read on every call.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.test.ReviewEntity;

import java.util.List;

public class ReviewListAdapter extends BaseAdapter {
	
	/**
	 * Must equal the number of distinct values getItemViewType can return (0, 1 and 2), because
	 * ListView sizes its recycling pools from getViewTypeCount.
	 */
	private final int MAX_TYPE = 3;
	public static final int TYPE_FROM = 0;
	public static final int TYPE_TO = 1;
	public static final int TYPE_TIME = 2;
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Row> mReviews;
	
	public ReviewListAdapter(Context context, List<Row> reviews) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mReviews = reviews;
	}
	
	@Override
	public int getItemViewType(int position) {
		// TimeItem is checked first. Any row that is neither a TimeItem nor a FromItem becomes
		// TYPE_TO and is later cast to ToItem in getView. For example, a FromItem yields 0 and a
		// TimeItem yields 2.
		return getItem(position) instanceof TimeItem ? TYPE_TIME :
			getItem(position) instanceof FromItem ? TYPE_FROM :
				TYPE_TO;
	}
	
	@Override
	public int getViewTypeCount() {
		return MAX_TYPE;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Time separators can't be clicked or selected; both kinds of message row can.
		return TYPE_TIME != getItemViewType(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem still dereferences the list, but ListView only asks
		// for positions below getCount.
		return null == mReviews ? 0 : mReviews.size();
	}

	@Override
	public Object getItem(int position) {
		return mReviews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ToViewHolder toViewHolder = null;
		FromViewHolder fromViewHolder = null;
		TimeViewHolder timeViewHolder = null;
		
		// ListView hands back only a convertView built for the same view type, so the tag cast in
		// the reuse branch matches the holder created in the inflate branch. Only the holder for
		// itemType is non-null below.
		final int itemType = getItemViewType(position);
		if (null == convertView) {
			if (TYPE_TO == itemType) {
				toViewHolder = new ToViewHolder();
				convertView = mInflater.inflate(R.layout.review_to_item, parent, false);
				toViewHolder.photoImg = (ImageView) convertView.findViewById(R.id.review_to_photo_image);
				toViewHolder.textView = (TextView) convertView.findViewById(R.id.review_to_text);
				convertView.setTag(toViewHolder);
			} else if (TYPE_FROM == itemType) {
				fromViewHolder = new FromViewHolder();
				convertView = mInflater.inflate(R.layout.review_from_item, parent, false);
				fromViewHolder.photoImg = (ImageView) convertView.findViewById(R.id.review_from_photo_image);
				fromViewHolder.textView = (TextView) convertView.findViewById(R.id.review_from_text);
				convertView.setTag(fromViewHolder); 
			} else {
				timeViewHolder = new TimeViewHolder();
				convertView = mInflater.inflate(R.layout.review_time_item, parent, false);
				timeViewHolder.timeText = (TextView) convertView.findViewById(R.id.review_time_text);
				convertView.setTag(timeViewHolder);
			}
		} else {
			if (TYPE_TO == itemType) {
				toViewHolder = (ToViewHolder) convertView.getTag();
			} else if (TYPE_FROM == itemType) {
				fromViewHolder = (FromViewHolder) convertView.getTag();
			} else {
				timeViewHolder = (TimeViewHolder) convertView.getTag();
			}
		}
		
		if (TYPE_TO == itemType) {
			ReviewEntity entity = ((ToItem)(getItem(position))).chatEntity;
			// The entity's icon value is parsed as an integer and used as a drawable resource id;
			// a non-numeric value throws NumberFormatException here.
			toViewHolder.photoImg.setImageResource(Integer.parseInt(entity.getIconUrl()));
			toViewHolder.textView.setText(entity.getMsg());
		} else if (TYPE_FROM == itemType) {
			ReviewEntity entity = ((FromItem)(getItem(position))).chatEntity;
			fromViewHolder.photoImg.setImageResource(Integer.parseInt(entity.getIconUrl()));
			fromViewHolder.textView.setText(entity.getMsg());
		} else {
			String time = ((TimeItem)(getItem(position))).time;
			timeViewHolder.timeText.setText(time);
		}
		
		return convertView;
	}
	
	private final class ToViewHolder {
		public ImageView photoImg;
		public TextView textView;
	}
	
	private final class FromViewHolder {
		public ImageView photoImg;
		public TextView textView;
	}
	
	private final class TimeViewHolder {
		public TextView timeText;
	}
	
	public static abstract class Row {
		/**
		 * Each row exposes a timestamp: message rows return their entity's send time, and TimeItem
		 * returns 0.
		 */
		public abstract long getTime();
	}
	public static class ToItem extends Row {
		public ReviewEntity chatEntity;
		
		public ToItem(ReviewEntity entity) {
			this.chatEntity = entity;
		}

		@Override
		public long getTime() {
			return this.chatEntity.getSendTime();
		}
	}
	public static class FromItem extends Row {
		public ReviewEntity chatEntity;
		
		public FromItem(ReviewEntity entity) {
			this.chatEntity = entity;
		}

		@Override
		public long getTime() {
			return this.chatEntity.getSendTime();
		}
	}
	public static class TimeItem extends Row {
		public String time;
		
		public TimeItem(String time) {
			this.time = time;
		}

		@Override
		public long getTime() {
			return 0;
		}
	}
}
