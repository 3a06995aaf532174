/*
 * Lists consumption bills from a BillRecordEntity. Each row shows the bill date, bill number,
 * store, amount paid and a status label. Rows are read from mBillList.getBillEntity(), and tapping
 * a row reports its position and bill to the registered listener.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.bill.BillEntity;
import com.selnelor.entity.bill.BillRecordEntity;
import com.selnelor.utils.TimeUtils;

public class BillRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    private BillRecordEntity mBillList;
    private String mRegexDate;
    /**
     * Status labels indexed directly by a bill's status, so every status must be a valid index
     * into the consume_state array.
     */
    private String[] mStates;

    public BillRecordAdapter(Context context, BillRecordEntity list) {
        mContext = context;
        mBillList = list;
        mRegexDate = TimeUtils.formatDate("yyyy年MM月");
        mStates = context.getResources().getStringArray(R.array.consume_state);
    }

    public void setList(BillRecordEntity list) {
        mBillList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_card_consume, parent, false);
            return new RecordViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecordViewHolder viewHolder = (RecordViewHolder) holder;
            final BillEntity entity = mBillList.getBillEntity().get(position);
        // A null bill returns early, leaving the holder as it was last bound.
        if (entity == null){
            return;
        }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the row is tapped, so a listener added after
                    // binding still receives the tap.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position,entity);
                    }
                }
            });
        String time = TimeUtils.formatDate(entity.getBillDate(), "yyyy.MM.dd HH:mm");
        viewHolder.tvDate.setText(time);
        viewHolder.tvCode.setText(entity.getBillNo());
        String storeTxt = "消费门店：" + entity.getStoreName();
        viewHolder.tvStore.setText(storeTxt);
        // The amount is formatted to two decimals, so a paid amount of 12.5 shows as
        // "消费金额：¥12.50".
        String pri = "消费金额：¥" + String.format("%.2f", entity.getPaidup());
        viewHolder.tvPrice.setText(pri);
        viewHolder.tvState.setText(mStates[entity.getStatus()]);

    }

    @NonNull
    private SpannableString getSpannableString(String text, String color) {
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan fs = new ForegroundColorSpan(Color.parseColor(color));
        ss.setSpan(fs, 5, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when either the record or its bill list is null, so a partly loaded record
        // shows an empty list.
        return mBillList == null ? 0 : mBillList.getBillEntity() == null ? 0 : mBillList.getBillEntity().size();
    }



    @Override
    public long getItemId(int position) {
        return 0;
    }

    public interface OnItemClickListener{
        void onItemClick(int pos, BillEntity entity);
        void onRegex();
    }

    OnItemClickListener mOnItemClickListener;
    /**
     * Holds a single listener; each call replaces the previous one.
     */
    public void addOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        TextView tvCode;
        TextView tvStore;
        TextView tvPrice;
        TextView tvState;

        public RecordViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_consume_date);
            tvCode = (TextView) itemView.findViewById(R.id.tv_consume_code);
            tvStore = (TextView) itemView.findViewById(R.id.tv_consume_store);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_consume_price);
            tvState = (TextView) itemView.findViewById(R.id.tv_consume_state);
        }
    }

}
