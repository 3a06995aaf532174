/*
 * Shows store cards as rows with a logo, name, formatted price, praise count and intro, and wires
 * each row's praise button to one listener supplied by the caller. Two praise icons are loaded
 * once in the constructor and swapped per row according to isPraised. The praise button carries
 * its row position as a tag, so the shared listener set through setOnPraseListener can find the
 * card. Rows bound before that setter runs get a null listener until they are rebound.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.store.CardEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import java.util.List;

public class StoreCardListAdapter extends BaseAdapter {
	
	private View.OnClickListener mClickListener;
	
	private Drawable mDefaultPraiseDrawable;
	private Drawable mSelectPraiseDrawable;
	
	public void setOnPraseListener(View.OnClickListener clickListener) {
		this.mClickListener = clickListener;
	}
	
	class ViewHolder {
		NetworkImageView iconImage;
		TextView nameText;
		TextView integralPrice;
		TextView praiseText;
		TextView contentText;
		View praiseBtn;
	}
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<CardEntity> mCards;

	public StoreCardListAdapter(Context context, List<CardEntity> cards) {
		mContext = context;
		mCards = cards;
		mInflater = LayoutInflater.from(context);
		
		mDefaultPraiseDrawable = mContext.getResources().getDrawable(R.drawable.store_praise);
		// Bounds are set here because setCompoundDrawables draws a drawable at its existing
		// bounds; without them the icon would have no size.
		mDefaultPraiseDrawable.setBounds(0, 0, mDefaultPraiseDrawable.getMinimumWidth(), mDefaultPraiseDrawable.getMinimumHeight());
		
		mSelectPraiseDrawable = mContext.getResources().getDrawable(R.drawable.store_praise_click);
		mSelectPraiseDrawable.setBounds(0, 0, mSelectPraiseDrawable.getMinimumWidth(), mSelectPraiseDrawable.getMinimumHeight());
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem is only reached for positions below this count.
		return null == mCards ? 0 : mCards.size();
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
		if (null == convertView) {
			itemHoleder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.store_project_item, parent,
					false);
			
			itemHoleder.iconImage = (NetworkImageView) convertView.findViewById(R.id.project_logo_img);
			itemHoleder.nameText = (TextView) convertView.findViewById(R.id.project_name_text);
			itemHoleder.integralPrice = (TextView) convertView.findViewById(R.id.project_price_text);
			itemHoleder.praiseText = (TextView) convertView.findViewById(R.id.praise_text);
			itemHoleder.contentText = (TextView) convertView.findViewById(R.id.project_content_text);
			itemHoleder.praiseBtn = convertView.findViewById(R.id.project_praise_btn);
			convertView.setTag(itemHoleder);
		} else {
			itemHoleder = (ViewHolder) convertView.getTag();
		}
		
		CardEntity entity = mCards.get(position);
		itemHoleder.iconImage.setDefaultImageResId(R.drawable.logo_icon_default);
		itemHoleder.iconImage.setErrorImageResId(R.drawable.logo_icon_default);
		itemHoleder.iconImage.setImageUrl(UrlUtils.getImageUrl(entity.getLogoUrl()), WMHImageLoader.getInstance(mContext).getImageLoader());
		itemHoleder.nameText.setText(entity.getName());
		// The price is formatted by WmhTextUtils.getPriceString and then inserted into the
		// store_money_text format string.
		itemHoleder.integralPrice.setText(String.format(mContext.getString(R.string.store_money_text), WmhTextUtils.getPriceString(entity.getPrice())));
		itemHoleder.praiseText.setText(String.valueOf(entity.getGoodCommentTimes()));
		itemHoleder.contentText.setText(entity.getIntro());
		// The position tag tells the shared listener which card was tapped. It is reset on every
		// bind because a recycled view still carries its previous row's tag.
		itemHoleder.praiseBtn.setTag(Integer.valueOf(position));
		itemHoleder.praiseBtn.setOnClickListener(mClickListener);
		// Both branches set an icon, so a recycled row never keeps the previous card's praised
		// state.
		if (entity.isPraised()) {
			itemHoleder.praiseText.setCompoundDrawables(mSelectPraiseDrawable, null, null, null);
		} else {
			itemHoleder.praiseText.setCompoundDrawables(mDefaultPraiseDrawable, null, null, null);
		}
		
		return convertView;
	}
}
