/*
 * Feeds a ListView that shows one gift header followed by the stores stocking that gift, with a
 * single selection among the store rows. The caller supplies HeaderItem and StockItem rows, and
 * getView dispatches on type to builders that reuse views through holders stored in their tags.
 * mCurrentItem holds the selected list position. Tapping a row's check box calls setCurrentItem,
 * which redraws the list and notifies the registered OnSelectStateListener, and getCurrent lets
 * the caller read the choice. Header rows are disabled.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.gift.GiftEntity;
import com.selnelor.entity.gift.StoreStockEntity;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class GiftStockListAdapter extends BaseAdapter {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_STOCK = 1;
    /**
     * Must equal the number of values getItemViewType can return.
     */
    private final int MAX_TYPE = 2;

    private Context mContext;
    private OnSelectStateListener mStateListener;
    /**
     * Kept by reference, so a caller that changes it must call notifyDataSetChanged.
     */
    private ArrayList<Row> mItems;
    private LayoutInflater mInflater;
    /**
     * This is a position in mItems, not an index among stock rows. It starts at 0, so row 0 draws
     * as checked if it is a stock row.
     */
    private int mCurrentItem = 0;

    /**
     * Resolved once; each bind formats it with the store's stock number.
     */
    private String mStockFmt;

    public GiftStockListAdapter(Context context, ArrayList<Row> items) {
        mContext = context;
        mItems = items;
        mInflater = LayoutInflater.from(context);
        mStockFmt = context.getString(R.string.gift_stock_format);
    }

    /**
     * Fires only when the selection actually moves to a different position.
     */
    public interface OnSelectStateListener {
        public void onChanged();
    }

    public void setOnSelectStateLintener(OnSelectStateListener listener) {
        mStateListener = listener;
    }

    public int getCurrent() {
        return mCurrentItem;
    }

    /**
     * Passing the current position does nothing, with no redraw and no callback. For example, if
     * the current position is 2, setCurrentItem(2) is ignored, while setCurrentItem(3) redraws the
     * list so row 2 shows the default box and row 3 the selected one, and then calls the listener.
     */
    public void setCurrentItem(int pos) {
        if (mCurrentItem != pos) {
            mCurrentItem = pos;
            // The whole list is redrawn because the previously selected row must switch back to
            // the unchecked image.
            notifyDataSetChanged();
            if (mStateListener != null) {
                mStateListener.onChanged();
            }
        }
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
        // Anything that is not a StockItem falls back to the header type.
        int type = TYPE_HEADER;
        Row row = (Row) getItem(position);
        if (row instanceof StockItem) {
            type = TYPE_STOCK;
        } else if (row instanceof HeaderItem) {
            type = TYPE_HEADER;
        }
        return type;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only stock rows are clickable; the header row is not.
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View convertedView = null;
        switch (viewType) {
            case TYPE_HEADER:
                convertedView = getHeaderView(position, convertView, parent);
                break;
            case TYPE_STOCK:
                convertedView = getStockView(position, convertView, parent);
                break;
            default:
                // Not reached, since getItemViewType returns only the two types above.
                break;
        }
        return convertedView;
    }

    private View getStockView(final int position, View convertView, ViewGroup parent) {
        StockItemHolder itemHolder;
        if (convertView == null) {
            itemHolder = new StockItemHolder();
            convertView = mInflater.inflate(R.layout.gift_stock_item, parent, false);
            itemHolder.nameText = (TextView) convertView.findViewById(R.id.store_name_text);
            itemHolder.stockText = (TextView) convertView.findViewById(R.id.stock_text);
            itemHolder.logoImage = (NetworkImageView) convertView.findViewById(R.id.icon_image);
            itemHolder.checkBox = (ImageButton) convertView.findViewById(R.id.check_box);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (StockItemHolder) convertView.getTag();
        }

        StockItem stockItem = (StockItem) getItem(position);
        StoreStockEntity stockEntity = stockItem.stockEntity;

        itemHolder.nameText.setText(stockEntity.getName());

        // A count of zero or below shows the no-stock text; a count of 5 is formatted into
        // mStockFmt as 5.
        if (stockEntity.getStockNumber() > 0) {
            itemHolder.stockText.setText(String.format(mStockFmt, stockEntity.getStockNumber()));
        } else {
            itemHolder.stockText.setText(R.string.gift_no_stock_text);
        }

        // Placeholder images are set before setImageUrl so they apply to this load.
        itemHolder.logoImage.setDefaultImageResId(R.drawable.logo_icon_default);
        itemHolder.logoImage.setErrorImageResId(R.drawable.logo_icon_default);
        itemHolder.logoImage.setImageUrl(UrlUtils.getImageUrl(stockEntity.getLogoUrl()), WMHImageLoader.getInstance(mContext).getImageLoader());
        // the row position is kept on the check box so the click selects that row
        itemHolder.checkBox.setTag(Integer.valueOf(position));
        itemHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the tag at click time, so a recycled view selects the
                // row it shows now.
                setCurrentItem((Integer) view.getTag());
            }
        });

        // Both branches set an image, because a recycled view may still show another row's check
        // state.
        if (mCurrentItem == position) {
            itemHolder.checkBox.setImageResource(R.drawable.checkbox_green_select);
        } else {
            itemHolder.checkBox.setImageResource(R.drawable.checkbox_green_default);
        }

        return convertView;
    }

    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderItemHolder itemHolder;
        if (convertView == null) {
            itemHolder = new HeaderItemHolder();
            convertView = mInflater.inflate(R.layout.gift_stock_header_item, parent, false);
            itemHolder.scoreText = (TextView) convertView.findViewById(R.id.score_text);
            itemHolder.logoImage = (NetworkImageView) convertView.findViewById(R.id.gift_icon_image);
            itemHolder.nameText = (TextView) convertView.findViewById(R.id.gift_name_text);
            itemHolder.needScoreText = (TextView) convertView.findViewById(R.id.need_score_text);
            itemHolder.introText = (TextView) convertView.findViewById(R.id.intro_text);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (HeaderItemHolder) convertView.getTag();
        }

        HeaderItem headerItem = (HeaderItem) getItem(position);
        itemHolder.scoreText.setText(headerItem.userInfoEntity.getCount());
        itemHolder.nameText.setText(headerItem.giftEntity.getName());
        // A positive discount price takes precedence over the normal score. With discountBean 30
        // and needScore 50 the row shows 30; with discountBean 0 it shows 50.
        if (headerItem.giftEntity.getDiscountBean() > 0) {
            itemHolder.needScoreText.setText(mContext.getString(R.string.gift_need_score_format,
                    headerItem.giftEntity.getDiscountBean()));
        } else {
            itemHolder.needScoreText.setText(mContext.getString(R.string.gift_need_score_format,
                    headerItem.giftEntity.getNeedScore()));
        }

        itemHolder.introText.setText(headerItem.giftEntity.getIntroduce());
        itemHolder.logoImage.setDefaultImageResId(R.drawable.gift_default_square);
        itemHolder.logoImage.setErrorImageResId(R.drawable.gift_default_square);
        itemHolder.logoImage.setImageUrl(UrlUtils.getImageUrl(headerItem.giftEntity.getLogoUrl()), WMHImageLoader.getInstance(mContext).getImageLoader());

        return convertView;
    }

    /**
     * Marker type; rows are told apart only by their subclass.
     */
    public static abstract class Row {
    }

    public static class StockItem extends Row {

        public boolean noticed = false;
        public StoreStockEntity stockEntity;

        public StockItem(StoreStockEntity entity) {
            stockEntity = entity;
        }
    }

    public static class HeaderItem extends Row {
        public UserInfoEntity userInfoEntity;
        public GiftEntity giftEntity;

        public HeaderItem(UserInfoEntity userInfo, GiftEntity gift) {
            userInfoEntity = userInfo;
            giftEntity = gift;
        }
    }

    /**
     * Caches the child views of one stock row so that a recycled row skips findViewById.
     */
    private final class StockItemHolder {
        TextView nameText;
        TextView stockText;
        NetworkImageView logoImage;
        ImageButton checkBox;
    }

    private final class HeaderItemHolder {
        TextView scoreText;
        NetworkImageView logoImage;
        TextView nameText;
        TextView needScoreText;
        TextView introText;
    }
}
