/*
 * Feeds a ListView of lottery-win records mixed with coloured spacer rows. The caller supplies a
 * list of Row objects, and getItemViewType classifies each one as a GiftItem or an EmptyItem.
 * getView then dispatches to a builder for that type, which inflates the layout once and caches
 * its child views in a holder stored as the view's tag. Gift rows get store, time and claim state
 * through setBaseData, then the gift name and a remote image loaded with one shared Volley
 * ImageLoader. Spacer rows are disabled so they cannot be clicked.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.gift.LotterRecordEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class GiftLotteryRecordAdapter extends BaseAdapter {

    /**
     * The type values double as indices for the ListView's recycler, so they must stay between 0
     * and MAX_TYPE - 1.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * Must equal the number of distinct values getItemViewType can return, because ListView sizes
     * its pools of recycled views from it.
     */
    private final int MAX_TYPE = 2;
    private Context mContext;

    /**
     * The caller's list is kept by reference, so a caller that changes it must call
     * notifyDataSetChanged afterwards.
     */
    private ArrayList<Row> mItems;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private int mDividerTextColor;

    private int mCheckTextColor;
    private int mConfirmTextColor;

    private ForegroundColorSpan mColorSpan;

    public GiftLotteryRecordAdapter(Context context, ArrayList<Row> items) {
        mContext = context;
        mItems = items;
        mInflater = LayoutInflater.from(context);
        // The loader is fetched once here and reused for every gift image bound in getSingleView.
        mImageLoader = WMHImageLoader.getInstance(context).getImageLoader();

        // Colours are resolved once in the constructor rather than on every row bind.
        mDividerTextColor = mContext.getResources().getColor(R.color.divider);
        mConfirmTextColor = mContext.getResources().getColor(R.color.gift_exchange_record_state_confirm);
        mCheckTextColor = mContext.getResources().getColor(R.color.gift_exchange_record_state_check);

        int colorSecond = mContext.getResources().getColor(R.color.list_item_secondary_text);
        mColorSpan = new ForegroundColorSpan(colorSecond);
    }

    @Override
    public int getViewTypeCount() {
        return MAX_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // A Row that is neither subclass falls back to TYPE_EMPTY.
        int type = TYPE_EMPTY;
        Row row = (Row) getItem(position);

        if (row instanceof GiftItem) {
            type = TYPE_ITEM;
        } else if (row instanceof EmptyItem) {
            type = TYPE_EMPTY;
        }
        return type;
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
    public boolean isEnabled(int position) {
        // Spacer rows report false, so the ListView neither highlights nor clicks them.
        int type = getItemViewType(position);
        return type != TYPE_EMPTY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View view;
        switch (viewType) {
            case TYPE_EMPTY:
                view = getEmptyView(position, convertView, parent);
                break;
            case TYPE_ITEM:
                view = getSingleView(position, convertView, parent);
                break;
            default:
                // Only reachable if a new type value is added without a matching builder here.
                throw new RuntimeException("unsupport exchange view type!");
        }
        return view;
    }

    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        EmptyHoleder itemHolder;
        // The recycler hands back only views made for the same view type, so an existing
        // convertView here always carries an EmptyHoleder tag.
        if (convertView == null) {
            itemHolder = new EmptyHoleder();
            convertView = mInflater.inflate(R.layout.gift_record_empty_item, parent, false);
            itemHolder.emptyView = convertView.findViewById(R.id.empty_view);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (EmptyHoleder) convertView.getTag();
        }

        EmptyItem emptyItem = (EmptyItem) getItem(position);
        // The background is set on every bind because a recycled spacer may come from a row with a
        // different colour.
        itemHolder.emptyView.setBackgroundResource(emptyItem.colorResId);
        return convertView;
    }

    private View getSingleView(int position, View convertView, ViewGroup parent) {
        SingleHolder itemHolder;
        if (convertView == null) {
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

        GiftItem giftItem = (GiftItem) getItem(position);
        LotterRecordEntity entity = giftItem.mRecord;

        // Shared fields are filled first, then the gift-specific name and image.
        setBaseData(itemHolder, entity);

        itemHolder.giftText.setText(entity.getGiftName());
        // Placeholder images are set before setImageUrl so they apply to this load: the default
        // shows while loading and the error image shows if the load fails.
        itemHolder.giftImage.setDefaultImageResId(R.drawable.gift_default_square);
        itemHolder.giftImage.setErrorImageResId(R.drawable.gift_default_square);
        itemHolder.giftImage.setImageUrl(UrlUtils.getImageUrl(entity.getGiftLogoUrl()), mImageLoader);

        return convertView;
    }

    private void setBaseData(BaseHolder holder, LotterRecordEntity entity) {
        holder.storeNameText.setText(entity.getStoreName());
        holder.timeText.setText(entity.getLotteryTime());

        // Status 0 shows the not-received text in the check colour, and status 1 shows the
        // received text in the confirm colour. Any other value changes nothing, so the view keeps
        // whatever text and colour it last had.
        switch (entity.getStatus()) {
            case 0: // not received yet
                holder.stateText.setText(mContext.getString(R.string.gift_record_lottery_not_received));
                holder.stateText.setTextColor(mCheckTextColor);
                break;
            case 1: // received
                holder.stateText.setText(mContext.getString(R.string.gift_record_lottery_received));
                holder.stateText.setTextColor(mConfirmTextColor);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the views that setBaseData fills; SingleHolder extends it with the gift image and
     * name.
     */
    class BaseHolder {
        TextView storeNameText;
        TextView stateText;
        TextView scoreText;
        TextView timeText;
    }

    class EmptyHoleder {
        View emptyView;
    }

    class SingleHolder extends BaseHolder {
        NetworkImageView giftImage;
        TextView giftText;
    }

    /**
     * Marker type; the adapter tells rows apart only by their subclass.
     */
    public static abstract class Row {
    }

    public static class GiftItem extends Row {
        public LotterRecordEntity mRecord;

        public GiftItem(LotterRecordEntity record) {
            mRecord = record;
        }
    }

    public static class EmptyItem extends Row {
        /**
         * Defaults to the divider2 colour; the int constructor replaces it with any colour
         * resource id, which getEmptyView applies as the row background.
         */
        int colorResId = R.color.divider2;

        public EmptyItem() {
        }

        public EmptyItem(int resId) {
            colorResId = resId;
        }

    }
}
