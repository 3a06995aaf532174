/*
 * Fills a grid of time slots, where each TimeItem gives a time label, a discount flag and an order
 * state string. getView picks the cell's look from that state: "0" shows an unavailable cell, "2"
 * an unavailable cell with the ordered marker, and any other state a selectable cell. A selectable
 * cell is highlighted when its position equals mCurrentItem. setCurrentItem accepts a position
 * only when its state is "1" and clears the selection otherwise, so only such slots can become
 * current. The adapter keeps its own list of items, refilled by setTimeItems.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.R;

import java.util.ArrayList;
import java.util.List;

public class TimeGirdAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private int mCurrentItem = -1;//默认不选中
    private int mCantSelectColor;
    private int mCanSelectColor;
    private int mSelectedColor;
    private int mStateSelectedColor;
    private int mStateCantSelectColor;
    /**
     * A separate ArrayList filled in the constructor and in setTimeItems; later changes to the
     * caller's list do not change the grid's size, though the TimeItem objects themselves are
     * shared.
     */
    private List<TimeItem> mTimeItems;

    public static class TimeItem {
        public String time;
        public boolean haveDiscount = false;
        /**
         * "0" is the default state, which getView draws as an unavailable cell.
         */
        public String orderState = "0";
    }

    public TimeGirdAdapter(Context context, List<TimeItem> timeItems) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mCantSelectColor = mContext.getResources().getColor(R.color.time_cant_select_item_bg);
        mSelectedColor = mContext.getResources().getColor(R.color.time_select_item_bg);
        mCanSelectColor = mContext.getResources().getColor(R.color.time_default_item_bg);
        mStateSelectedColor = mContext.getResources().getColor(R.color.white);
        mStateCantSelectColor = mContext.getResources().getColor(R.color.red);
        mTimeItems = new ArrayList<TimeItem>();
        mTimeItems.clear();
        // Copies the item references in the caller's order.
        mTimeItems.addAll(timeItems);
    }

    public void setTimeItems(List<TimeItem> timeItems) {
        mTimeItems.clear();
        mTimeItems.addAll(timeItems);
        // The old index pointed into the replaced list, so the selection is cleared to -1 before
        // redrawing.
        mCurrentItem = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTimeItems == null ? 0 : mTimeItems.size();
    }

    public void setCurrentItem(int position) {
        // Reads the state at the requested position, and an index outside the list throws from
        // get. For example, a slot with state "1" at position 3 sets mCurrentItem to 3, while a
        // slot with state "2" clears it to -1.
        TimeItem lastItem = mTimeItems.get(position);
        if ("1".equals(lastItem.orderState)) {
            mCurrentItem = position;
        } else {
            mCurrentItem = -1;
        }

        notifyDataSetChanged();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    @Override
    public Object getItem(int position) {
        return mTimeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder itemHoleder = null;
        if (convertView == null) {
            itemHoleder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.time_grid_item, parent, false);
            itemHoleder.iconImage = (ImageView) convertView.findViewById(R.id.time_order_image);
            itemHoleder.orderView = convertView.findViewById(R.id.time_order_layout);
            itemHoleder.orderStateText = (TextView) convertView.findViewById(R.id.time_order_state_text);
            itemHoleder.timeText = (TextView) convertView.findViewById(R.id.time_text);
            itemHoleder.butterflyImage = (ImageView) convertView.findViewById(R.id.butterfly_image);
            itemHoleder.contentView = (RelativeLayout) convertView.findViewById(R.id.time_gird_content_layout);
            convertView.setTag(itemHoleder);
        } else {
            itemHoleder = (ViewHolder) convertView.getTag();
        }

        TimeItem item = mTimeItems.get(position);
        itemHoleder.timeText.setText(item.time);

        // The branch order matters: states "0" and "2" are checked before the selection, so such a
        // slot never shows as selected even if its position equals mCurrentItem.
        if ("0".equals(item.orderState)) {
            itemHoleder.contentView.setBackgroundColor(mCantSelectColor);
            itemHoleder.orderView.setVisibility(View.INVISIBLE);
            itemHoleder.timeText.setTextColor(mContext.getResources().getColor(R.color.time_default_text));
        } else if ("2".equals(item.orderState)) {
            itemHoleder.contentView.setBackgroundColor(mCantSelectColor);
            itemHoleder.timeText.setTextColor(mContext.getResources().getColor(R.color.time_default_text));
            // Unlike state "0", the order overlay stays visible here, with the ordered icon and
            // its text in mStateCantSelectColor.
            itemHoleder.orderView.setVisibility(View.VISIBLE);
            itemHoleder.iconImage.setImageResource(R.drawable.icon_orderd);
            itemHoleder.orderStateText.setTextColor(mStateCantSelectColor);
            itemHoleder.orderStateText.setText(R.string.time_have_order_text);
        } else if (position == mCurrentItem) {
            itemHoleder.contentView.setBackgroundColor(mSelectedColor);
            itemHoleder.orderView.setVisibility(View.VISIBLE);
            itemHoleder.iconImage.setImageResource(R.drawable.time_order_img);
            itemHoleder.orderStateText.setTextColor(mStateSelectedColor);
            itemHoleder.orderStateText.setText(R.string.time_order_text);
            itemHoleder.timeText.setTextColor(mContext.getResources().getColor(R.color.time_item_select_text));
        } else {
            itemHoleder.contentView.setBackgroundColor(mCanSelectColor);
            itemHoleder.orderView.setVisibility(View.INVISIBLE);
            itemHoleder.timeText.setTextColor(mContext.getResources().getColor(R.color.time_default_text));
        }

        // The discount marker is set on every bind for the same recycling reason, and it does not
        // depend on the order state.
        if (item.haveDiscount) {
            itemHoleder.butterflyImage.setVisibility(View.VISIBLE);
        } else {
            itemHoleder.butterflyImage.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        private RelativeLayout contentView;
        private ImageView iconImage;
        private View orderView;
        private TextView orderStateText;
        private TextView timeText;
        private ImageView butterflyImage;
    }
}
