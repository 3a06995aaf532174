/*
 * Lists payment options in a ListView, one row per PayInfoEntity with a type logo, its name and a
 * check mark. One checked position is kept in mCurrPos; checkItem moves it and redraws, and
 * getCheckItem returns the type of the checked entry.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.pay.PayInfoEntity;

import java.util.ArrayList;

/**
 * 支付方式列表Adapter
 *
 */
public class PayTypeListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PayInfoEntity> mPayTypes;
    /**
     * Starts at 0, so the first entry appears checked before any call to checkItem; getCheckItem
     * therefore needs a non-empty list.
     */
    private int mCurrPos;

    public PayTypeListAdapter(Context context, ArrayList<PayInfoEntity> list) {
        mContext = context;
        mPayTypes = list;
    }

    @Override
    public int getCount() {
        return mPayTypes == null ? 0 : mPayTypes.size();
    }

    @Override
    public PayInfoEntity getItem(int i) {
        return mPayTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent but without attaching lets the row take layout params from
            // the list view.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_pay_type_list, viewGroup, false);
            holder.payCheck = (ImageView) view.findViewById(R.id.iv_pay_type_check);
            holder.payNameTv = (TextView) view.findViewById(R.id.tv_pay_name);
            holder.payTypeIv = (ImageView) view.findViewById(R.id.iv_logo_pay_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        PayInfoEntity bean = mPayTypes.get(position);
        if (bean != null) {
            // Type 1 picks the first logo; any other type value gets the second.
            holder.payTypeIv.setImageResource(bean.getType() == 1 ? R.drawable.logo_weixin_pay : R.drawable.logo_alipay);
            holder.payNameTv.setText(bean.getName());
            // Only the row at mCurrPos shows the checked icon, so a full redraw is what moves the
            // check.
            holder.payCheck.setImageResource(mCurrPos == position ? R.drawable.icon_checked : R.drawable.icon_not_check);
        }
        return view;
    }

    /**
     * 选中条目（实时刷新ListView）
     * @param position
     */
    public void checkItem(int position) {
        // Skips the redraw when the already checked row is chosen again.
        if (mCurrPos != position) {
            mCurrPos = position;
            notifyDataSetChanged();
        }
    }

    /**
     * 获得所选支付类型
     * @return
     */
    public int getCheckItem() {
        return getItem(mCurrPos).getType();
    }

    static class ViewHolder {
        ImageView payTypeIv;
        ImageView payCheck;
        TextView payNameTv;
    }
}
