/*
 * Lists friends' earnings in a RecyclerView, one row per FriendsProfitEntity. Each row shows a
 * rounded avatar loaded by Glide, the name, the paid-up amount and the deduct amount, with the
 * deduct number drawn in a highlight color. The first three rows also get a rank badge. setList
 * replaces the list and redraws everything. A tap on a row passes its entity to the listener set
 * by addOnListener.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.StringUtils;
import com.selnelor.entity.FriendsProfitEntity;
import com.selnelor.ui.widget.GlideRoundTransform;
import com.selnelor.utils.UrlUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 好友收益stat
 */
public class StatisticAdapter extends RecyclerView.Adapter<StatisticAdapter.GroupViewHolder> {

    private static final String    TAG             = "StatisticAdapter";

    private Context                mContext;

    private List<FriendsProfitEntity> mList;

    private OnListener             mListener;

    /**
     * Always prints two decimals, so 3 becomes "3.00" and 12.5 becomes "12.50".
     */
    private final DecimalFormat    mFormat;

    private String                 mFriendBillStr;

    private String                 mProfitStr;

    /**
     * Resolved once in the constructor and used only as the span color for the deduct number.
     */
    private int color;

    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_NORMAL = 1;

    public StatisticAdapter(Context context){
        mContext = context;
        mFormat = new DecimalFormat("0.00");
        mProfitStr = "收益：";
        mFriendBillStr = "消费：";
        color = mContext.getResources().getColor(R.color.color_d43c33);
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friends_profit, parent, false));
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, int position, List<Object> payloads) {
        // Only a bind with no payload redraws the row. A bind with any payload leaves it as it is.
        if(payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, final int position) {
        // getItemCount returns 0 while mList is null, so a bind only happens once a list is set. A
        // null entry skips the whole bind.
        final FriendsProfitEntity entity = mList.get(position);
        if(entity == null) return;
        //点击详情回调
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onDetail(entity);
                }
            }
        });

        // The placeholder shows while the image loads and again if it fails. The corner radius of
        // 5 dp is converted to pixels for the transform.
        Glide.with(mContext)
                .load(UrlUtils.getImageUrl(entity.getCustomerHeadPicUrl()))
                .placeholder(R.drawable.project_placeholder)
                .error(R.drawable.project_placeholder)
                .transform(new GlideRoundTransform(mContext, DimenUtils.dip2px(mContext, 5)))
                .into(holder.ivLogo);
        holder.tvName.setText(entity.getCustomerName());
        // A paid-up value of 128 shows as "消费：128.00".
        holder.tvTotal.setText(mFriendBillStr + mFormat.format(entity.getCustomerPaidUp()));
        String name = mProfitStr + mFormat.format(entity.getDeduct());
        // The span runs from the end of the 3-character prefix to the end of the text. A deduct of
        // 6.5 gives "收益：6.50", and characters 3 to 7 are colored.
        holder.tvProfit.setText(StringUtils.getColorSpan(color, name, mProfitStr.length(), name.length()));

        // The badge depends only on the adapter position. Rows beyond index 2 must set it to GONE,
        // because a recycled holder may still show a badge from an earlier row.
        if (position == 0) {
            holder.tvRank.setVisibility(View.VISIBLE);
            holder.tvRank.setText("TOP1");
            holder.tvRank.setTextColor(Color.parseColor("#d43c33"));
        } else if (position == 1) {
            holder.tvRank.setVisibility(View.VISIBLE);
            holder.tvRank.setText("TOP2");
            holder.tvRank.setTextColor(Color.parseColor("#e89a37"));
        } else if (position == 2) {
            holder.tvRank.setVisibility(View.VISIBLE);
            holder.tvRank.setText("TOP3");
            holder.tvRank.setTextColor(Color.parseColor("#c3c3c3"));
        } else {
            holder.tvRank.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Stores the given list reference and rebinds every row.
     */
    public void setList(List<FriendsProfitEntity> list){
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener, so only one is kept.
     */
    public void addOnListener(OnListener listener){
        mListener = listener;
    }

    public static class  GroupViewHolder extends RecyclerView.ViewHolder {

        ImageView ivLogo;
        TextView tvName;
        TextView tvTotal;
        TextView tvProfit;
        TextView tvRank;

        public GroupViewHolder(View itemView) {
            super(itemView);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_friend_logo);
            tvName = (TextView) itemView.findViewById(R.id.tv_friend_name);
            tvTotal = (TextView) itemView.findViewById(R.id.tv_friend_bill_total);
            tvProfit = (TextView) itemView.findViewById(R.id.tv_my_profit);
            tvRank = (TextView) itemView.findViewById(R.id.tv_rank_profit);
        }
    }


    /**
     * Callback for row taps. It receives the entity that was bound to the tapped row.
     */
    public interface OnListener{
        /**点击查看详情*/
        void onDetail(FriendsProfitEntity entity);
    }

}
