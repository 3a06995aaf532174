/*
 * Lists card usage records from a UsedEntity, one row per entry of its getResponseSheetInfoVo
 * list. Each row shows date, work number, store, amount spent and a status label. Status labels
 * come from the used_state string array, loaded once in the constructor and picked by the entry's
 * numeric status. setList swaps the whole entity and redraws, and a tap on a row passes its
 * position and entry to the listener if one is set.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.UsedEntity;
import com.selnelor.utils.TimeUtils;

public class UsedRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private static final String TAG = "UsedRecordAdapter";

    /**
     * Row taps reach onItemClick; onRegex is not called from within this adapter.
     */
    public interface OnItemClickListener
    {
        void onRegex();

        void onItemClick(int position,UsedEntity.UsedBean entity);
    }

    private Context mContext;
    private UsedEntity mUsedList;
    private OnItemClickListener mOnItemClickListener;
    private String mRegexDate;
    private String[] mStates;

    public UsedRecordAdapter(Context context, UsedEntity entity)
    {
        mContext = context;
        mUsedList = entity;
        mRegexDate = TimeUtils.formatDate("yyyy年MM月");
        mStates = context.getResources().getStringArray(R.array.used_state);
    }

    public void setList(UsedEntity entity)
    {
        mUsedList = entity;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new RecordViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_card_used,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        RecordViewHolder recordHolder = (RecordViewHolder) holder;
        // getItemCount returns zero whenever the entity or its list is null, so this lookup only
        // runs on an existing list. A null entry is skipped without touching the row's views.
        final UsedEntity.UsedBean entity = mUsedList.getResponseSheetInfoVo().get(position);
        if(entity != null)
        {
            recordHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(mOnItemClickListener != null)
                    {
                        mOnItemClickListener.onItemClick(position,entity);
                    }
                }
            });
            recordHolder.tvDate.setText(entity.getConsumeDate());
            recordHolder.tvCode.setText(entity.getWorkNo());
            String store = "护理门店：" + entity.getStoreName();
            recordHolder.tvStore.setText(store);
            // 消费金额
            String priceTxt = "消费金额："+"¥"+String.format("%.2f",entity.getNursetotal());
            recordHolder.tvPrice.setText(priceTxt);
            // The status number indexes mStates directly and must lie from 0 to the array length
            // minus one, or ArrayIndexOutOfBoundsException is thrown. Example: status 1 shows the
            // second used_state label.
            recordHolder.tvState.setText(mStates[entity.getStatus()]);
        }
    }

    /**
     * Colours the text from index 5 to the end, leaving a five-character prefix in the default
     * colour. Content shorter than five characters makes setSpan throw, and Color.parseColor
     * throws IllegalArgumentException on a colour string it cannot parse.
     */
    @NonNull
    private SpannableString getSpannableString(String content, String color)
    {
        SpannableString string = new SpannableString(content);
        string.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 5, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return string;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public int getItemCount()
    {
        // Zero rows when either the entity or its list is null, so onBindViewHolder never runs
        // without data.
        return  (mUsedList != null && mUsedList.getResponseSheetInfoVo() != null) ? mUsedList.getResponseSheetInfoVo().size() : 0;
    }

    public void addOnItemClickListener(OnItemClickListener l)
    {
        mOnItemClickListener = l;
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvDate; // 时间
        TextView tvCode; // 单号
        TextView tvStore;// 门店
        TextView tvPrice;// 资金额
        TextView tvState;// 状态

        public RecordViewHolder(View itemView)
        {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_used_date);
            tvCode = (TextView) itemView.findViewById(R.id.tv_used_code);
            tvStore = (TextView) itemView.findViewById(R.id.tv_used_store);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_used_price);
            tvState = (TextView) itemView.findViewById(R.id.tv_used_state);
        }
    }

}
