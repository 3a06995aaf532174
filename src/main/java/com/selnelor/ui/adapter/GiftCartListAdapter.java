/*
 * Feeds a gift cart ListView from one flat list of Row objects of three kinds: a header with the
 * user's score, store title rows and gift rows. getItemViewType maps each Row subclass to a view
 * type, and getView hands the row to a builder for that type, which recycles views through a
 * holder of its own. Rows are not clickable as list items. Instead the title buttons, the gift
 * checkbox and the gift edit controls all report to the one click listener, which finds its row
 * through the tags set here. Each title's and gift's isEdit flag picks which of its two layouts
 * shows.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.gift.GiftCartEntity;
import com.selnelor.entity.gift.StoreStockEntity;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class GiftCartListAdapter extends BaseAdapter{

	public static final int TYPE_HEADER = 0;
	public static final int TYPE_ITEM = 1;
	public static final int TYPE_TITLE = 2;
	/**
	 * Must equal the number of TYPE_ constants, 0 through 2, since the ListView keeps one recycle
	 * pool per type.
	 */
	private final int MAX_TYPE = 3;
	
	private Context mContext;
	private LayoutInflater mInflater;
	private View.OnClickListener mOnClickListener;
	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener;
	private ArrayList<Row> mItems;
	/**
	 * Formatted with a single score value per gift row.
	 */
	private String mScoreFmt;
	
	public GiftCartListAdapter(Context context, ArrayList<Row> items){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mItems = items;
		mScoreFmt = context.getString(R.string.gift_need_score_format);
	}
	
	/**
	 * Each bind attaches the listener current at that time, so it must be set before rows are
	 * drawn or only rows bound later get it.
	 */
	public void setOnClickListener(View.OnClickListener clickListener){
		mOnClickListener = clickListener;
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener changeListener){
		mCheckedChangeListener = changeListener;
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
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
		// GiftItem gives 1, TitleItem gives 2, and anything else, such as a HeaderItem, falls to
		// 0. A recycled view therefore always comes from the same builder, so the holder cast in
		// each builder matches its tag.
		return (getItem(position) instanceof GiftItem) ? TYPE_ITEM : ((getItem(position) instanceof TitleItem)?TYPE_TITLE:TYPE_HEADER);
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, so taps and selection go only through the child controls'
		// listeners.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = null;
		int type = getItemViewType(position);
		// There is no default, but getItemViewType only returns these three values, so retView is
		// always set.
		switch (type) {
		case TYPE_HEADER:
			retView = getHeaderView(position, convertView, parent);
			break;
		case TYPE_ITEM:
			retView = getGiftView(position, convertView, parent);
			break;
		case TYPE_TITLE:
			retView = getTitleView(position, convertView, parent);
			break;
		}
		return retView;
	}

	private View getHeaderView(int position, View convertView, ViewGroup parent){
		HeaderItemHolder itemHolder;
		if(null == convertView){
			itemHolder = new HeaderItemHolder();
			convertView = mInflater.inflate(R.layout.gift_cart_header_item, parent, false);
			itemHolder.scoreText = (TextView)convertView.findViewById(R.id.score_text);
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (HeaderItemHolder)convertView.getTag();
		}
		HeaderItem headerItem = (HeaderItem)getItem(position);
		itemHolder.scoreText.setText(headerItem.userInfoEntity.getCount());
		return convertView;
	}
	
	private View getTitleView(int position, View convertView, ViewGroup parent){
		TitleItemHolder itemHolder;
		if(null == convertView){
			itemHolder = new TitleItemHolder();
			convertView = mInflater.inflate(R.layout.gift_cart_title_item, parent, false);
			itemHolder.storeText = (TextView)convertView.findViewById(R.id.store_name_text);
			itemHolder.editBtn = (Button)convertView.findViewById(R.id.gift_edit_btn);
			itemHolder.okBtn = (Button)convertView.findViewById(R.id.gift_ok_btn);
			itemHolder.spaceView = convertView.findViewById(R.id.space_view);
			itemHolder.dividerView = convertView.findViewById(R.id.divider_view);
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (TitleItemHolder)convertView.getTag();
		}
		TitleItem titleItem = (TitleItem)getItem(position);
		itemHolder.storeText.setText(titleItem.stockEntity.getName());
		// Both buttons carry the row position so the shared click listener can find this
		// TitleItem.
		itemHolder.okBtn.setTag(position);
		itemHolder.editBtn.setTag(position);
		
		// Only the visible button gets the listener. INVISIBLE rather than GONE keeps the layout
		// from shifting when the two swap.
		if(titleItem.isEdit){
			itemHolder.editBtn.setVisibility(View.INVISIBLE);
			itemHolder.okBtn.setVisibility(View.VISIBLE);
			itemHolder.okBtn.setOnClickListener(mOnClickListener);
		}else{
			itemHolder.okBtn.setVisibility(View.INVISIBLE);
			itemHolder.editBtn.setVisibility(View.VISIBLE);
			itemHolder.editBtn.setOnClickListener(mOnClickListener);
		}
		
		// Only the row at position 1 drops the top space and divider. A title at any other
		// position, for example 4, shows both.
		if(1 == position){
			itemHolder.spaceView.setVisibility(View.GONE);
			itemHolder.dividerView.setVisibility(View.GONE);
		}else{
			itemHolder.spaceView.setVisibility(View.VISIBLE);
			itemHolder.dividerView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private View getGiftView(int position, View convertView, ViewGroup parent){
		GiftItemHolder itemHolder;
		if (null == convertView) {
			itemHolder = new GiftItemHolder();
			convertView = mInflater.inflate(R.layout.gift_cart_item, parent, false);
			itemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			itemHolder.logoImage = (NetworkImageView) convertView.findViewById(R.id.gift_logo);
			itemHolder.nameText = (TextView) convertView.findViewById(R.id.gift_name);
			itemHolder.introText = (TextView) convertView.findViewById(R.id.gift_intro);
			itemHolder.scoreText = (TextView) convertView.findViewById(R.id.gift_score);
			itemHolder.numberText = (TextView) convertView.findViewById(R.id.gift_number_text);
			itemHolder.deleteBtn = (Button) convertView.findViewById(R.id.gift_delete_btn);
			itemHolder.subtractBtn = (Button) convertView.findViewById(R.id.subtract_btn);
			itemHolder.addBtn = (Button) convertView.findViewById(R.id.add_btn);
			itemHolder.numberEditText = (TextView) convertView.findViewById(R.id.number_edit);
			itemHolder.editNameText = (TextView)convertView.findViewById(R.id.gift_name_text);
			itemHolder.infoView = convertView.findViewById(R.id.gift_info_layout);
			itemHolder.editView = convertView.findViewById(R.id.gift_edit_layout);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (GiftItemHolder) convertView.getTag();
		}
		
		GiftItem giftItem = (GiftItem)getItem(position);
		GiftCartEntity cartEntity = giftItem.giftCartEntity;
		itemHolder.checkBox.setChecked(cartEntity.isSelected());
		// The checkbox reports through the click listener with its position. Its checked state is
		// reset from the entity on every bind, so a recycled row never keeps a stale tick.
		itemHolder.checkBox.setTag(position);
		itemHolder.checkBox.setOnClickListener(mOnClickListener);
		itemHolder.nameText.setText(cartEntity.getGift().getName());
		itemHolder.logoImage.setDefaultImageResId(R.drawable.gift_default_square);
		itemHolder.logoImage.setErrorImageResId(R.drawable.gift_default_square);
		itemHolder.logoImage.setImageUrl(UrlUtils.getImageUrl(cartEntity.getGift().getLogoUrl()),WMHImageLoader.getInstance(mContext).getImageLoader());
		itemHolder.introText.setText(cartEntity.getGift().getIntroduce());
		// A positive discount is shown in place of the normal price. With discount 0 and needScore
		// 200, the text is the format filled with 200.
		if(cartEntity.getGift().getDiscountBean() > 0){
			itemHolder.scoreText.setText(String.format(mScoreFmt, cartEntity.getGift().getDiscountBean()));
		}else{
			itemHolder.scoreText.setText(String.format(mScoreFmt,cartEntity.getGift().getNeedScore()));
		}
		// Count shown in info mode, for example 3 gives "X3".
		itemHolder.numberText.setText("X"+cartEntity.getExchangeNumber());
		
		itemHolder.numberEditText.setText(String.valueOf(cartEntity.getExchangeNumber()));
		// The minus and plus buttons are tagged with this number view, which itself holds the
		// position, so the listener can change the shown count and reach the entity.
		itemHolder.numberEditText.setTag(position);
		itemHolder.subtractBtn.setOnClickListener(mOnClickListener);
		itemHolder.subtractBtn.setTag(itemHolder.numberEditText);
		itemHolder.addBtn.setOnClickListener(mOnClickListener);
		itemHolder.addBtn.setTag(itemHolder.numberEditText);
		itemHolder.deleteBtn.setOnClickListener(mOnClickListener);
		itemHolder.deleteBtn.setTag(position);
		itemHolder.editNameText.setText(cartEntity.getGift().getName());
		
		// INVISIBLE keeps the hidden layout's space, so the row height stays the same in both
		// modes.
		if(giftItem.isEdit){
			itemHolder.infoView.setVisibility(View.INVISIBLE);
			itemHolder.editView.setVisibility(View.VISIBLE);
		}else{
			itemHolder.editView.setVisibility(View.INVISIBLE);
			itemHolder.infoView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Empty base type, used only so one list can hold headers, titles and gifts and
	 * getItemViewType can tell them apart by class.
	 */
	public static abstract class Row{}
	
	/**
	 * isEdit starts false and is read on each bind, so whoever toggles it must refresh the adapter
	 * to switch layouts.
	 */
	public static class GiftItem extends Row{
		public GiftCartEntity giftCartEntity;
		public boolean isEdit = false;
		public GiftItem(GiftCartEntity cartEntity){
			giftCartEntity = cartEntity;
		}
	}
	
	public static class HeaderItem extends Row{
		public HeaderItem(UserInfoEntity userInfoEntity){
			this.userInfoEntity = userInfoEntity;
		}
		public UserInfoEntity userInfoEntity;
	}
	
	/**
	 * isEdit chooses between the edit and ok buttons on the next bind.
	 */
	public static class TitleItem extends Row{
		public boolean isEdit = false;
		public TitleItem(StoreStockEntity stockEntity){
			this.stockEntity = stockEntity;
		}
		public StoreStockEntity stockEntity;
	}
	
	private final class HeaderItemHolder{
		TextView scoreText;
	}
	
	private final class TitleItemHolder{
		TextView storeText;
		Button editBtn;
		Button okBtn;
		View spaceView;
		View dividerView;
	}
	
	private final class GiftItemHolder {
		CheckBox checkBox;
		NetworkImageView logoImage;
		TextView nameText;
		TextView introText;
		TextView scoreText;
		TextView numberText;
		
		View infoView;
		View editView;
		TextView editNameText;
		TextView numberEditText;
		Button deleteBtn;
		Button subtractBtn;
		Button addBtn;
	}
	
}
