/*
 * Adapts a list of DiscountInfoEntity to one-line text rows showing only each discount's name. It
 * uses the text_item layout with its state image hidden, and recycles rows by keeping the TextView
 * in the row's tag.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.pay.DiscountInfoEntity;

import java.util.ArrayList;

/**
 * Spinner adapter of the discount types that can still be chosen for an order; shows each name.
 */
public class DiscountSelectAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<DiscountInfoEntity> mDiscounts;

    public DiscountSelectAdapter(Context context, ArrayList<DiscountInfoEntity> discounts) {
        mInflater = LayoutInflater.from(context);
        mDiscounts = discounts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not reached for it.
        return mDiscounts == null ? 0 : mDiscounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mDiscounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.text_item, parent, false);
            textView = (TextView) convertView.findViewById(R.id.text);
            // Hidden only on first inflation; a recycled row keeps it hidden since nothing here
            // makes it visible.
            convertView.findViewById(R.id.state_image).setVisibility(View.GONE);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(mDiscounts.get(position).getName());
        return convertView;
    }
}
