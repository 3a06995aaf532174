/*
 * Adapts a list of DiscountInfoEntity to item_pay_discount rows, showing each discount's name and
 * info text. Each inflated row carries a ViewHolder in its tag, so a recycled row reuses its two
 * TextViews instead of looking them up again.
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
 * Discount types offered in the bottom dialog of the place-order screen: name and info.
 */
public class DialogDiscountListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held by reference; a null list counts as empty in getCount, so no row is requested.
     */
    private ArrayList<DiscountInfoEntity> mDiscounts;

    public DialogDiscountListAdapter(Context context, ArrayList<DiscountInfoEntity> discounts) {
        mInflater = LayoutInflater.from(context);
        mDiscounts = discounts;
    }

    @Override
    public int getCount() {
        return mDiscounts == null ? 0 : mDiscounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mDiscounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and shift when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_pay_discount, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_discount_name);
            holder.tipText = (TextView) convertView.findViewById(R.id.tv_discount_tip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DiscountInfoEntity discount = mDiscounts.get(position);
        holder.nameText.setText(discount.getName());
        holder.tipText.setText(discount.getInfo());
        return convertView;
    }

    /**
     * Non-static inner class holding the two TextViews found when the row was inflated.
     */
    class ViewHolder {
        TextView nameText;
        TextView tipText;
    }
}
