package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

/**
 * Gift logos of one exchange record, shown side by side in a horizontal list.
 */
public class GiftImageAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<String> mUrls;

    public GiftImageAdapter(Context context, ArrayList<String> urls) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mUrls = urls;
    }

    @Override
    public int getCount() {
        return mUrls == null ? 0 : mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NetworkImageView imageView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gift_image_item, parent, false);
            imageView = (NetworkImageView) convertView.findViewById(R.id.gift_image);
            imageView.setDefaultImageResId(R.drawable.main_page_adv_default);
            imageView.setErrorImageResId(R.drawable.main_page_adv_fail);
            convertView.setTag(imageView);
        } else {
            imageView = (NetworkImageView) convertView.getTag();
        }
        imageView.setImageUrl(UrlUtils.getImageUrl(mUrls.get(position)),
                WMHImageLoader.getInstance(mContext).getImageLoader());
        return convertView;
    }
}
