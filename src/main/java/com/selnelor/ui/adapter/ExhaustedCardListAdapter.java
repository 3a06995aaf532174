/*
 * Binds MyCardEntity cards to my_card_list_item rows in the same way CardListAdapter does, with
 * the same format strings, spans and last-row spacer. Row child views are cached in a ViewHolder
 * stored in the tag. Each bind sets the card image through the shared Volley loader, then builds
 * the remaining-value text by card type and colours and scales the value part by its length. The
 * list is held by reference, so its current contents decide the row count.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.card.MyCardEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import java.util.List;

public class ExhaustedCardListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MyCardEntity> mCards;
	private int mLeftTextColor;
	private String mLeftMoneyFmt;
	private String mLeftTimesFmt;
	/**
	 * The format strings and highlight colour are resolved once in the constructor and reused for
	 * every row.
	 */
	private String mExpiryDateFmt;

	public ExhaustedCardListAdapter(Context context, List<MyCardEntity> cards) {
		mContext = context;
		mCards = cards;
		mInflater = LayoutInflater.from(context);
		mLeftMoneyFmt = mContext.getString(R.string.left_money);
		mLeftTimesFmt = mContext.getString(R.string.left_times);
		mExpiryDateFmt = mContext.getString(R.string.left_expiry_date);
		mLeftTextColor = mContext.getResources().getColor(R.color.logo);
	}

	@Override
	public int getCount() {
		return mCards.size();
	}

	@Override
	public Object getItem(int position) {
		return mCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder itemHoleder;
		// A row is inflated only when no recycled view is offered; its children are found once and
		// kept in the holder.
		if (convertView == null) {
			itemHoleder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_card_list_item, parent, false);
			itemHoleder.iconImage = (NetworkImageView) convertView.findViewById(R.id.logo_image);
			itemHoleder.nameText = (TextView) convertView.findViewById(R.id.my_card_name_text);
			itemHoleder.leftText = (TextView) convertView.findViewById(R.id.my_card_left_text);
			itemHoleder.storeNameText = (TextView) convertView.findViewById(R.id.store_name_text);
			itemHoleder.cardTypeText = (TextView) convertView.findViewById(R.id.card_type_text);
			itemHoleder.lastTimeText = (TextView) convertView.findViewById(R.id.my_card_last_expense_time);
			itemHoleder.emptyView = convertView.findViewById(R.id.empty_view);
			convertView.setTag(itemHoleder);
		} else {
			itemHoleder = (ViewHolder) convertView.getTag();
		}
		MyCardEntity cardInfo = mCards.get(position);
		// Setting the placeholder and error images on each bind keeps a recycled row from showing
		// the old card's image while the new one loads or if it fails.
		itemHoleder.iconImage.setDefaultImageResId(R.drawable.logo_icon_default);
		itemHoleder.iconImage.setErrorImageResId(R.drawable.logo_icon_default);
		itemHoleder.iconImage.setImageUrl(UrlUtils.getImageUrl(cardInfo.getCardPic()), WMHImageLoader.getInstance(
				mContext).getImageLoader());
		itemHoleder.nameText.setText(cardInfo.getCardName());
		itemHoleder.storeNameText.setText(cardInfo.getStoreName());
		String leftStr = "";
		String showLeft = null;
		int start = 0;
		// start marks where the value is expected to begin in the formatted text: 5 for type 4
		// with the expiry format, and 3 for the others. Unlisted types fall back to the money
		// format and clear the type label.
		switch (cardInfo.getCardType()) {
		case 1:
			start = 3;
			leftStr = WmhTextUtils.getSimplePriceString(cardInfo.getRemainScore());
			showLeft = String.format(mLeftMoneyFmt, leftStr);
			itemHoleder.cardTypeText.setText(R.string.my_card_integrated);
			itemHoleder.leftText.setText(WmhTextUtils.getSimplePriceString(cardInfo.getRemainScore()));
			break;
		case 0:// 计次卡
			start = 3;
			leftStr = WmhTextUtils.getTimesString(cardInfo.getRemainTimes());
			showLeft = String.format(mLeftTimesFmt, leftStr);
			itemHoleder.cardTypeText.setText(R.string.my_card_treatment);
			itemHoleder.leftText.setText(WmhTextUtils.getTimesString(cardInfo.getRemainTimes()));
			break;
		case 4:// 时间卡
			start = 5;
			leftStr = cardInfo.getExpiryDate();
			showLeft = String.format(mExpiryDateFmt, leftStr);
			itemHoleder.cardTypeText.setText(R.string.my_card_time_limit);
			break;
		case 2:
			start = 3;
			leftStr = WmhTextUtils.getSimplePriceString(cardInfo.getRemainScore());
			showLeft = String.format(mLeftMoneyFmt, leftStr);
			itemHoleder.cardTypeText.setText(R.string.my_card_member);
			break;
		default:
			start = 3;
			leftStr = WmhTextUtils.getSimplePriceString(cardInfo.getRemainScore());
			showLeft = String.format(mLeftMoneyFmt, leftStr);
			itemHoleder.cardTypeText.setText("");
		}
		SpannableString spanStr = new SpannableString(showLeft);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(mLeftTextColor);
		// Colours characters start to start + leftStr.length(); with start 3 and a value "100"
		// that is characters 3 to 5.
		spanStr.setSpan(colorSpan, start, start + leftStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		float relative = 1.0f;
		// The size factor shrinks as the value grows: 1–2 characters give 2.5x, 3–6 give 2.0x, 7–9
		// give 1.8x and 10–12 give 1.5x, while an empty value or one over 12 characters stays at
		// 1.0x. "100" therefore gets 2.0.
		switch (leftStr.length()) {
		case 1:
		case 2:
			relative = 2.5f;
			break;
		case 3:
		case 4:
		case 5:
		case 6:
			relative = 2.0f;
			break;
		case 7:
		case 8:
		case 9:
			relative = 1.8f;
			break;
		case 10:
		case 11:
		case 12:
			relative = 1.5f;
		}
		RelativeSizeSpan widthSpan = new RelativeSizeSpan(relative);
		spanStr.setSpan(widthSpan, start, start + leftStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		itemHoleder.leftText.setText(spanStr);
		// The spacer shows only under the last row. The GONE branch resets recycled views that
		// last served as the final row.
		if (getCount() - 1 == position) {
			itemHoleder.emptyView.setVisibility(View.VISIBLE);
		} else {
			itemHoleder.emptyView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		NetworkImageView iconImage;
		TextView nameText;
		TextView leftText;
		TextView storeNameText;
		TextView cardTypeText;
		TextView lastTimeText;
		View emptyView;
	}

}
