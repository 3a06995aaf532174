/*
 * Adapts a list of AddressEntity to one-line text rows, each showing the entity's area name. Rows
 * are recycled by keeping their TextView in the row's tag.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.AddressEntity;

import java.util.ArrayList;

/**
 * Province, city or area names of the current level of the address picker.
 */
public class AddressListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference, so changes to it need notifyDataSetChanged before
     * they show.
     */
    private ArrayList<AddressEntity> mAddresses;

    public AddressListAdapter(Context context, ArrayList<AddressEntity> addresses) {
        mInflater = LayoutInflater.from(context);
        mAddresses = addresses;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a row.
        return mAddresses == null ? 0 : mAddresses.size();
    }

    @Override
    public Object getItem(int position) {
        return mAddresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.text_item, parent, false);
            textView = (TextView) convertView.findViewById(R.id.text);
            // 只显示名称, 不显示选中标记
            convertView.findViewById(R.id.state_image).setVisibility(View.GONE);
            // The state image is hidden only when a row is first inflated; recycled rows keep it
            // hidden because nothing here shows it again.
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(mAddresses.get(position).getArea());
        return convertView;
    }
}
