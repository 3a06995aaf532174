/*
 * Fills a ListView where row i shows entry i of the gift_standard string-array resource as its
 * description, beside string i of the supplied list as its value. The row count follows the list,
 * so the resource array must have at least as many entries as the list has. The list is held by
 * reference, and setList only calls notifyDataSetChanged to redraw after the caller has changed
 * that list.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品标准适配器
 */
public class GiftStandardAdapter extends BaseAdapter {
    private static final String TAG = "StoreListAdapter";
    private Context mContext;
    private List<String> mStoreList;
    private String[] mGiftStandardDesc;

    public GiftStandardAdapter(Context context, ArrayList<String> mess) {
        mContext = context;
        // Loaded once; indexed by row position in getView.
        mGiftStandardDesc = mContext.getResources().getStringArray(R.array.gift_standard);
        mStoreList = mess;
    }

    public void setList(){
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mStoreList == null ? 0 : mStoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StoreViewHolder viewHolder;
        // A new row is inflated only when there is no view to reuse; the holder rides on the
        // view's tag so reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_gift_standard, null);
            viewHolder = new StoreViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StoreViewHolder) convertView.getTag();
        }

        String level = mStoreList.get(position);
        // A position past the end of the resource array throws ArrayIndexOutOfBoundsException.
        viewHolder.tv_standard_desc.setText(mGiftStandardDesc[position]);
        // A null or empty value leaves tv_standard's current text as it is.
        if (!TextUtils.isEmpty(level)) {
            viewHolder.tv_standard.setText(level);
        }

        return convertView;
    }


    public static class StoreViewHolder {
        TextView tv_standard_desc,tv_standard;

        public StoreViewHolder(View root) {
            tv_standard_desc = (TextView) root.findViewById(R.id.tv_standard_desc);
            tv_standard = (TextView) root.findViewById(R.id.tv_standard);
        }
    }

}
