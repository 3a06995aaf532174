/*
 * A ListView adapter that shows discount entries as a name plus an info line. How the info appears
 * depends on the entry's state. getPos finds an entry's index by its type, and update writes a new
 * state and info at that index and redraws; a -1 from getPos makes update do nothing. The list
 * starts null, so setList must come before getItem, getPos or update.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.pay.DiscountInfoEntity;

import java.util.ArrayList;

public class DiscountAdapter extends BaseAdapter {
    private static final String TAG = "DiscountAdapter";

    private Context mContext;
    private ArrayList<DiscountInfoEntity> mDiscounts;

    public DiscountAdapter(Context context) {
        mContext = context;
    }


    public void setList(ArrayList<DiscountInfoEntity> discountInfos) {
        mDiscounts = discountInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDiscounts == null ? 0 : mDiscounts.size();
    }

    @Override
    public DiscountInfoEntity getItem(int position) {

        return mDiscounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so only new rows are inflated
        // and looked up.
        if (convertView == null) {
            //创建view
            convertView = View.inflate(mContext, R.layout.item_pay_discount, null);
            //优化
            holder = new ViewHolder(convertView);
            //打标记
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //根据Position得到对应的数据
        DiscountInfoEntity discount = mDiscounts.get(position);
        if (discount != null) {
            holder.tvName.setText(discount.getName());
            // States 1 and 4 show the info as real text; any other state, say 2, clears the text
            // and shows the info only as a hint.
            if (discount.getState() == 1 || discount.getState() == 4) {
                holder.tvTip.setText(discount.getInfo());
            } else {
                holder.tvTip.setHint(discount.getInfo());
                // Clearing the text matters for recycled rows: text left over from a state-1 row
                // would otherwise hide the hint.
                holder.tvTip.setText("");
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView tvName;
        TextView tvTip;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_discount_name);
            tvTip = (TextView) view.findViewById(R.id.tv_discount_tip);
        }
    }

    /**
     * position is expected to come from getPos; -1, meaning no entry matched, returns without
     * changes.
     */
    public void update(int position, int state, String content) {
        if (position == -1) {
            return;
        }
        mDiscounts.get(position).setInfo(content);
        mDiscounts.get(position).setState(state);
        notifyDataSetChanged();
    }

    /**
     * Scans from the start and returns the index of the first entry whose getType equals
     * discountId, or -1 when none matches.
     */
    public int getPos(int discountId) {
        int position = -1;
        for (int i = 0; i < mDiscounts.size(); i++) {
            if (mDiscounts.get(i).getType() == discountId) {
                position = i;
                break;
            }
        }

        return position;
    }
}
