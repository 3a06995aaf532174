/*
 * Adapter for treatment-card rows, built from a list of CardProjectBean.TreatmentDetail items. It
 * uses the inflate-once, tag-a-holder pattern for recycled views. setList swaps the list reference
 * and redraws, and a null list gives no rows. getView inflates or reuses the row layout and its
 * CardViewHolder.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.CardProjectBean;

import java.util.List;

public class TreatmentCardAdapter extends BaseAdapter
{

    private static final String TAG = "TreatmentCardAdapter";

    private List<CardProjectBean.TreatmentDetail> details;
    private Context mContext;

    public TreatmentCardAdapter(Context context, List<CardProjectBean.TreatmentDetail> data)
    {
        mContext = context;
        details = data;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so the caller's later changes show
     * after the next notify.
     */
    public void setList(List<CardProjectBean.TreatmentDetail> data)
    {
        details = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null list gives zero rows, so the adapter can be built before data arrives.
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CardViewHolder holder = null;

        // A recycled row already carries its CardViewHolder in the tag, so the view lookups run
        // only on first inflate.
        if(convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.item_treatment_card_type, null);
            holder = new CardViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (CardViewHolder) convertView.getTag();
        }

        return convertView;
    }


    /**
     * Holds the five text views of one card row, found once when the row is inflated.
     */
    public static class CardViewHolder
    {

        TextView cardName;
        TextView cardPrice;
        TextView remainCount;  // 剩余次数
        TextView singlePrice;  // 单次价格
        TextView openDate;

        public CardViewHolder(View v)
        {
            cardName = (TextView) v.findViewById(R.id.tv_treatment_card_name);
            cardPrice = (TextView) v.findViewById(R.id.tv_treatment_card_price);
            remainCount = (TextView) v.findViewById(R.id.tv_treatment_card_remain_count);
            singlePrice = (TextView) v.findViewById(R.id.tv_treatment_card_single_price);
            openDate = (TextView) v.findViewById(R.id.tv_treatment_card_open_date);
        }
    }

}
