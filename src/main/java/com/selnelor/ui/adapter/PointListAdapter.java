/*
 * Shows a points history: header rows with a total (FrameItem) and entry rows with one point event
 * each (ListItem), in separate layouts reused through tagged holders. The caller orders the rows
 * in the list. getItemViewType picks the kind, and getView hands it to getHeaderView or
 * getItemView. Rows are display-only.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.PointEntity;

import java.util.List;

public class PointListAdapter extends BaseAdapter {
    public static final int TYPE_BEANS  = 0;
    public static final int TYPE_ITEM   = 1;
    private final int MAX_TYPE = 2;
    
    private Context mContext;
    private List<Row> mPointItems;
    private LayoutInflater mInflater;
    
    public PointListAdapter(Context context, List<Row> beans) {
        mContext = context;
        mPointItems = beans;
        mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getItemViewType(int position) {
        // Only ListItem maps to TYPE_ITEM; any other Row is treated as a header and cast to
        // FrameItem.
        Row item = (Row) getItem(position);
        return item instanceof ListItem ? TYPE_ITEM : TYPE_BEANS;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_TYPE;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list does not react to taps or selection.
        return false;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return mPointItems == null ? 0 : mPointItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mPointItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        View view = null;
        switch (itemType) {
            case TYPE_BEANS:
                view = getHeaderView(position, convertView, parent);
                break;
            case TYPE_ITEM:
                view = getItemView(position, convertView, parent);
                break;
            // getItemViewType returns only the two types, so this branch is never taken.
            default:
                break;
        }
        return view;
    }

    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headHolder;
        if (convertView == null) {
            headHolder = new HeaderHolder();
            convertView = mInflater.inflate(R.layout.point_detail_frame, parent, false);
            headHolder.pointTotal = (TextView) convertView.findViewById(R.id.point_detail_total_point);
            convertView.setTag(headHolder);
        } else {
            headHolder = (HeaderHolder) convertView.getTag();
        }
        // The total is shown exactly as the caller's string, with no formatting.
        String beans = ((FrameItem)getItem(position)).beans;
        headHolder.pointTotal.setText(beans);
        return convertView;
    }
    
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHoleder;
        if (convertView == null) {
            itemHoleder = new ItemHolder();
            convertView = mInflater.inflate(R.layout.point_detail_item, parent, false);
            itemHoleder.timeText = (TextView) convertView.findViewById(R.id.point_item_time_text);
            itemHoleder.contentText = (TextView) convertView.findViewById(R.id.point_item_content_text);
            itemHoleder.countText = (TextView) convertView.findViewById(R.id.point_item_count_text);
            convertView.setTag(itemHoleder);
        } else {
            itemHoleder = (ItemHolder) convertView.getTag();
        }
        PointEntity point = ((ListItem)getItem(position)).pointEntity;
        
        itemHoleder.contentText.setText(point.getEvent());
        itemHoleder.timeText.setText(point.getDateTime());
        // The score string is parsed as a long, so a value that is not a number throws
        // NumberFormatException. "5" is above zero and goes through the expense_card_integral
        // format. "0" or "-3" is shown as is.
        if (Long.parseLong(point.getScoreNum()) > 0) {
            itemHoleder.countText.setText(String.format(mContext.getString(R.string.expense_card_integral), point.getScoreNum()));
        } else {
            itemHoleder.countText.setText(point.getScoreNum());
        }
        return convertView;
    }
    
    /**
     * Common type for header and entry rows in the one list.
     */
    public static abstract class Row {}

    public static class FrameItem extends Row {
        public String beans;
        
        public FrameItem(String beans) {
            super();
            this.beans = beans;
        }
    }
    
    public static class ListItem extends Row {
        public PointEntity pointEntity;
        
        public ListItem(PointEntity pointEntity) {
            super();
            this.pointEntity = pointEntity;
        }
    }
    
    private final class HeaderHolder {
        public TextView pointTotal;
    }
    
    private final class ItemHolder {
        public TextView timeText;
        public TextView contentText;
        public TextView countText;
    }
}
