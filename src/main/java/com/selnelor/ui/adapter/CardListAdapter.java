/*
 * Binds a list of MyCardEntity cards to rows inflated from my_card_list_item, one card per row.
 * Each row's child views are cached in a ViewHolder stored in the view's tag, so recycled rows
 * skip the lookups. getView loads the card image through the shared Volley image loader. It then
 * picks a format string and a display value by card type, and highlights that value with a colour
 * span and a size span whose scale depends on the value's length. The list is held by reference,
 * so getCount and getView read its current contents, and only the last row shows the spacer view.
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

public class CardListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MyCardEntity> mCards;
	private int mLeftTextColor;
	/**
	 * The three format strings are read once here; getView passes the remaining money, remaining
	 * times or expiry text into one of them with String.format.
	 */
	private String mLeftMoneyFmt;
	private String mLeftTimesFmt;
	private String mExpiryDateFmt;
	

	public CardListAdapter(Context context, List<MyCardEntity> cards) {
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
		// A view is inflated only when the ListView has none to recycle; otherwise the cached
		// holder is taken back from the tag.
		if(convertView == null) {
			itemHoleder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_card_list_item, parent, false);
			itemHoleder.iconImage = (NetworkImageView)convertView.findViewById(R.id.logo_image);
			itemHoleder.nameText = (TextView)convertView.findViewById(R.id.my_card_name_text);
			itemHoleder.leftText = (TextView)convertView.findViewById(R.id.my_card_left_text);
			itemHoleder.storeNameText = (TextView)convertView.findViewById(R.id.store_name_text);
			itemHoleder.cardTypeText = (TextView)convertView.findViewById(R.id.card_type_text);
			itemHoleder.lastTimeText = (TextView)convertView.findViewById(R.id.my_card_last_expense_time);
			itemHoleder.emptyView = convertView.findViewById(R.id.empty_view);
			convertView.setTag(itemHoleder);
		} else {
			itemHoleder = (ViewHolder)convertView.getTag();
		}
		MyCardEntity cardInfo = mCards.get(position);
		// Default and error images are set on every bind, so a recycled row shows the placeholder
		// instead of the previous card's image while loading or after a failure.
		itemHoleder.iconImage.setDefaultImageResId(R.drawable.logo_icon_default);
		itemHoleder.iconImage.setErrorImageResId(R.drawable.logo_icon_default);
		itemHoleder.iconImage.setImageUrl(UrlUtils.getImageUrl(cardInfo.getCardPic()), WMHImageLoader.getInstance(mContext).getImageLoader());
		itemHoleder.nameText.setText(cardInfo.getCardName());
		itemHoleder.storeNameText.setText(cardInfo.getStoreName());
		String leftStr = "";
		String showLeft = null;
		int start = 0;
		// Each type sets start, the index in the formatted text where the value is expected to
		// begin; the spans below rely on it. Type 4 uses 5 with the expiry format, and the rest
		// use 3. Types other than 0, 1, 2 and 4 use the money format with an empty type label.
		switch(cardInfo.getCardType())
		{
		case 1:
			start = 3;
			leftStr = WmhTextUtils.getSimplePriceString(cardInfo.getRemainScore());
			showLeft = String.format(mLeftMoneyFmt, leftStr);
			itemHoleder.cardTypeText.setText(R.string.my_card_integrated);
			itemHoleder.leftText.setText(WmhTextUtils.getSimplePriceString(cardInfo.getRemainScore()));
			break;
		case 0://计次卡
			start = 3;
			leftStr = WmhTextUtils.getTimesString(cardInfo.getRemainTimes());
			showLeft = String.format(mLeftTimesFmt, leftStr);
			itemHoleder.cardTypeText.setText(R.string.my_card_treatment);
			itemHoleder.leftText.setText(WmhTextUtils.getTimesString(cardInfo.getRemainTimes()));
			break;
		case 4://时间卡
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
		// The span runs from start to start + leftStr.length(); a value "12.5" at start 3 covers
		// characters 3 to 6 of the formatted text.
		spanStr.setSpan(colorSpan, start, start + leftStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		float relative = 1.0f;
		// Shorter values are drawn larger: length 1–2 gives 2.5x, 3–6 gives 2.0x, 7–9 gives 1.8x
		// and 10–12 gives 1.5x, while an empty or longer value stays at 1.0x. For "12.5" (length
		// 4) the factor is 2.0.
		switch(leftStr.length()) {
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
		// Both branches are needed because views are recycled; without GONE, a view once used for
		// the last row would keep its spacer at other positions.
		if(getCount() - 1 == position) {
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
