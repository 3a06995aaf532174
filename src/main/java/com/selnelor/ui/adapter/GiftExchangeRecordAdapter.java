/*
 * Backs a ListView of gift-exchange records with three row layouts, chosen by the class of each
 * Row in the caller's list: a record with one gift, a record with several gifts in a horizontal
 * strip, and a coloured blank separator. getView asks getItemViewType for the row's kind and hands
 * off to one builder per kind. Each builder either takes the holder stored in a recycled view's
 * tag or inflates the layout and tags a new holder, then fills the views. Both record builders
 * share setBaseData for store name, time, points and status. The list is kept by reference, not
 * copied.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.gift.ExchangeRecordEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.ui.view.HorizontalListView;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import java.util.ArrayList;

/**
 * 兑换记录列表Adapter
 */
public class GiftExchangeRecordAdapter extends BaseAdapter {
    // 纵向单个商品ViewHolder
    class SingleHolder extends BaseHolder {
        /**
         * Gift logo and name for the single-gift layout, filled from the first gift of the first
         * exchange.
         */
        NetworkImageView giftImage;
        TextView giftText;
    }

    // 纵向多个商品ViewHolder
    class MutiHolder extends BaseHolder {
        /**
         * Horizontal strip whose adapter is replaced by the row's own MutiGiftItem adapter on
         * every bind.
         */
        HorizontalListView hListView;
    }

    // 基础数据ViewHolder
    class BaseHolder {
        /**
         * Header views present in both record layouts, so setBaseData can fill either holder
         * subclass.
         */
        TextView storeNameText;
        TextView stateText;
        TextView scoreText;
        TextView timeText;
    }

    // 分隔空白条ViewHolder
    class EmptyHoleder {
        /**
         * Whole-row view whose background is reset to the EmptyItem colour on every bind.
         */
        View emptyView;
    }

    /**
     * View-type codes returned by getItemViewType. ListView requires them to lie between 0 and
     * getViewTypeCount() - 1, which is why there are exactly three, matching MAX_TYPE.
     */
    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_MUTI = 1;
    public static final int TYPE_EMPTY = 2;
    // 加上空白view
    private final int MAX_TYPE = 3;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Rows in display order; this is the caller's own list instance.
     */
    private ArrayList<Row> mItems;
    /**
     * Volley loader taken from the shared WMHImageLoader instance and used by every single-gift
     * row.
     */
    private ImageLoader mImageLoader;

    // 需要特殊处理的字体颜色
    private int mMainTextColor;
    /**
     * Status colours are resolved once here so that setBaseData needs no resource lookup per row.
     * The confirm colour is used for completed states and the check colour for the pending state;
     * rejected and complained states use Color.RED directly.
     */
    private int mConfirmTextColor;
    private int mCheckTextColor;
    private int mDividerTextColor;
    /**
     * One span instance, built from the secondary-text colour, is shared by the points text of
     * every row.
     */
    private ForegroundColorSpan mColorSpan;

    /**
     * Reads every colour from resources up front. The context is kept for getString calls made
     * later while binding rows.
     */
    public GiftExchangeRecordAdapter(Context context, ArrayList<Row> items) {
        super();
        mContext = context;
        mItems = items;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = WMHImageLoader.getInstance(mContext).getImageLoader();

        mDividerTextColor = mContext.getResources().getColor(R.color.divider);
        mConfirmTextColor = mContext.getResources().getColor(R.color.gift_exchange_record_state_confirm);
        mCheckTextColor = mContext.getResources().getColor(R.color.gift_exchange_record_state_check);

        int titleColor = mContext.getResources().getColor(R.color.list_item_secondary_text);
        mColorSpan = new ForegroundColorSpan(titleColor);

        mMainTextColor = mContext.getResources().getColor(R.color.main_text_color);
    }

    @Override
    public int getViewTypeCount() {
        return MAX_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // Any Row that is neither a SingleGiftItem nor a MutiGiftItem falls through to TYPE_EMPTY,
        // and getEmptyView then casts it to EmptyItem, so the list may hold only these three row
        // classes.
        return getItem(position) instanceof SingleGiftItem ? TYPE_SINGLE :
                                getItem(position) instanceof MutiGiftItem ? TYPE_MUTI :
                                    TYPE_EMPTY;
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
        // The id is the position itself, so it changes whenever rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        //空白项不响应
        return TYPE_EMPTY == getItemViewType(position) ? false : true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only passes back a recycled view that was built for the same type, so each
        // builder can cast the tag to its own holder class.
        int type = getItemViewType(position);

        switch (type) {
        case TYPE_SINGLE:
            convertView = getSingleView(position, convertView, parent);
            break;
        case TYPE_MUTI:
            convertView = getMutiView(position, convertView, parent);
            break;
        case TYPE_EMPTY:
            convertView = getEmptyView(position, convertView, parent);      
            break;
        default:
            // getItemViewType returns only the three codes above, so this branch runs only if a
            // new code is added without a matching case.
            throw new RuntimeException("unsupport exchange view type!");
        }

        return convertView;
    }

    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        EmptyHoleder itemHolder;
        if (null == convertView) {
            itemHolder = new EmptyHoleder();

            convertView = mInflater.inflate(R.layout.gift_record_empty_item, parent, false);
            itemHolder.emptyView = convertView.findViewById(R.id.empty_view);

            convertView.setTag(itemHolder);
        } else {
            itemHolder = (EmptyHoleder) convertView.getTag();
        }

        EmptyItem emptyItem =(EmptyItem) getItem(position);
        // Set on every bind because a recycled separator may still show another row's colour.
        itemHolder.emptyView.setBackgroundResource(emptyItem.colorResId);

        return convertView;
    }

    private View getSingleView(int position, View convertView, ViewGroup parent) {
        SingleHolder itemHolder;
        if (null == convertView) {
            itemHolder = new SingleHolder();

            convertView = mInflater.inflate(R.layout.gift_record_single_item, parent, false);
            itemHolder.storeNameText = (TextView) convertView.findViewById(R.id.name_text);
            itemHolder.stateText = (TextView) convertView.findViewById(R.id.state_text);
            itemHolder.giftImage = (NetworkImageView) convertView.findViewById(R.id.gift_icon_image);
            itemHolder.giftText = (TextView) convertView.findViewById(R.id.gift_name_text);
            itemHolder.scoreText = (TextView) convertView.findViewById(R.id.score_title_text);
            itemHolder.timeText = (TextView) convertView.findViewById(R.id.time_text);

            convertView.setTag(itemHolder);
        } else {
            itemHolder = (SingleHolder) convertView.getTag();
        }

        // This cast holds because getView reached here only for TYPE_SINGLE.
        SingleGiftItem giftItem = (SingleGiftItem) getItem(position);

        // The gift name and logo below both read getExchanges().get(0).getGifts().get(0), so a
        // single-gift record needs at least one exchange holding at least one gift.
        ExchangeRecordEntity entity = giftItem.mRecord;

        // 表头数据部分
        setBaseData(itemHolder, entity);

        //商品数据部分
        itemHolder.giftText.setText(entity.getExchanges().get(0).getGifts().get(0).getGiftName());

        // The same square placeholder is used while loading and when the load fails.
        itemHolder.giftImage.setDefaultImageResId(R.drawable.gift_default_square);
        itemHolder.giftImage.setErrorImageResId(R.drawable.gift_default_square);
        // The stored logo path goes through UrlUtils.getImageUrl before loading. Setting a new URL
        // on a recycled NetworkImageView replaces the load for the row it showed before.
        itemHolder.giftImage.setImageUrl(UrlUtils.getImageUrl(entity.getExchanges().get(0).getGifts().get(0).getGiftLogoUrl()), mImageLoader);

        return convertView;
    }

    private View getMutiView(int position, View convertView, ViewGroup parent) {
        MutiHolder itemHolder;
        if (null == convertView) {
            itemHolder = new MutiHolder();

            convertView = mInflater.inflate(R.layout.gift_record_muti_item, parent, false);
            itemHolder.storeNameText = (TextView) convertView.findViewById(R.id.name_text);
            itemHolder.stateText = (TextView) convertView.findViewById(R.id.state_text);
            itemHolder.hListView = (HorizontalListView) convertView.findViewById(R.id.h_listview);
            itemHolder.scoreText = (TextView) convertView.findViewById(R.id.score_title_text);
            itemHolder.timeText = (TextView) convertView.findViewById(R.id.time_text);

            convertView.setTag(itemHolder);
        } else {
            itemHolder = (MutiHolder) convertView.getTag();
        }

        // Each MutiGiftItem carries a GiftImageAdapter built by whoever filled the list. Rebinding
        // a recycled row therefore only swaps adapters instead of rebuilding the gift strip.
        MutiGiftItem giftItem = (MutiGiftItem) getItem(position);

        ExchangeRecordEntity entity = giftItem.mRecord;

        // 表头数据部分
        setBaseData(itemHolder, entity);

        // 商品数据部分
        itemHolder.hListView.setAdapter(giftItem.mImageAdapter);

        return convertView;
    }

    /**
     * Fills the header fields shared by both record layouts. The holder may be a SingleHolder or a
     * MutiHolder, since both inherit these views.
     */
    private void setBaseData(BaseHolder holder, ExchangeRecordEntity entity) {
        // 商家名
        if (0 == entity.getExchangeType()) {
            // Exchange type 0 shows the store name of the first exchange, so that type needs a
            // non-empty exchange list. Every other type shows the fixed gift_record_wmh string.
            holder.storeNameText.setText(entity.getExchanges().get(0).getStoreName());
        } else {
            holder.storeNameText.setText(R.string.gift_record_wmh);
        }

        holder.timeText.setText(entity.getTime());
        // The total score is formatted into gift_record_expend_point, and the result is passed
        // with the shared secondary-colour span to WmhTextUtils.getSpanText.
        holder.scoreText.setText(WmhTextUtils.getSpanText(mContext.getString(R.string.gift_record_expend_point, entity.getTotalScore()), mColorSpan));

        // Status codes map to a label and a colour. Code 0 shows the check label in the check
        // colour. Codes 1 and 2 use the main text colour. Codes 3 and 5 both show the complete
        // label in the confirm colour. Codes 4 and 6 show in red.
        switch (entity.getStatus()) {
        case 0:
            holder.stateText.setText(mContext.getString(R.string.gift_state_check));
            holder.stateText.setTextColor(mCheckTextColor);
            break;
        case 1:
            holder.stateText.setText(mContext.getString(R.string.gift_state_confirm));
            holder.stateText.setTextColor(mMainTextColor);
            break;
        case 2:
            holder.stateText.setText(mContext.getString(R.string.gift_state_express));
            holder.stateText.setTextColor(mMainTextColor);
            break;
        case 3:
            holder.stateText.setText(mContext.getString(R.string.gift_state_complete));
            holder.stateText.setTextColor(mConfirmTextColor);
            break;
        case 4:
            holder.stateText.setText(mContext.getString(R.string.gift_state_reject));
            holder.stateText.setTextColor(Color.RED);
            break;
        case 5:
            holder.stateText.setText(mContext.getString(R.string.gift_state_complete));
            holder.stateText.setTextColor(mConfirmTextColor);
            break;
        case 6:
            holder.stateText.setText(mContext.getString(R.string.gift_state_complain));
            holder.stateText.setTextColor(Color.RED);
            break;
        }
    }

    /**
     * Row carrying one exchange record. The two record row classes extend it and differ only in
     * the layout that getItemViewType picks for them.
     */
    public static class BaseItem extends Row {
        public ExchangeRecordEntity mRecord;

        public BaseItem(ExchangeRecordEntity entity) {
            mRecord = entity;
        }
    }

    public static class SingleGiftItem extends BaseItem {
        public SingleGiftItem(ExchangeRecordEntity entity) {
            super(entity);
        }
    }

    public static class MutiGiftItem extends BaseItem {
        /**
         * The gift-strip adapter is stored on the row rather than in the view holder, so it stays
         * with its record through view recycling.
         */
        GiftImageAdapter mImageAdapter;

        public MutiGiftItem(ExchangeRecordEntity entity, GiftImageAdapter adapter) {
            super(entity);
            mImageAdapter = adapter;
        }
    }

    /**
     * Blank separator row. The no-argument constructor keeps the divider2 background.
     */
    public static class EmptyItem extends Row {
        /** @see R.color*/
        int colorResId = R.color.divider2;

        public EmptyItem() {
        }

        /** @param colorResId see R.color*/
        public EmptyItem(int colorResId) {
            this.colorResId = colorResId;
        }
    }

    /**
     * Empty common base that lets the three row kinds share one ArrayList.
     */
    public abstract static class Row {
    }
}
