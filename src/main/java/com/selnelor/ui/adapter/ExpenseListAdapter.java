/*
 * Shows expense records grouped under month headers, using two row types. DividerItem rows show a
 * month and an optional year. ExpenseItem rows show one ExpenseEntity with its status, date,
 * store, projects, start time and store logo. getView asks getItemViewType which kind a position
 * holds and hands off to getMonthView or getExpenView, and each recycles views through its own
 * holder stored in the tag. List rows report as disabled; instead, each expense row's content
 * layout carries the listener given to setOnClickListener and is tagged with its position.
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
import com.selnelor.entity.expense.ExpenseEntity;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class ExpenseListAdapter extends BaseAdapter {

	/**
	 * Common base for list entries; every entry is either a DividerItem header or an ExpenseItem
	 * record.
	 */
	public static abstract class Row {
	}

	private Context mContext;
	private ArrayList<Row> mExpense;
	private LayoutInflater mInflater;
	private int mConfirmedColor;
	private int mNotConfirmColor;
	private int mCanceledColor;
	/**
	 * Shared by all expense rows and attached each time a row is bound, so set it before the list
	 * binds its rows.
	 */
	private View.OnClickListener mOnClickListener;

	public ExpenseListAdapter(Context context, ArrayList<Row> ordes) {
		mContext = context;
		mExpense = ordes;
		mInflater = LayoutInflater.from(context);
		mConfirmedColor = mContext.getResources().getColor(R.color.item_confirm_text);
		mNotConfirmColor = mContext.getResources().getColor(R.color.item_not_confirm_text);
		mCanceledColor = mContext.getResources().getColor(R.color.item_canceled);
	}

	public void setOnClickListener(View.OnClickListener click) {
		mOnClickListener = click;
	}

	@Override
	public int getCount() {
		return mExpense.size();
	}

	@Override
	public Object getItem(int position) {
		return mExpense.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static final int TYPE_MONTH = 0;
	public static final int TYPE_ITEM = 1;
	/**
	 * Declaring two view types makes the ListView pass getView only recycled views of the same
	 * type, which keeps the holder casts in getMonthView and getExpenView valid.
	 */
	private final int MAX_TYPE = 2;

	@Override
	public int getViewTypeCount() {
		return MAX_TYPE;
	}

	@Override
	public int getItemViewType(int position) {
		// Any entry that is not a DividerItem counts as an expense row, and getExpenView casts it
		// to ExpenseItem.
		return getItem(position) instanceof DividerItem ? TYPE_MONTH : TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position keeps the list itself from treating rows as
		// selectable. Taps are handled only by the listener on each expense row's content layout.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View convert = null;
		switch (type) {
		case TYPE_MONTH:
			convert = getMonthView(position, convertView, parent);
			break;
		case TYPE_ITEM:
			convert = getExpenView(position, convertView, parent);
			break;
		}
		return convert;
	}

	private View getMonthView(int position, View convertView, ViewGroup parent) {
		MonthItemHolder monthHolder;
		if (convertView == null) {
			monthHolder = new MonthItemHolder();
			convertView = mInflater.inflate(R.layout.expense_item_month, parent, false);
			monthHolder.expenseMonthText = (TextView) convertView.findViewById(R.id.expense_item_month_text);
			monthHolder.expenseYearText = (TextView) convertView.findViewById(R.id.expense_item_year_text);
			convertView.setTag(monthHolder);
		} else {
			monthHolder = (MonthItemHolder) convertView.getTag();
		}
		String year = ((DividerItem) getItem(position)).year;
		String month = ((DividerItem) getItem(position)).month;

		monthHolder.expenseMonthText.setText(month);
		// A null year hides the year text. The GONE branch is needed so a recycled header that
		// once showed a year hides it again.
		if (year != null) {
			monthHolder.expenseYearText.setVisibility(View.VISIBLE);
			monthHolder.expenseYearText.setText(year);
		} else {
			monthHolder.expenseYearText.setVisibility(View.GONE);
		}
		return convertView;
	}

	private View getExpenView(int position, View convertView, ViewGroup parent) {
		OrderItemHolder monthHolder;
		if (convertView == null) {
			monthHolder = new OrderItemHolder();
			convertView = mInflater.inflate(R.layout.expense_list_item, parent, false);
			monthHolder.expenseDateText = (TextView) convertView.findViewById(R.id.expense_item_date_text);
			monthHolder.expenseStoreNameText = (TextView) convertView.findViewById(R.id.expense_item_store_name);
			monthHolder.expenseTimeText = (TextView) convertView.findViewById(R.id.expense_item_time);
			monthHolder.expenseProjectText = (TextView) convertView.findViewById(R.id.expense_item_project);
			monthHolder.expenseStateText = (TextView) convertView.findViewById(R.id.expense_item_state);
			monthHolder.expensePoint = (TextView) convertView.findViewById(R.id.expense_item_point);
			monthHolder.expenseItemImage = (ImageView) convertView.findViewById(R.id.expense_item_image);
			monthHolder.expenseContentlayout = (RelativeLayout) convertView.findViewById(R.id.expense_item_layout);
			monthHolder.divider2 = convertView.findViewById(R.id.divider2);
			convertView.setTag(monthHolder);
		} else {
			monthHolder = (OrderItemHolder) convertView.getTag();
		}
		ExpenseEntity expenInfo = ((ExpenseItem) getItem(position)).expenEntity;
		// Status 2 shows confirmed, 1 waiting for confirmation and 0 not confirmed, each in its
		// colour; 4 shows canceled by customer in the canceled colour.
		switch (expenInfo.getStatus()) {
		case 2:
			monthHolder.expenseStateText.setText(R.string.expense_item_confirmed);
			monthHolder.expenseStateText.setTextColor(mConfirmedColor);
			break;
		case 1:
			monthHolder.expenseStateText.setText(R.string.expense_item_wait_confirmed);
			monthHolder.expenseStateText.setTextColor(mNotConfirmColor);
			break;
		case 0:
			monthHolder.expenseStateText.setText(R.string.expense_item_not_confirm);
			monthHolder.expenseStateText.setTextColor(mNotConfirmColor);
			break;
		case 4:
			monthHolder.expenseStateText.setText(R.string.expense_item_customer_canceled);
			monthHolder.expenseStateText.setTextColor(mCanceledColor);
		}
		monthHolder.expenseContentlayout.setOnClickListener(mOnClickListener);
		// The position stored as an Integer tag lets the shared listener map the clicked layout
		// back to its entry with getItem.
		monthHolder.expenseContentlayout.setTag(Integer.valueOf(position));
		// Shows the characters at indexes 5 to 9 of the nurse date; a value shorter than 10
		// characters leaves the date text as it was.
		if (expenInfo.getNurseDate().length() >= 10) {
			monthHolder.expenseDateText.setText(expenInfo.getNurseDate().substring(5, 10));
		}
		// The day flag chooses between the logo colour with a red dot and the divider colour with
		// a grey dot.
		if (((ExpenseItem) getItem(position)).day) {
			int logoColor = mContext.getResources().getColor(R.color.logo);
			monthHolder.expenseDateText.setTextColor(logoColor);
			monthHolder.expensePoint.setBackgroundResource(R.drawable.order_item_red_point);
		} else {
			int dividerColor = mContext.getResources().getColor(R.color.divider);
			monthHolder.expenseDateText.setTextColor(dividerColor);
			monthHolder.expensePoint.setBackgroundResource(R.drawable.order_item_gray_point);
		}
		// Each project name is followed by two spaces, so names A and B give "A  B  ". With no
		// projects the view is hidden, though its text is still set from the empty buffer.
		StringBuffer proStr = new StringBuffer();
		if (!expenInfo.getNurseProjects().isEmpty()) {
			monthHolder.expenseProjectText.setVisibility(View.VISIBLE);
			for (ProjectEntity projects : expenInfo.getNurseProjects()) {
				proStr.append(projects.getProjectName()).append("  ");
			}
		} else {
			monthHolder.expenseProjectText.setVisibility(View.GONE);
		}
		monthHolder.expenseProjectText.setText(mContext.getString(R.string.expense_nurse_projects, proStr.toString()));
		monthHolder.expenseStoreNameText.setText(expenInfo.getNurseStore().getName());
		monthHolder.expenseTimeText.setText(expenInfo.getStartTime());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(monthHolder.expenseItemImage,
				R.drawable.logo_icon_default, R.drawable.logo_icon_default);
		// Cancels any logo request still running for the entry this recycled row showed before, so
		// that logo cannot overwrite the new one.
		if (monthHolder.imageContainer != null) {
			monthHolder.imageContainer.cancelRequest();
		}
		// The logo is requested at no more than 80 by 80 pixels, and the container is kept so the
		// next reuse can cancel it.
		monthHolder.imageContainer = WMHImageLoader.getInstance(mContext).getImageLoader()
				.get(UrlUtils.getImageUrl(expenInfo.getNurseStore().getLogoUrl()), listener, 80, 80);

		// INVISIBLE hides the divider under the last row but keeps its space, unlike GONE.
		if (position == getCount() - 1) {
			monthHolder.divider2.setVisibility(View.INVISIBLE);
		} else {
			monthHolder.divider2.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * One expense entry; day selects the highlighted date style in getExpenView.
	 */
	public static class ExpenseItem extends Row {
		public ExpenseEntity expenEntity;
		public boolean day;

		public ExpenseItem(ExpenseEntity expenEntity, boolean day) {
			this.expenEntity = expenEntity;
			this.day = day;
		}
	}

	/**
	 * Header entry; when year is null only the month is shown.
	 */
	public static class DividerItem extends Row {
		public String month;
		public String year;

		public DividerItem(String month, String year) {
			this.month = month;
			this.year = year;
		}
	}

	private final class MonthItemHolder {
		TextView expenseMonthText;
		TextView expenseYearText;
	}

	private final class OrderItemHolder {
		TextView expenseDateText;
		TextView expenseStoreNameText;
		TextView expenseTimeText;
		TextView expenseProjectText;
		TextView expenseStateText;
		TextView expensePoint;
		ImageView expenseItemImage;
		RelativeLayout expenseContentlayout;
		View divider2;
		ImageLoader.ImageContainer imageContainer;
	}
}
