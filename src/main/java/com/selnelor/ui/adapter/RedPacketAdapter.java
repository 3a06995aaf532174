/*
 * Shows red packets in a list, styled either as active or as expired depending on the condition
 * set on the adapter. getView recycles rows through a ViewHolder and then formats the amount,
 * choosing a text size from the formatted amount's length. It also shows the store name and the
 * instructions as HTML, and tags the instructions toggle image with its row position so that one
 * shared click listener can tell which packet was tapped. Active rows show or hide the
 * instructions according to the entity's display-rule flag, while expired rows always hide them.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.redpacket.RedPacketEntity;
import com.selnelor.utils.WmhTextUtils;

import java.util.ArrayList;

public class RedPacketAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<RedPacketEntity> mRedPackets;
	/**
	 * These two format strings each take the expiry date string, one for active packets and one
	 * for expired packets.
	 */
	private String mExpireDateFmt;
	private String mExpireDateExpiredFmt;
	private int mExpireColor;
	private int mUnExpireColor;
	/**
	 * A value of 0 selects the active style, and any other value selects the expired style.
	 * setCondition does not refresh the list, so the caller must redraw it after changing this
	 * value.
	 */
	private int mCondition = 0;
	private View.OnClickListener mClickListener;
	private Context mContext;

	public RedPacketAdapter(Context context, ArrayList<RedPacketEntity> redPackets) {
		mInflater = LayoutInflater.from(context);
		mRedPackets = redPackets;
		mContext = context;
		mExpireDateFmt = mContext.getString(R.string.red_packet_expire_date);
		mExpireDateExpiredFmt = mContext.getString(R.string.red_packet_expire_date_expired);
		mUnExpireColor = mContext.getResources().getColor(R.color.white);
		mExpireColor = mContext.getResources().getColor(R.color.red_packet_item_expire_text);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		mClickListener = onClickListener;
	}

	public void setCondition(int condition) {
		mCondition = condition;
	}

	@Override
	public int getCount() {
		return mRedPackets.size();
	}

	@Override
	public Object getItem(int position) {
		return mRedPackets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.red_packet_item, parent, false);
			holder.moneyText = (TextView) convertView.findViewById(R.id.red_packet_money_text);
			holder.storeNameText = (TextView) convertView.findViewById(R.id.red_packet_store_name_text);
			holder.expireDateText = (TextView) convertView.findViewById(R.id.red_packet_expire_date_text);
			holder.instructionsText = (TextView) convertView.findViewById(R.id.red_packet_instructions_text);
			holder.instructionsImg = (ImageView) convertView.findViewById(R.id.red_packet_instructions_btn_img);
			holder.redPacketView = convertView.findViewById(R.id.red_packet_layout);
			holder.signText = (TextView) convertView.findViewById(R.id.red_packet_money_sign_text);
			holder.dividerView = convertView.findViewById(R.id.red_packet_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RedPacketEntity redPacketEntity = (RedPacketEntity) getItem(position);
		holder.moneyText.setText(WmhTextUtils.getSimplePriceString(redPacketEntity.getSingleMoney()));
		// Longer amounts get a smaller text size
		int textSizeId = R.dimen.text_size_16;
		// The length is measured after setText, so it counts the characters of the formatted
		// string. For example, "8" or "50" gets size 40, "120" or "99.5" gets size 32, a
		// five-character amount gets size 24, and a longer or empty string keeps the default size
		// 16.
		switch (holder.moneyText.length()) {
		case 1:
		case 2:
			textSizeId = R.dimen.text_size_40;
			break;
		case 3:
		case 4:
			textSizeId = R.dimen.text_size_32;
			break;
		case 5:
			textSizeId = R.dimen.text_size_24;
			break;
		}
		// getDimensionPixelSize already returns pixels, so the size is applied as PX to avoid
		// scaling it a second time.
		holder.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(textSizeId));
		holder.storeNameText.setText(redPacketEntity.getStoreName());
		// The instructions are parsed as HTML, so markup in them appears as styled text.
		holder.instructionsText.setText(Html.fromHtml(redPacketEntity.getInstructions()));
		// The tag is refreshed on every bind, because a recycled image would otherwise still carry
		// the position of the row it showed before.
		holder.instructionsImg.setTag(Integer.valueOf(position));
		holder.instructionsImg.setOnClickListener(mClickListener);
		// Both branches set every colour, the background and every visibility. A row recycled from
		// the other style would otherwise keep that style's look.
		if (mCondition == 0) {
			holder.signText.setTextColor(mUnExpireColor);
			holder.moneyText.setTextColor(mUnExpireColor);
			holder.storeNameText.setTextColor(mUnExpireColor);
			holder.expireDateText.setTextColor(mUnExpireColor);
			holder.dividerView.setBackgroundColor(mUnExpireColor);
			holder.instructionsImg.setVisibility(View.VISIBLE);
			// For active packets, a used flag of 0 shows only the expiry text. Any other value
			// appends the "used" string.
			if (redPacketEntity.isUse() == 0) {
				holder.expireDateText.setText(String.format(mExpireDateFmt, redPacketEntity.getExpireDateStr()));
			} else {
				holder.expireDateText.setText(String.format(mExpireDateFmt, redPacketEntity.getExpireDateStr())
						+ mContext.getString(R.string.red_packet_use));
			}
			holder.redPacketView.setBackgroundResource(R.drawable.red_packet_valid_bg);
			// The display-rule flag switches between the unfolded image with the instructions
			// visible and the closed image with the instructions removed from the layout.
			if (redPacketEntity.isDisplayRule()) {
				holder.instructionsImg.setImageResource(R.drawable.red_packet_instructions_unfold_btn_img);
				holder.instructionsText.setVisibility(View.VISIBLE);
			} else {
				holder.instructionsImg.setImageResource(R.drawable.red_packet_instructions_close_btn_img);
				holder.instructionsText.setVisibility(View.GONE);
			}
		} else {
			holder.signText.setTextColor(mExpireColor);
			holder.moneyText.setTextColor(mExpireColor);
			holder.storeNameText.setTextColor(mExpireColor);
			holder.expireDateText.setTextColor(mExpireColor);
			holder.dividerView.setBackgroundColor(mExpireColor);
			holder.instructionsText.setVisibility(View.GONE);
			// INVISIBLE keeps the space of the toggle image, so expired rows keep the same layout
			// as active rows while the image cannot be seen.
			holder.instructionsImg.setVisibility(View.INVISIBLE);
			// Expired packets always get a suffix: the "not used" string when the flag is 0, and
			// the "used" string otherwise.
			if (redPacketEntity.isUse() == 0) {
				holder.expireDateText.setText(String.format(mExpireDateExpiredFmt, redPacketEntity.getExpireDateStr())
						+ mContext.getString(R.string.red_packet_not_use));
			} else {
				holder.expireDateText.setText(String.format(mExpireDateExpiredFmt, redPacketEntity.getExpireDateStr())
						+ mContext.getString(R.string.red_packet_use));
			}
			// Active rows use a drawable background and expired rows use a plain colour. Both
			// branches set it, so a recycled view always ends up with the right background.
			holder.redPacketView.setBackgroundColor(mContext.getResources().getColor(R.color.red_packet_item_expire_bg));
		}
		return convertView;
	}

	class ViewHolder {
		TextView moneyText;
		TextView storeNameText;
		TextView expireDateText;
		TextView instructionsText;
		ImageView instructionsImg;
		View dividerView;
		TextView signText;
		View redPacketView;
	}
}
