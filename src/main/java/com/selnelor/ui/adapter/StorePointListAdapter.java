/*
 * Renders a points history as a mix of header rows showing a total and detail rows for single
 * point records, taken from a caller-supplied list of Row objects. getItemViewType picks the row
 * type from the Row subclass, and getView sends each position to getHeaderView or getItemView.
 * Each of those keeps its own holder class, and the view type keeps recycled views with their own
 * type. No row responds to taps, because isEnabled returns false for every position.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.store.StorePointEntity;
import com.selnelor.utils.WmhTextUtils;

import java.util.ArrayList;

public class StorePointListAdapter extends BaseAdapter {

	public static final int	TYPE_HEADER = 0;
	
	public static final int	TYPE_ITEM = 1;
	
	/**
	 * Must equal the number of type constants (0 and 1), since ListView needs every
	 * getItemViewType result to be below getViewTypeCount.
	 */
	private final int MAX_TYPE = 2;
	
	/**
	 * Marker base type; getItemViewType checks which subclass each row is.
	 */
	public static abstract class Row {
		
	}
	
	public static class HeaderItem extends Row {
		/**
		 * Kept as text and parsed as a double when displayed, so a non-numeric value throws
		 * NumberFormatException in getHeaderView.
		 */
		public String total;
		public HeaderItem(String total) {
			this.total = total;
		}
	}
	
	public static class PointItem extends Row{
		public StorePointEntity pointEntity;
		public PointItem(StorePointEntity pointEntity) {
			this.pointEntity = pointEntity;
		}
	}
	
	private Context mContext;
	
	private LayoutInflater mInflater;
	
	private ArrayList<Row> mPointItems;
	
	public StorePointListAdapter(Context context, ArrayList<Row> object) {
		mContext = context;
		mPointItems = object;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		Row row = (Row) getItem(position);
		if(row instanceof PointItem) {
			return TYPE_ITEM;
		}
		// Any row that is not a PointItem, HeaderItem included, is drawn as a header.
		return TYPE_HEADER;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_TYPE;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public int getCount() {
		return mPointItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mPointItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private final class HeaderHolder{

		public TextView pointTotal;

	}

	private final class ItemHolder{

		public TextView timeText;

		public TextView contentText;

		public TextView countText;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
			case TYPE_HEADER:
				return getHeaderView(position, convertView, parent);
			case TYPE_ITEM:
				return getItemView(position, convertView, parent);
		}
		return null;
	}
	
	public View getHeaderView(int position, View convertView, ViewGroup parent){
		HeaderHolder holder;
		if(convertView == null){
			holder = new HeaderHolder();
			convertView = mInflater.inflate(R.layout.store_point_header_item, parent, false);
			holder.pointTotal = (TextView)convertView.findViewById(R.id.total_point);
			convertView.setTag(holder);
		}else {
			holder = (HeaderHolder)convertView.getTag();
		}
		
		// Every non-PointItem row arrives here, so a row of any other Row subclass would fail this
		// cast.
		HeaderItem item = (HeaderItem) getItem(position);
		// The total is parsed, formatted by WmhTextUtils.getSimpleDoubleString, then placed into
		// the store_point_total_fmt string.
		holder.pointTotal.setText(
				mContext.getString(R.string.store_point_total_fmt,
						WmhTextUtils.getSimpleDoubleString(
								Double.parseDouble(item.total))));
		return convertView;
	}

	public View getItemView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHoleder;
		if(convertView == null){
			itemHoleder = new ItemHolder();			
			convertView = mInflater.inflate(R.layout.store_point_detail_item, parent, false);
			itemHoleder.timeText = (TextView)convertView.findViewById(R.id.point_item_time_text);
			itemHoleder.contentText = (TextView)convertView.findViewById(R.id.point_item_content_text);
			itemHoleder.countText = (TextView)convertView.findViewById(R.id.point_item_count_text);
			convertView.setTag(itemHoleder);
		}else {
			itemHoleder = (ItemHolder)convertView.getTag();
		}
		
		PointItem item = (PointItem) getItem(position);
		StorePointEntity entity = item.pointEntity;
		itemHoleder.contentText.setText(entity.getReason());
		itemHoleder.timeText.setText(entity.getTime());
		// The sign picks the format. A positive "5" is formatted and wrapped in
		// expense_card_integral, a negative "-3" gets only the number formatting, and zero, such
		// as "0.00", shows the raw string as given. A non-numeric point throws
		// NumberFormatException.
		if(Double.parseDouble(entity.getPoint()) > 0) {
			itemHoleder.countText.setText(mContext.getString(
					R.string.expense_card_integral, WmhTextUtils.getSimpleDoubleString(
							Double.parseDouble(entity.getPoint()))));
		} else if(Double.parseDouble(entity.getPoint()) < 0) {
			itemHoleder.countText.setText(
					WmhTextUtils.getSimpleDoubleString(
							Double.parseDouble(entity.getPoint())));
		} else {
			itemHoleder.countText.setText(entity.getPoint());
		}

		return convertView;
	}

}
