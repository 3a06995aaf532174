/*
 * Adapter for a list that mixes selectable text rows with header and footer rows. getItemViewType
 * sorts each Row into one of three types, and getView sends it to the matching builder. Header and
 * footer rows inflate fixed layouts and are disabled through isEnabled, so they cannot be clicked.
 * A text row shows its entity name and makes its state image visible only when the string form of
 * the entity's value equals the value passed to setSelectValue.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.ListEntity;

import java.util.ArrayList;

public class TextListAdapter extends BaseAdapter {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;

    /**
     * Must match the three types getItemViewType returns, so recycled views are only reused for
     * rows of the same type.
     */
    private final int MAX_TYPE = 3;

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<Row> mItems;
    /**
     * Compared with String.valueOf(entity.getValue()); the empty default marks no row unless some
     * value's string form is empty.
     */
    private String mSelectValue = "";

    public static abstract class Row {
    }

    public static class ListItem extends Row {
        public ListEntity entity;

        public ListItem(ListEntity entity) {
            this.entity = entity;
        }
    }

    public static class HeaderItem extends Row {
    }

    public static class FooterItem extends Row {
    }

    public TextListAdapter(Context context, ArrayList<Row> items) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mItems = items;
    }

    /**
     * Only stores the value; rows already on screen keep their marker until they are bound again,
     * for example after notifyDataSetChanged.
     */
    public void setSelectValue(String value) {
        mSelectValue = value;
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
    public int getItemViewType(int position) {
        // Any Row that is neither a ListItem nor a HeaderItem, including a FooterItem, falls
        // through to TYPE_FOOTER.
        return getItem(position) instanceof ListItem ? TYPE_ITEM
                : (getItem(position) instanceof HeaderItem ? TYPE_HEADER : TYPE_FOOTER);
    }

    @Override
    public int getViewTypeCount() {
        return MAX_TYPE;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only TYPE_ITEM rows stay enabled, so header and footer rows do not respond to clicks.
        return TYPE_HEADER != getItemViewType(position) && TYPE_FOOTER != getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM:
                view = getListItemView(position, convertView, parent);
                break;
            case TYPE_HEADER:
                view = getHeaderView(position, convertView, parent);
                break;
            case TYPE_FOOTER:
                view = getFooterView(position, convertView, parent);
                break;

        }
        return view;
    }

    /**
     * Header rows carry no data, so a recycled view is returned unchanged and the position is not
     * used.
     */
    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.empty_header_item, parent, false);
        }

        return convertView;
    }

    private View getFooterView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.empty_footer_item, parent, false);
        }
        return convertView;
    }

    private View getListItemView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.text_item, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.state_image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ListItem item = (ListItem) getItem(position);
        ListEntity entity = item.entity;
        // TextUtils.equals accepts null, so a null selected value simply matches no row.
        if (TextUtils.equals(mSelectValue, String.valueOf(entity.getValue()))) {
            holder.stateImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so the row layout does not shift
            // between marked and unmarked rows.
            holder.stateImage.setVisibility(View.INVISIBLE);
        }
        holder.textView.setText(entity.getName());
        return convertView;
    }

    class Holder {
        TextView textView;
        ImageView stateImage;
    }
}
