/*
 * Backs the detail list of one gift-exchange record, built from a caller-supplied list of Row
 * objects of three kinds: a store header, a delivery header, and one row per exchanged gift.
 * getView picks a builder for each row through getItemViewType, which tests the row's class. Each
 * builder either takes the holder stored in a recycled view's tag or inflates its layout and tags
 * a new holder, then fills the views from the row's entity. Both header forms show order code,
 * time, total points and a status label. The delivery form adds receiver, phone and address; the
 * store form adds the store name.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.gift.ExchangeRecordEntity;
import com.selnelor.entity.gift.GiftExchangeEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class GiftExchangeRecordDetailAdapter extends BaseAdapter {
    /**
     * Cached views of one gift row, stored as the view's tag by getRecordView.
     */
    private final class RecordItemHolder {
        TextView nameText;
        TextView pointText;
        TextView numberText;
        NetworkImageView logoImg;
    }

    /**
     * View-type codes for getItemViewType. They must stay below getViewTypeCount(), which returns
     * MAX_TYPE (3).
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_EXPRESS_HEADER = 1;
    public static final int TYPE_ITEM = 2;
    private final int MAX_TYPE = 3;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Rows in display order; this is the caller's own list instance.
     */
    private ArrayList<Row> mExchangeItems;
    private ImageLoader mImageLoader;

    public GiftExchangeRecordDetailAdapter(Context context, ArrayList<Row> exchanges) {
        mContext = context;
        mExchangeItems = exchanges;
        mInflater = LayoutInflater.from(context);
        // The loader comes from the WMHImageLoader instance obtained with the application context.
        // mContext itself stays as passed and is used for string lookups.
        mImageLoader = WMHImageLoader.getInstance(mContext.getApplicationContext()).getImageLoader();
    }

    @Override
    public int getCount() {
        return mExchangeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mExchangeItems.get(position);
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
        // StoreHeaderItem is tested first, then ExpressHeaderItem. Any other Row becomes
        // TYPE_ITEM, and getRecordView casts it to RecordDetailItem, so the list may hold only
        // these three classes.
        return getItem(position) instanceof StoreHeaderItem ? TYPE_HEADER :
                                getItem(position) instanceof ExpressHeaderItem ? TYPE_EXPRESS_HEADER : 
                                    TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only hands back a recycled view built for the same type, so each builder's tag
        // cast matches its holder class.
        int type = getItemViewType(position);

        switch (type) {
        case TYPE_HEADER:
            convertView = getStoreHeaderView(position, convertView, parent);
            break;
        case TYPE_EXPRESS_HEADER:
            convertView = getExpressHeaderView(position, convertView, parent);
            break;
        case TYPE_ITEM:
            convertView = getRecordView(position, convertView, parent);
            break;
        default:
            // getItemViewType returns only the three codes above, so this branch runs only if a
            // new code lacks a case.
            throw new RuntimeException("unsupport item type!");
        }

        return convertView;
    }

    /**
     * Builds the header for a delivered record. It fills order, time, points and status, plus the
     * receiver, phone and address read from entity.getAddress(), which must not be null.
     */
    private View getExpressHeaderView(int position, View convertView, ViewGroup parent) {
        ExpressHeaderItemHolder holder;

        if (null == convertView) {
            holder = new ExpressHeaderItemHolder();
            convertView = mInflater.inflate(
                    R.layout.gift_exchange_detail_express_header, parent, false);

            holder.orderNoText = (TextView) convertView.findViewById(R.id.gift_exchange_record_order_no_content);
            holder.timeText = (TextView) convertView.findViewById(R.id.gift_exchange_record_detail_time_content);
            holder.pointText = (TextView) convertView.findViewById(R.id.gift_exchange_record_detail_expend_point_content);
            holder.stateText = (TextView) convertView.findViewById(R.id.gift_exchange_record_detail_state_content);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            holder.mobileText = (TextView) convertView.findViewById(R.id.mobile_text);
            holder.addrText = (TextView) convertView.findViewById(R.id.addr_text);

            convertView.setTag(holder);
        } else {
            holder = (ExpressHeaderItemHolder) convertView.getTag();
        }

        ExpressHeaderItem headerItem = (ExpressHeaderItem) getItem(position);
        ExchangeRecordEntity entity = headerItem.exchangeRecordEntity;

        holder.orderNoText.setText(entity.getCode());
        holder.timeText.setText(entity.getTime());
        // The total score is shown as a bare number here, while the record list formats it into a
        // sentence.
        holder.pointText.setText(String.valueOf(entity.getTotalScore()));

        // Status 4 appends the remark, and status 6 the appeal reason, in parentheses when they
        // are not empty. For example, a remark of "out of stock" gives the reject label followed
        // by "(out of stock)". Status 5 uses a separate timeout-completion label in this header.
        switch (entity.getStatus()) {
        case 0:
            holder.stateText.setText(mContext.getString(R.string.gift_state_check));
            break;
        case 1:
            holder.stateText.setText(mContext.getString(R.string.gift_state_confirm));
            break;
        case 2:
            holder.stateText.setText(mContext.getString(R.string.gift_state_express));
            break;
        case 3:
            holder.stateText.setText(mContext.getString(R.string.gift_state_complete));
            break;
        case 4:
            holder.stateText.setText(mContext.getString(R.string.gift_state_reject));
            if (!TextUtils.isEmpty(entity.getRemark())) {
                holder.stateText.append("(" + entity.getRemark() + ")");
            }
            break;
        case 5:
            holder.stateText.setText(mContext.getString(R.string.gift_state_complete_timeout));
            break;
        case 6:
            holder.stateText.setText(mContext.getString(R.string.gift_state_complain));
            if (!TextUtils.isEmpty(entity.getAppealReason())) {
                holder.stateText.append("(" + entity.getAppealReason() +")");
            }
            break;
        }

        holder.nameText.setText(entity.getAddress().getReceiver());
        holder.mobileText.setText(entity.getAddress().getMobile());

        // The address parts are joined with no separator, and the area is skipped when empty. For
        // example, "Guangdong", "Shenzhen", "" and "Road 1" give "GuangdongShenzhenRoad 1".
        StringBuffer addr = new StringBuffer();
        addr.append(entity.getAddress().getProvince());
        addr.append(entity.getAddress().getCity());

        if (!TextUtils.isEmpty(entity.getAddress().getArea())) {
            addr.append(entity.getAddress().getArea());
        }
        addr.append(entity.getAddress().getDetailAddress());

        holder.addrText.setText(addr);

        return convertView;
    }

    /**
     * Builds the header for an in-store record. It shows the first exchange's store name, so the
     * record needs at least one exchange.
     */
    private View getStoreHeaderView(int position, View convertView, ViewGroup parent) {
        StoreHeaderItemHolder holder;

        if (null == convertView) {
            holder = new StoreHeaderItemHolder();
            convertView = mInflater.inflate(
                    R.layout.gift_exchange_detail_header, parent, false);

            holder.orderNoText = (TextView) convertView.findViewById(R.id.gift_exchange_record_order_no_content);
            holder.timeText = (TextView) convertView.findViewById(R.id.gift_exchange_record_detail_time_content);
            holder.storeText = (TextView) convertView.findViewById(R.id.gift_exchange_record_detail_store_content);
            holder.pointText = (TextView) convertView.findViewById(R.id.gift_exchange_record_detail_expend_point_content);
            holder.stateText = (TextView) convertView.findViewById(R.id.gift_exchange_record_detail_state_content);

            convertView.setTag(holder);
        } else {
            holder = (StoreHeaderItemHolder) convertView.getTag();
        }

        StoreHeaderItem headerItem = (StoreHeaderItem) getItem(position);
        ExchangeRecordEntity entity = headerItem.exchangeRecordEntity;

        holder.orderNoText.setText(entity.getCode());
        holder.timeText.setText(entity.getTime());
        holder.pointText.setText(String.valueOf(entity.getTotalScore()));

        holder.storeText.setText(entity.getExchanges().get(0).getStoreName());

        // Unlike the delivery header, status 5 shows the plain complete label here and status 6
        // shows the complaint label without the appeal reason. Only status 4 appends its remark.
        switch (entity.getStatus()) {
        case 0:
            holder.stateText.setText(mContext.getString(R.string.gift_state_check));
            break;
        case 1:
            holder.stateText.setText(mContext.getString(R.string.gift_state_confirm));
            break;
        case 2:
            holder.stateText.setText(mContext.getString(R.string.gift_state_express));
            break;
        case 3:
            holder.stateText.setText(mContext.getString(R.string.gift_state_complete));
            break;
        case 4:
            holder.stateText.setText(mContext.getString(R.string.gift_state_reject));
            if (!TextUtils.isEmpty(entity.getRemark())) {
                holder.stateText.append("(" + entity.getRemark() + ")");
            }
            break;
        case 5:
            holder.stateText.setText(mContext.getString(R.string.gift_state_complete));
            break;
        case 6:
            holder.stateText.setText(mContext.getString(R.string.gift_state_complain));
            break;
        }

        return convertView;
    }

    /**
     * Builds one gift row from its GiftExchangeEntity: name, per-unit score, quantity and logo.
     */
    private View getRecordView(int position, View convertView, ViewGroup parent) {
        RecordItemHolder holder;

        if (null == convertView) {
            holder = new RecordItemHolder();
            convertView = mInflater.inflate(
                    R.layout.gift_exchange_record_detail_item, parent, false);

            holder.nameText = (TextView) convertView.findViewById(R.id.gift_exchange_record_detail_item_name);
            holder.pointText = (TextView) convertView.findViewById(R.id.gift_exchange_record_detail_item_point);
            holder.numberText = (TextView) convertView.findViewById(R.id.number_text);
            holder.logoImg = (NetworkImageView) convertView.findViewById(R.id.gift_exchange_record_detail_item_image);

            convertView.setTag(holder);
        } else {
            holder = (RecordItemHolder) convertView.getTag();
        }

        RecordDetailItem recordItem = (RecordDetailItem) getItem(position);
        GiftExchangeEntity entity = recordItem.giftExchangeEntity;

        holder.nameText.setText(entity.getGiftName());
        // The per-unit score is inserted into the gift_need_score_format string.
        holder.pointText.setText(mContext.getString(
                R.string.gift_need_score_format, entity.getSingleScore()));
        // The quantity is prefixed with " X ", so a number of 3 shows as " X 3".
        holder.numberText.setText(" X "+ entity.getNumber());
        // The same square placeholder is used while loading and when the load fails.
        holder.logoImg.setDefaultImageResId(R.drawable.gift_default_square);
        holder.logoImg.setErrorImageResId(R.drawable.gift_default_square);
        holder.logoImg
                .setImageUrl(UrlUtils.getImageUrl(entity.getGiftLogoUrl()),
                        mImageLoader);

        return convertView;
    }

    /**
     * Views of the delivery header. The first three form the receiver and address block, which the
     * store header lacks.
     */
    private final class ExpressHeaderItemHolder {
        TextView nameText;
        TextView addrText;
        TextView mobileText;

        TextView orderNoText;
        TextView timeText;
        TextView pointText;
        TextView stateText;
    }

    /**
     * Views of the store header, stored as the view's tag by getStoreHeaderView.
     */
    private final class StoreHeaderItemHolder {
        TextView orderNoText;
        TextView timeText;
        TextView storeText;
        TextView pointText;
        TextView stateText;
    }

    /**
     * Selects the store header layout. ExpressHeaderItem carries the same kind of record but
     * selects the delivery layout.
     */
    public static class StoreHeaderItem extends Row {
        public ExchangeRecordEntity exchangeRecordEntity;

        public StoreHeaderItem(ExchangeRecordEntity exchangeRecordEntity) {
            this.exchangeRecordEntity = exchangeRecordEntity;
        }
    }

    public static class ExpressHeaderItem extends Row {
        public ExchangeRecordEntity exchangeRecordEntity;

        public ExpressHeaderItem(ExchangeRecordEntity exchangeRecordEntity) {
            this.exchangeRecordEntity = exchangeRecordEntity;
        }
    }

    /**
     * Row for one exchanged gift. It is also the type getRecordView assumes for any Row that is
     * not a header.
     */
    public static class RecordDetailItem extends Row {
        public GiftExchangeEntity giftExchangeEntity;

        public RecordDetailItem(GiftExchangeEntity giftEntity) {
            this.giftExchangeEntity = giftEntity;
        }
    }

    /**
     * Empty common base that lets the three row kinds share one ArrayList.
     */
    public abstract static class Row {
    }
}
