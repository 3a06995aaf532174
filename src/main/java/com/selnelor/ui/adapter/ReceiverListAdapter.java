package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.gift.ReceiverEntity;

import java.util.ArrayList;

/**
 * Saved receivers: name, phone and the full address on each row.
 */
public class ReceiverListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<ReceiverEntity> mReceivers;

    public ReceiverListAdapter(Context context, ArrayList<ReceiverEntity> receivers) {
        mInflater = LayoutInflater.from(context);
        mReceivers = receivers;
    }

    @Override
    public int getCount() {
        return mReceivers == null ? 0 : mReceivers.size();
    }

    @Override
    public Object getItem(int position) {
        return mReceivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.receiver_list_item, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.receiver_name_text);
            holder.phoneText = (TextView) convertView.findViewById(R.id.receiver_phone_text);
            holder.addressText = (TextView) convertView.findViewById(R.id.receiver_address_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReceiverEntity receiver = mReceivers.get(position);
        holder.nameText.setText(receiver.getReceiver());
        holder.phoneText.setText(receiver.getMobile());
        holder.addressText.setText(receiver.getProvince() + receiver.getCity()
                + (receiver.getArea() == null ? "" : receiver.getArea()) + receiver.getDetailAddress());
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        TextView phoneText;
        TextView addressText;
    }
}
