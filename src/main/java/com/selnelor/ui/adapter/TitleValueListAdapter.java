package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.store.DetailDataEntity;

import java.util.ArrayList;

/**
 * Detail rows of a product or project: a title and its value on each row.
 */
public class TitleValueListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<DetailDataEntity> mDatas;

    public TitleValueListAdapter(Context context, ArrayList<DetailDataEntity> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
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
            convertView = mInflater.inflate(R.layout.title_value_list_item, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.valueText = (TextView) convertView.findViewById(R.id.value_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DetailDataEntity data = mDatas.get(position);
        holder.titleText.setText(data.getTitle());
        holder.valueText.setText(data.getValue());
        return convertView;
    }

    class ViewHolder {
        TextView titleText;
        TextView valueText;
    }
}
