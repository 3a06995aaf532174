/*
 * Backs a list of bills grouped under month headers, built from a shared list of Row objects in
 * which DividerItem rows become month/year headers and BillItem rows become bill rows. getView
 * asks getItemViewType which kind each row is and hands it to one of two builders, and each
 * builder reuses a recycled view through the holder stored in its tag. Bill rows show the store
 * name, the paid amount, the status text and color, the date and time cut from the cash date, and
 * the store logo. Taps reach the listener set through setOnClickListener, carrying the row
 * position as the tag.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.selnelor.R;
import com.selnelor.entity.bill.BillEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import java.util.ArrayList;

public class BillListAdapter extends BaseAdapter {

	/**
	 * getItemViewType returns these values, and Android needs them to lie in
	 * 0..getViewTypeCount()-1; MAX_TYPE of 2 covers both.
	 */
	public static final int TYPE_MONTH = 0;
	public static final int TYPE_ITEM = 1;

	private final int MAX_TYPE = 2;

	private Context mContext;
	private int mConfirmedColor;
	private int mNotConfirmColor;
	/**
	 * Held by reference and never copied, so the caller's list order is the display order.
	 */
	private ArrayList<Row> mExpense;
	private LayoutInflater mInflater;

	private View.OnClickListener mOnClickListener;

	public BillListAdapter(Context context, ArrayList<Row> expense) {
		mContext = context;
		mExpense = expense;
		mInflater = LayoutInflater.from(context);
		mConfirmedColor = mContext.getResources().getColor(
				R.color.item_confirm_text);
		mNotConfirmColor = mContext.getResources().getColor(
				R.color.item_not_confirm_text);
	}

	public void setOnClickListener(View.OnClickListener l) {
		mOnClickListener = l;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list never reaches getItem on it.
		return mExpense == null ? 0 : mExpense.size();
	}

	@Override
	public Object getItem(int position) {
		return mExpense.get(position);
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
		Object item = getItem(position);

		// Any Row that is not a DividerItem is treated as a bill row, and getExpenView then casts
		// it to BillItem.
		return item instanceof DividerItem ? TYPE_MONTH : TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int pos) {
		// Rows are never selectable through the list itself; a tap on a bill row reaches
		// mOnClickListener only through the content layout it is set on in getExpenView.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int type = getItemViewType(position);

		switch (type) {
		case TYPE_MONTH:
			view = getMonthView(position, convertView, parent);
			break;
		case TYPE_ITEM:
			view = getExpenView(position, convertView, parent);
			break;
		default:
			break;
		}

		return view;
	}

	private View getMonthView(int position, View convertView, ViewGroup parent) {
		MonthItemHolder monthHolder;
		if (convertView == null) {
			monthHolder = new MonthItemHolder();
			convertView = mInflater.inflate(R.layout.bill_item_month, parent,
					false);
			monthHolder.billMonthText = (TextView) convertView
					.findViewById(R.id.bill_item_month_text);
			monthHolder.billYearText = (TextView) convertView
					.findViewById(R.id.bill_item_year_text);

			convertView.setTag(monthHolder);
		} else {
			monthHolder = (MonthItemHolder) convertView.getTag();
		}

		String year = ((DividerItem) getItem(position)).year;
		String month = ((DividerItem) getItem(position)).month;

		monthHolder.billMonthText.setText(month);
		// With a null year the year text is set to GONE, so the header shows only the month and
		// takes no space for a year.
		if (year != null) {
			monthHolder.billYearText.setVisibility(View.VISIBLE);
			monthHolder.billYearText.setText(year);
		} else {
			monthHolder.billYearText.setVisibility(View.GONE);
		}

		return convertView;
	}

	private View getExpenView(int position, View convertView, ViewGroup parent) {
		BillItemHolder monthHolder;
		if (convertView == null) {
			monthHolder = new BillItemHolder();
			convertView = mInflater
					.inflate(R.layout.bill_list_item, parent, false);
			monthHolder.billDateText = (TextView) convertView
					.findViewById(R.id.bill_item_date_text);
			monthHolder.billStoreNameText = (TextView) convertView
					.findViewById(R.id.bill_item_store_name);
			monthHolder.billTimeText = (TextView) convertView
					.findViewById(R.id.bill_item_time);
			monthHolder.billExpensePriceText = (TextView) convertView
					.findViewById(R.id.bill_item_expense_price);
			monthHolder.billStateText = (TextView) convertView
					.findViewById(R.id.bill_item_state);

			monthHolder.billPoint = (TextView) convertView
					.findViewById(R.id.bill_item_point);
			monthHolder.billItemImage = (ImageView) convertView
					.findViewById(R.id.bill_item_image);
			monthHolder.billContentlayout = (RelativeLayout) convertView
					.findViewById(R.id.bill_item_layout);
			monthHolder.divider2 = convertView.findViewById(R.id.divider2);
			convertView.setTag(monthHolder);
		} else {
			monthHolder = (BillItemHolder) convertView.getTag();
		}

		BillEntity entity = ((BillItem) getItem(position)).billEntity;

		// Statuses 0, 1 and 4 are drawn in mNotConfirmColor and statuses 2 and 3 in
		// mConfirmedColor, each with its own string.
		switch (entity.getStatus()) {
		case 0:
			monthHolder.billStateText.setText(R.string.bill_item_not_confirm);
			monthHolder.billStateText.setTextColor(mNotConfirmColor);
			break;
		case 1:
			monthHolder.billStateText.setText(R.string.bill_item_wait_confirm);
			monthHolder.billStateText.setTextColor(mNotConfirmColor);
			break;
		case 3:
			monthHolder.billStateText.setText(R.string.bill_item_confirm_complete);
			monthHolder.billStateText.setTextColor(mConfirmedColor);
			break;
		case 2:
			monthHolder.billStateText.setText(R.string.bill_item_confirmed);
			monthHolder.billStateText.setTextColor(mConfirmedColor);
			break;	
		case 4:
			monthHolder.billStateText.setText(R.string.bill_item_canceled);
			monthHolder.billStateText.setTextColor(mNotConfirmColor);
			break;
		
		}

		monthHolder.billStoreNameText.setText(entity.getStoreName());
		monthHolder.billExpensePriceText.setText(mContext.getString(
				R.string.bill_price, WmhTextUtils.getPriceString(entity.getPaidup())));

		ImageLoader.ImageListener lis = ImageLoader.getImageListener(
				monthHolder.billItemImage, R.drawable.logo_icon_default,
				R.drawable.logo_icon_default);
		// A recycled holder may still have a logo load running for the bill it showed before, and
		// cancelling it stops that image from landing in this row; the new request is capped at
		// 80×80 pixels.
		if (monthHolder.logoRequest != null) {
			monthHolder.logoRequest.cancelRequest();
		}
		monthHolder.logoRequest = WMHImageLoader.getInstance(mContext).getImageLoader()
				.get(UrlUtils.getImageUrl(entity.getStoreLogoUrl()), lis, 80, 80);

		// The date and time come from fixed positions. For a value laid out as yyyy-MM-dd
		// HH:mm..., characters 5–9 give MM-dd and characters 11–15 give HH:mm. Values shorter than
		// 16 characters leave both fields blank.
		if (entity.getCashDate().length() >= 16) {
			monthHolder.billDateText
					.setText(entity.getCashDate().substring(5, 10));
			monthHolder.billTimeText
					.setText(entity.getCashDate().substring(11, 16));
		} else {
			monthHolder.billDateText.setText("");
			monthHolder.billTimeText.setText("");
		}

		// The day flag colors the date with R.color.logo and shows a red point; otherwise the date
		// uses the divider color and a gray point.
		if (((BillItem) getItem(position)).day) {
			int color = mContext.getResources().getColor(R.color.logo);
			monthHolder.billDateText.setTextColor(color);
			monthHolder.billPoint
					.setBackgroundResource(R.drawable.order_item_red_point);
		} else {
			int color = mContext.getResources().getColor(R.color.divider);
			monthHolder.billDateText.setTextColor(color);
			monthHolder.billPoint
					.setBackgroundResource(R.drawable.order_item_gray_point);
		}

		monthHolder.billContentlayout.setOnClickListener(mOnClickListener);
		// The position is stored as an Integer tag so the shared listener can tell which row was
		// tapped and pass it back to getItem.
		monthHolder.billContentlayout.setTag(Integer.valueOf(position));

		// Only the last row hides divider2. INVISIBLE keeps its space, and the else branch turns
		// the divider back on when the view is reused for another row.
		if (position == getCount() - 1) {
			monthHolder.divider2.setVisibility(View.INVISIBLE);
		} else {
			monthHolder.divider2.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private final class MonthItemHolder {
		TextView billMonthText;
		TextView billYearText;
	}

	private final class BillItemHolder {
		TextView billDateText;
		TextView billStoreNameText;
		TextView billTimeText;
		TextView billExpensePriceText;
		TextView billStateText;
		TextView billPoint;// 圆点
		ImageView billItemImage;
		RelativeLayout billContentlayout;
		View divider2;
		/**
		 * Keeps the pending logo load for this view so that the next bind can cancel it.
		 */
		ImageLoader.ImageContainer logoRequest;

	}

	/**
	 * Common base so one list can hold both headers and bills.
	 */
	public abstract static class Row {

	}

	public static class DividerItem extends Row {
		public String month;
		public String year;

		public DividerItem(String month, String year) {
			this.month = month;
			this.year = year;
		}
	}

	public static class BillItem extends Row {
		public BillEntity billEntity;
		/**
		 * Picks the highlighted date color and red point in getExpenView.
		 */
		public boolean day;

		public BillItem(BillEntity bill, boolean day) {
			billEntity = bill;
			this.day = day;
		}
	}
}
