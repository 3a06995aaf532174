/*
 * Shows each entry of a string map as one text row. The key and its value are merged through a
 * format string resource, and the result is passed with a shared colour span to
 * WmhTextUtils.getSpanText. The key order is fixed once in the constructor from the map's key set,
 * while values are looked up in the live map each time a row is bound.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.utils.WmhTextUtils;

import java.util.Map;

public class StringMapListAdapter extends BaseAdapter {

    private Map<String, String> mStringMap;
    private String[] mKeys;
    private Context mContext;
    private LayoutInflater mInflater;
    private ForegroundColorSpan mColorSpan;
    private String format;

    public StringMapListAdapter(Context context, Map<String, String> map) {
        this.mStringMap = map;
        this.mContext = context;
        // Snapshot of the keys in the map's own iteration order; keys added to the map later get
        // no rows, and the row count stays this array's length.
        mKeys = mStringMap.keySet().toArray(new String[0]);
        mInflater = LayoutInflater.from(mContext);
        format = mContext.getString(R.string.string_map_format);
        int spanColor = mContext.getResources().getColor(R.color.map_string_lsit_title_text);
        mColorSpan = new ForegroundColorSpan(spanColor);
    }

    @Override
    public int getCount() {
        return mKeys.length;
    }

    @Override
    public Object getItem(int position) {
        return mKeys[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder itemHolder;
        if (convertView == null) {
            itemHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.string_map_list_item, parent, false);
            itemHolder.textView = (TextView) convertView.findViewById(R.id.string_text);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }

        String key = mKeys[position];
        String value = mStringMap.get(key);
        // The key fills the first format argument and the value the second; a key mapped to null
        // is printed by String.format as the text null.
        String content = String.format(format, key, value);
        itemHolder.textView.setText(WmhTextUtils.getSpanText(content, mColorSpan));

        return convertView;
    }

    class ViewHolder {
        TextView textView;
    }
}
