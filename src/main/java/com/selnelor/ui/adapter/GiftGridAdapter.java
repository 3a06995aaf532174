/*
 * Shows gifts in a grid, one cell per GiftEntity in the caller's list. Each cell either takes the
 * ViewHolder from a recycled cell's tag or inflates and tags a new one. It then loads the gift
 * logo through the shared Volley loader and shows the gift's name and price, with a struck-through
 * original price when a discount is set.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.gift.GiftEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.List;

public class GiftGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<GiftEntity> mGifts;
    private ImageLoader mImageLoader;

    public GiftGridAdapter(Context context, List<GiftEntity> gifts) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mGifts = gifts;
        mImageLoader = WMHImageLoader.getInstance(mContext.getApplicationContext()).getImageLoader();
    }

    @Override
    public int getCount() {
        return mGifts.size();
    }

    @Override
    public Object getItem(int position) {
        return mGifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder itemHoleder;

        if (null == convertView) {
            itemHoleder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.gift_item, parent, false);
            itemHoleder.iconImage = (NetworkImageView) convertView
                    .findViewById(R.id.gift_icon_image);
            itemHoleder.contentText = (TextView) convertView
                    .findViewById(R.id.gift_content_text);
            itemHoleder.newPriceText = (TextView) convertView
                    .findViewById(R.id.gift_new_price_text);
            itemHoleder.oldPriceText = (TextView) convertView
                    .findViewById(R.id.gift_old_price_text);

            convertView.setTag(itemHoleder);
        } else {
            itemHoleder = (ViewHolder) convertView.getTag();
        }

        // Reads mGifts directly instead of going through getItem, which returns the same element.
        GiftEntity entity = mGifts.get(position);
        // The same icon placeholder is used while loading and when the load fails.
        itemHoleder.iconImage.setDefaultImageResId(R.drawable.gift_default_icon);
        itemHoleder.iconImage.setErrorImageResId(R.drawable.gift_default_icon);
        itemHoleder.iconImage.setImageUrl(
                UrlUtils.getImageUrl(entity.getLogoUrl()), mImageLoader);

        itemHoleder.contentText.setText(entity.getName());

        // A positive discount becomes the current price, with the needed score shown struck
        // through as the old price. For example, a discount of 80 and a need of 100 show 80 and a
        // crossed-out 100. A discount of zero or below shows only the needed score.
        if (entity.getDiscountBean() > 0) {
            itemHoleder.newPriceText
                    .setText(String.valueOf(entity.getDiscountBean()));
            // 设置老价格的显示
            itemHoleder.oldPriceText.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // setFlags above replaces all of the paint's flags with strike-through plus
            // anti-alias. The flag stays on a recycled cell, but the old price is made visible
            // only in this branch.
            itemHoleder.oldPriceText.setText(String.valueOf(entity
                    .getNeedScore()));
            itemHoleder.oldPriceText.setVisibility(View.VISIBLE);
        } else {
            // GONE frees the old price's space in the layout, as well as hiding any strike-through
            // left from a previous discounted gift.
            itemHoleder.oldPriceText.setVisibility(View.GONE);
            itemHoleder.newPriceText
                    .setText(String.valueOf(entity.getNeedScore()));
        }

        return convertView;
    }

    /**
     * Views of one grid cell, cached in the cell's tag so recycled cells skip findViewById.
     */
    class ViewHolder {
        private NetworkImageView iconImage;
        private TextView contentText;
        private TextView newPriceText;
        private TextView oldPriceText;
    }
}
