/*
 * Shows a score-exchange cart as one flat list of Row objects, where TitleItem rows head a store's
 * section and GiftItem rows show each gift in the cart. getView picks a layout through
 * getItemViewType, and the two view builders reuse recycled rows through holder objects. Every
 * button and checkbox in a row reports to the single View.OnClickListener given by the caller.
 * Each one is tagged with its row position, or with the quantity TextView that carries the
 * position, so the listener can find the row. The isEdit flag on each row switches it between
 * display and edit layouts, and changes show only when the list redraws.
 */
package com.selnelor.ui.gift;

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
import com.selnelor.entity.gift.GiftScoreCartEntity;
import com.selnelor.entity.gift.StoreStockEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class GiftScoreCartListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list is kept as given, not copied, so rows the caller adds, removes or edits
     * appear here on the next redraw.
     */
    private ArrayList<Row> mItems;
    private String mScoreFmt;
    /**
     * The type values 0 and 1 must stay below getViewTypeCount (MAX_TYPE, 2), because ListView
     * uses them as indices into its per-type recycle pools.
     */
    public final static int TYPE_TITLE = 0;
    public final static int TYPE_ITEM = 1;
    private final int MAX_TYPE = 2;

    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener;
    private View.OnClickListener mOnClickListener;

    public GiftScoreCartListAdapter(Context context, ArrayList<Row> items) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = items;
        mScoreFmt = context.getString(R.string.gift_need_score_format);
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public void setOnCheckedChangeListener(
            CompoundButton.OnCheckedChangeListener mCheckedChangeListener) {
        this.mCheckedChangeListener = mCheckedChangeListener;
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

    /**
     * Any Row that is neither a GiftItem nor a TitleItem falls back to TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof GiftItem)
            return TYPE_ITEM;
        else if (getItem(position) instanceof TitleItem)
            return TYPE_TITLE;
        return TYPE_ITEM;
    }

    /**
     * False for every position means no row is clickable or selectable as a whole. Interaction
     * goes only through the buttons and checkbox inside each row.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItemViewType returns only TYPE_TITLE or TYPE_ITEM, so one of the two cases always
        // sets v.
        View v = null;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_TITLE:
                v = getTitleView(position, convertView, parent);
                break;
            case TYPE_ITEM:
                v = getGiftView(position, convertView, parent);
                break;
        }
        return v;
    }

    /**
     * 获取店铺标题栏布局
     */
    private View getTitleView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView always comes from the title pool, because of the view-type split,
        // so its tag is a TitleItemHolder.
        TitleItemHolder holder;
        if (convertView == null) {
            holder = new TitleItemHolder();
            convertView = mInflater.inflate(R.layout.gift_cart_title_item, parent, false);
            holder.storeText = (TextView) convertView.findViewById(R.id.store_name_text);
            holder.editBtn = (Button) convertView.findViewById(R.id.gift_edit_btn);
            holder.okBtn = (Button) convertView.findViewById(R.id.gift_ok_btn);
            holder.spaceView = convertView.findViewById(R.id.space_view);
            holder.dividerView = convertView.findViewById(R.id.divider_view);
            convertView.setTag(holder);
        } else {
            holder = (TitleItemHolder) convertView.getTag();
        }
        TitleItem titleItem = (TitleItem) getItem(position);
        holder.storeText.setText(titleItem.stockEntity.getName() + "");
        // Both buttons carry the position so the shared listener can look up the TitleItem. Only
        // the visible button gets the listener for this bind.
        holder.okBtn.setTag(position);
        holder.editBtn.setTag(position);
        // INVISIBLE, not GONE, keeps the hidden button's space, so switching modes does not shift
        // the store name.
        if (titleItem.isEdit) {
            holder.editBtn.setVisibility(View.INVISIBLE);
            holder.okBtn.setVisibility(View.VISIBLE);
            holder.okBtn.setOnClickListener(mOnClickListener);
        } else {
            holder.okBtn.setVisibility(View.INVISIBLE);
            holder.editBtn.setVisibility(View.VISIBLE);
            holder.editBtn.setOnClickListener(mOnClickListener);
        }
        // Only the title at position 1 hides its spacer and divider. A title at, say, position 4
        // shows both.
        if (1 == position) {
            holder.spaceView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.spaceView.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 获取每一项礼品的布局
     */
    private View getGiftView(int position, View convertView, ViewGroup parent) {
        GiftItemHolder holder;
        if (convertView == null) {
            holder = new GiftItemHolder();
            convertView = mInflater.inflate(R.layout.gift_cart_item, parent,
                    false);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.check_box);
            holder.logoImage = (NetworkImageView) convertView
                    .findViewById(R.id.gift_logo);
            holder.nameText = (TextView) convertView.findViewById(R.id.gift_name);
            holder.introText = (TextView) convertView
                    .findViewById(R.id.gift_intro);
            holder.scoreText = (TextView) convertView
                    .findViewById(R.id.gift_score);
            holder.numberText = (TextView) convertView
                    .findViewById(R.id.gift_number_text);
            holder.deleteBtn = (Button) convertView
                    .findViewById(R.id.gift_delete_btn);
            holder.subtractBtn = (Button) convertView.findViewById(R.id.subtract_btn);
            holder.addBtn = (Button) convertView.findViewById(R.id.add_btn);
            holder.numberEditText = (TextView) convertView.findViewById(R.id.number_edit);
            holder.editNameText = (TextView) convertView.findViewById(R.id.gift_name_text);
            holder.infoView = convertView.findViewById(R.id.gift_info_layout);
            holder.editView = convertView.findViewById(R.id.gift_edit_layout);
            convertView.setTag(holder);
        } else {
            holder = (GiftItemHolder) convertView.getTag();
        }
        GiftItem item = (GiftItem) getItem(position);
        GiftScoreCartEntity giftCartEntity = item.giftCartEntity;
        // setChecked does not fire an OnClickListener, so re-binding a recycled row cannot trigger
        // the caller's click handler. Only a user tap reaches it.
        holder.checkBox.setChecked(giftCartEntity.isSelected());
        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(mOnClickListener);
        holder.nameText.setText(giftCartEntity.getGift().getName());
        holder.logoImage.setDefaultImageResId(R.drawable.gift_default_square);
        holder.logoImage.setErrorImageResId(R.drawable.gift_default_square);
        holder.logoImage.setImageUrl(UrlUtils.getImageUrl(giftCartEntity
                .getGift().getPrcture()), WMHImageLoader.getInstance(mContext)
                .getImageLoader());
        // The discount price wins when positive. For example, a discount of 80 with 100 required
        // shows "80", and a discount of 0 shows "100".
        if(giftCartEntity.getGift().getDiscountPrice()>0){
            holder.scoreText.setText(giftCartEntity.getGift().getDiscountPrice() + "");
        }else {
            holder.scoreText.setText(giftCartEntity.getGift().getBeanRequired() + "");
        }
        // For an exchange number of 3, the display view reads "X3" and the edit field reads "3".
        holder.numberText.setText("X" + giftCartEntity.getExchangeNumber());
        holder.numberEditText.setText(String.valueOf(giftCartEntity.getExchangeNumber()));
        // The quantity view holds the position, and the minus and plus buttons hold the quantity
        // view. The listener can then reach both the shown count and the row from a single tag.
        holder.numberEditText.setTag(position);
        holder.subtractBtn.setOnClickListener(mOnClickListener);
        holder.subtractBtn.setTag(holder.numberEditText);
        holder.addBtn.setOnClickListener(mOnClickListener);
        holder.addBtn.setTag(holder.numberEditText);
        holder.deleteBtn.setOnClickListener(mOnClickListener);
        holder.deleteBtn.setTag(position);
        holder.editNameText.setText(giftCartEntity.getGift().getName());
        // Both layouts stay in the row. INVISIBLE hides one while keeping its space, so the row's
        // height does not change between modes.
        if (item.isEdit) {
            holder.infoView.setVisibility(View.INVISIBLE);
            holder.editView.setVisibility(View.VISIBLE);
        } else {
            holder.editView.setVisibility(View.INVISIBLE);
            holder.infoView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Marker base type that lets titles and gifts share one list. getItemViewType tells them apart
     * with instanceof.
     */
    public abstract static class Row {
    }

    /**
     * Section header for one store. isEdit starts false, so the edit button shows first.
     */
    public static class TitleItem extends Row {
        public StoreStockEntity stockEntity;
        public boolean isEdit = false;

        public TitleItem(StoreStockEntity stockEntity) {
            this.stockEntity = stockEntity;
        }
    }

    /**
     * One cart entry. Its isEdit starts false, so the info layout shows first.
     */
    public static class GiftItem extends Row {
        public GiftScoreCartEntity giftCartEntity;
        public boolean isEdit = false;

        public GiftItem(GiftScoreCartEntity giftCartEntity) {
            this.giftCartEntity = giftCartEntity;
        }
    }

    /**
     * Caches a title row's child views so findViewById runs only when a row is first inflated.
     */
    final private class TitleItemHolder {
        TextView storeText;
        Button okBtn;
        Button editBtn;
        View spaceView;
        View dividerView;
    }

    /**
     * Caches a gift row's child views so findViewById runs only when a row is first inflated.
     */
    final private class GiftItemHolder {
        CheckBox checkBox;
        NetworkImageView logoImage;
        TextView nameText;
        TextView introText;
        TextView scoreText;
        TextView numberText;
        Button subtractBtn;
        Button addBtn;
        TextView numberEditText;
        Button deleteBtn;
        View infoView;
        View editView;
        TextView editNameText;
    }
}
