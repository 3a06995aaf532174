/*
 * Backs a list that mixes card header rows with expense record rows. The caller builds a list of
 * Row objects: HeaderItem wraps a MyCardEntity and RecordItem wraps a CardExpenseRecordEntity.
 * getItemViewType tells them apart by class, and getView sends each position to getHeaderView or
 * getItemView. Each of those inflates or reuses its own layout through a holder kept in the view
 * tag. Header rows choose their text from the card's own type, while record rows choose their
 * deduction text from cardType, which setCardType sets and which starts at 0.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.card.CardExpenseRecordEntity;
import com.selnelor.entity.card.MyCardEntity;
import com.selnelor.utils.WmhTextUtils;

import java.util.ArrayList;

public class CardExpenseListAdapter extends BaseAdapter {

	public static final int TYPE_HEADER = 0;
	public static final int TYPE_ITEM = 1;
	/**
	 * Evaluates to 2 and is returned by getViewTypeCount; view types must lie in 0 to count minus
	 * 1, so TYPE_HEADER 0 and TYPE_ITEM 1 both fit, and a new type would need this raised.
	 */
	private final int MAX_TYPE = TYPE_ITEM + 1;
	/**
	 * Holds the caller's list by reference, so changes the caller makes to it reach this adapter
	 * directly.
	 */
	private ArrayList<Row> mPointItems;
	private Context mContext;
	/**
	 * Read only by getItemView to pick the deduction text, so one value applies to every record
	 * row; it stays 0 until setCardType is called.
	 */
	private int cardType;
	private LayoutInflater mInflater;

	public CardExpenseListAdapter(Context context, ArrayList<Row> items) {
		mContext = context;
		this.mPointItems = items;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	@Override
	public int getItemViewType(int position) {
		// Any Row that is not a RecordItem counts as a header, and getHeaderView then casts it to
		// HeaderItem.
		return (getItem(position) instanceof RecordItem) ? TYPE_ITEM
				: TYPE_HEADER;
	}

	@Override
	public int getViewTypeCount() {

		return MAX_TYPE;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself disabled, so no row can be selected or clicked.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null only for a type outside both cases, which getItemViewType never returns.
		View view = null;
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_HEADER:
			view = getHeaderView(position, convertView, parent);
			break;
		case TYPE_ITEM:
			view = getItemView(position, convertView, parent);
			break;
		}

		return view;
	}

	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		// ListView only hands back a recycled view of the same view type, so the tag on a reused
		// view is always a HeaderHolder here.
		if (convertView == null) {
			holder = new HeaderHolder();
			convertView = mInflater.inflate(R.layout.card_expense_header_item,
					parent, false);
			holder.leftText = (TextView) convertView
					.findViewById(R.id.left_text);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}

		MyCardEntity myCardEntity = ((HeaderItem) getItem(position)).myCardEntity;
		// Type 0 shows remaining times, types 1 and 2 both show remaining score with the same
		// string, and type 4 shows the expiry date; remaining values are boxed into Double before
		// formatting.
		switch (myCardEntity.getCardType()) {
		case 0:
			holder.leftText.setText(mContext.getString(R.string.left_times,
					WmhTextUtils.getSimpleDoubleString(Double.valueOf(myCardEntity
							.getRemainTimes()))));
			break;
		case 1:
			holder.leftText.setText(mContext.getString(R.string.left_pv,
					WmhTextUtils.getSimpleDoubleString(Double.valueOf(myCardEntity
							.getRemainScore()))));
			break;
		case 2:
			holder.leftText.setText(mContext.getString(R.string.left_pv,
					WmhTextUtils.getSimpleDoubleString(Double.valueOf(myCardEntity
							.getRemainScore()))));
			break;
		case 4:
			holder.leftText.setText(mContext.getString(R.string.left_expiry_date,
					myCardEntity.getExpiryDate()));
			break;
		}
		return convertView;
	}

	public View getItemView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHoleder;
		// As with headers, a recycled view here was built by this method, so its tag is an
		// ItemHolder.
		if (convertView == null) {
			itemHoleder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.card_expense_detail_item,
					parent, false);
			itemHoleder.timeText = (TextView) convertView
					.findViewById(R.id.nurse_time_text);
			itemHoleder.projectNameText = (TextView) convertView
					.findViewById(R.id.project_name_text);
			itemHoleder.deductText = (TextView) convertView
					.findViewById(R.id.deduct_text);
			itemHoleder.codeText = (TextView) convertView
					.findViewById(R.id.code_text);
			convertView.setTag(itemHoleder);
		} else {
			itemHoleder = (ItemHolder) convertView.getTag();
		}

		CardExpenseRecordEntity recordEntity = ((RecordItem) getItem(position)).recordEntity;
		itemHoleder.projectNameText.setText(recordEntity.getProjectName());
		itemHoleder.timeText.setText(recordEntity.getConsumeDate());
		// Switches on the adapter-wide cardType, not on the record: 0 shows the amount, 1 and 2
		// show the score, 4 clears the text.
		switch (cardType) {
		case 0:
			itemHoleder.deductText.setText(mContext.getString(
					R.string.card_expense_deduct_times,
					WmhTextUtils.getSimpleDoubleString(recordEntity.getAmount())));
			break;
		case 1:
			itemHoleder.deductText.setText(mContext.getString(
					R.string.card_expense_deduct_pv,
					WmhTextUtils.getSimpleDoubleString(recordEntity.getScore())));
			break;
		case 2:
			itemHoleder.deductText.setText(mContext.getString(
					R.string.card_expense_deduct_pv,
					WmhTextUtils.getSimpleDoubleString(recordEntity.getScore())));
			break;
		case 4:
			// An empty string overwrites any deduction text left from a recycled row.
			itemHoleder.deductText.setText("");
			break;
		}

		// The record's work number is formatted into the card_expense_code_fmt string on every
		// row.
		itemHoleder.codeText.setText(mContext.getString(
				R.string.card_expense_code_fmt, recordEntity.getWorkNo()));
		return convertView;
	}

	/**
	 * Empty base type that lets one list hold both header and record rows.
	 */
	public static abstract class Row {
	}

	/**
	 * 小项目
	 */
	public static class RecordItem extends Row {

		public CardExpenseRecordEntity recordEntity;

		public RecordItem(CardExpenseRecordEntity pointItem) {
			this.recordEntity = pointItem;
		}
	}

	/**
	 * 大标题
	 */
	public static class HeaderItem extends Row {

		public MyCardEntity myCardEntity;

		public HeaderItem(MyCardEntity myCardEntity) {
			this.myCardEntity = myCardEntity;
		}
	}

	/**
	 * Caches the looked-up TextViews so that findViewById runs only when a row is first inflated.
	 */
	private final class ItemHolder {
		public TextView timeText;
		public TextView projectNameText;
		public TextView deductText;
		public TextView codeText;
	}

	private final class HeaderHolder {
		public TextView leftText;
	}

}
