/*
 * Shows one card's header followed by its consumption records. Position 0 is the header, built
 * from the card entity with its name and remaining times, balance or days. Each later position
 * shows the record at position minus one. getItemViewType picks the row kind, onCreateViewHolder
 * builds the matching holder, and setList replaces the records and redraws.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.CardExpRecordEntity;
import com.selnelor.entity.MyCardEntity;
import com.selnelor.utils.TimeUtils;

import java.util.ArrayList;

/*** 卡项的消费记录和详情*/
public class MyCardUsedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MyCardUsedAdapter";

    private Context mContext;
    private MyCardEntity mCardEntity;
    private ArrayList<CardExpRecordEntity> mUsedList;
    /**
     * View type for the header row at position 0.
     */
    private final static int ITEM_TYPE_SPECIAL = 0;
    /**
     * View type for every record row.
     */
    private final static int ITEM_TYPE_COMMON = 1;

    public MyCardUsedAdapter(Context context,MyCardEntity cardEntity, ArrayList<CardExpRecordEntity> list) {
        mContext = context;
        mUsedList = list;
        mCardEntity = cardEntity;
    }

    /**
     * Replaces the records and redraws; a null list removes the header too, because getItemCount
     * then returns 0.
     */
    public void setList(ArrayList<CardExpRecordEntity> list) {
        mUsedList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the record type gets the header layout.
        if (viewType == ITEM_TYPE_COMMON) {
            return new RecordViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_card_used, parent, false));
        } else {
            return new SpecialViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_card_used_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecordViewHolder) {
            RecordViewHolder recordHolder = (RecordViewHolder) holder;
            // position 0 is the header
            final CardExpRecordEntity card = mUsedList.get(position - 1);
            recordHolder.tvDate.setText(card.getConsumeDate());
            recordHolder.tvCode.setText(card.getWorkNo());
            recordHolder.tvCardName.setText(card.getProjectName());
            // The deducted value depends on the card type: 0 shows the amount, 1 and 2 show the
            // score, and 4 shows nothing. Other types leave the field unchanged.
            switch (mCardEntity.getCardType()){
                case 0:
                    recordHolder.tvRecord.setText("-"+card.getAmount());
                    break;
                case 1:
                    recordHolder.tvRecord.setText("-"+card.getScore());
                    break;
                case 2:
                    recordHolder.tvRecord.setText("-"+card.getScore());
                    break;
                case 4:
                    recordHolder.tvRecord.setText("");
                    break;
            }

        } else {
            SpecialViewHolder specialHolder = (SpecialViewHolder) holder;
            String proName = mCardEntity.getCardName();
            specialHolder.tvProName.setText("卡项名称："+proName);
            // The card name is set first and then overwritten for types 0, 1, 2 and 4, so any
            // other type shows the name here.
            specialHolder.tvRemain.setText(proName);

            switch (mCardEntity.getCardType()){
                case 0:
                    specialHolder.tvRemain.setText("剩余次数："+mCardEntity.getRemainTimes());
                    break;
                case 1:
                    specialHolder.tvRemain.setText("剩余金额："+mCardEntity.getRemainScore());
                    break;
                case 2:
                    specialHolder.tvRemain.setText("剩余金额："+mCardEntity.getRemainScore());
                    break;
                case 4:
                    // The expiry date is read with the "yyyy-MM-dd" pattern and turned into a
                    // remaining-days string.
                    String days = TimeUtils.expireDays("yyyy-MM-dd", mCardEntity.getExpiryDate());
                    specialHolder.tvRemain.setText("剩余天数："+days);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row holds the header: 3 records give 4 rows, an empty list gives the header
        // alone, and a null list gives no rows.
        return mUsedList == null ? 0 : mUsedList.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0; ids only matter when stable ids are enabled.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, which is why record rows index the list at position minus
        // one.
        if (position == 0) {
            return ITEM_TYPE_SPECIAL;
        }
        return ITEM_TYPE_COMMON;
    }

    /**
     * Caches the four views of a record row.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate;
        TextView tvCode;
        TextView tvCardName;
        TextView tvRecord;

        public RecordViewHolder(View itemView) {
            super(itemView);

            tvDate = (TextView) itemView.findViewById(R.id.tv_used_date);
            tvCode = (TextView) itemView.findViewById(R.id.tv_used_code);
            tvCardName = (TextView) itemView.findViewById(R.id.tv_card_name);
            tvRecord = (TextView) itemView.findViewById(R.id.tv_used_record);

        }
    }


    /**
     * Caches the header row's name and remaining-value views.
     */
    public class SpecialViewHolder extends RecyclerView.ViewHolder {

        TextView tvProName;
        TextView tvRemain;

        public SpecialViewHolder(View itemView) {
            super(itemView);

            tvProName = (TextView) itemView.findViewById(R.id.tv_project_name);
            tvRemain = (TextView) itemView.findViewById(R.id.tv_remain_worth);

        }
    }
}
