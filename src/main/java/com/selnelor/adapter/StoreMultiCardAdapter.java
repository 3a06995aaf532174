/*
 * Fills the product grid inside a store card row. Each cell shows a center-cropped product image,
 * the product name and its price with a yen sign and two decimals. The list is held by reference
 * and can be replaced through setList.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.entity.ProductEntity;
import com.selnelor.utils.UrlUtils;

import java.util.List;

/**
 * 店铺详情中卡项 ---------详情适配器(子子布局)
 */

public class StoreMultiCardAdapter extends BaseAdapter {
    private static final String TAG = "StoreMultiCardAdapter";
    private Context mContext;
    private List<ProductEntity> details;

    public StoreMultiCardAdapter(Context context, List<ProductEntity> details) {
        this.mContext = context;
        this.details = details;
    }

    public void setList(List<ProductEntity> details){
        this.details = details;
        // Replaces the list reference and redraws every cell.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_multi_card_type_detail, null);
            holder = new CardViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        // details is non-null here, because getCount returns 0 while it is null.
        ProductEntity entity = details.get(position);
        if (entity != null) {
            Glide.with(mContext)
                    .load(UrlUtils.getImageUrl(entity.getPic()))
                    .centerCrop()
                    .placeholder(R.drawable.project_placeholder)
                    .error(R.drawable.project_placeholder)
                    .into(holder.cardPicture);
            holder.cardTitle.setText(entity.getPName());
            // A null price is shown as "¥0.00", and "12.5" becomes "¥12.50". A price that is not
            // numeric makes Double.valueOf throw NumberFormatException.
            holder.cardPrice.setText("\u00A5" + String.format("%.2f",Double.valueOf(entity.getPrice() == null ? "0" : entity.getPrice())));
        }
        return convertView;
    }

    public static class CardViewHolder {
        ImageView cardPicture;
        TextView cardTitle;
        TextView cardPrice;

        public CardViewHolder(View itemView) {
            cardPicture = (ImageView) itemView.findViewById(R.id.iv_card_picture);
            cardTitle = (TextView) itemView.findViewById(R.id.tv_card_title);
            cardPrice = (TextView) itemView.findViewById(R.id.tv_card_price);
        }
    }
}
