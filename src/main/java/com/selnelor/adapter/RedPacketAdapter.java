/*
 * Lists red packets in one of three modes chosen by mRedState. Mode 0 shows each packet, with a
 * used badge where it applies, and reports taps as detail requests. Mode 1 shows used or expired
 * packets in gray, with swipe-to-delete. Any other mode lets the user pick one packet, which is
 * marked with a checked icon at mLastPos. check() moves that selection through a payload refresh,
 * which the partial-bind overload answers by redrawing only the icon. Row actions go to one
 * OnItemClickListener.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.redpacket.RedPacketEntity;
import com.selnelor.ui.widget.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class RedPacketAdapter extends RecyclerView.Adapter<RedPacketAdapter.RedViewHolder> {


    private static final String TAG = "RedPacketAdapter";
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private ArrayList<RedPacketEntity> mRedList;
    /**
     * 0, 1 or another value, as listed above; it stays 0 when the two-argument constructor is
     * used.
     */
    private int mRedState;
    /**
     * The selected row in picking mode; -1 matches no row, so every icon shows as unchecked.
     */
    private int mLastPos = -1;
    private int redColor;
    private int darkTextColor;
    private int grayTextColor;

    public RedPacketAdapter(Context context, ArrayList<RedPacketEntity> list) {
        mContext = context;
        mRedList = list;
        // The three text colors are read once here, so binding does not fetch resources each time.
        redColor = mContext.getResources().getColor(R.color.color_d43c33);
        darkTextColor = mContext.getResources().getColor(R.color.color_262626);
        grayTextColor = mContext.getResources().getColor(R.color.color_999999);
    }

    /**
     * Used when the caller already knows the mode and which row starts selected.
     */
    public RedPacketAdapter(Context context, ArrayList<RedPacketEntity> list, int redState, int selected) {
        this(context, list);
        mRedState = redState;
        mLastPos = selected;
    }

    public void setList(ArrayList<RedPacketEntity> list, int state) {
        // The list and the mode change together before the full refresh, so no row is bound with a
        // mismatched pair.
        mRedList = list;
        mRedState = state;
        notifyDataSetChanged();
    }

    @Override
    public RedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_red_packet, parent, false));
    }

    @Override
    public void onBindViewHolder(RedViewHolder holder, int position, List<Object> payloads) {
        // A payload bind redraws only the check icon, and only when mRedState is exactly 2; in any
        // other mode it changes nothing. A bind without a payload falls through to the full bind.
        if (payloads != null && payloads.size() > 0) {
            if (mRedState == 2) {
                holder.ivState.setImageResource(position == mLastPos ? R.drawable.icon_checked :
                        R.drawable.icon_not_check);
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RedViewHolder holder, final int position) {
        final RedPacketEntity entity = mRedList.get(position);
        if (entity != null) {
            // Every branch sets the colors, icon visibility, swipe state and row listener itself,
            // because a recycled holder may have been bound in another mode.
            if (mRedState == 0) {// 查看红包详情
                holder.tvAmount.setTextColor(redColor);
                holder.tvName.setTextColor(darkTextColor);
                holder.rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onDetail(position, entity);
                        }
                    }
                });
                // isUse() of 0 hides the badge; any other value shows the used icon.
                if (entity.isUse() == 0) {
                    holder.ivState.setVisibility(View.GONE);
                } else {
                    holder.ivState.setVisibility(View.VISIBLE);
                    holder.ivState.setImageResource(R.drawable.icon_has_used);
                }
                holder.it_re_pa_sl.setSwipeEnable(false);
            } else if (mRedState == 1) {// 已使用或已过期红包
                holder.tvAmount.setTextColor(grayTextColor);
                holder.tvName.setTextColor(grayTextColor);
                holder.ivState.setVisibility(View.VISIBLE);
                // Swiping is enabled only in this mode, which exposes the delete view.
                holder.it_re_pa_sl.setSwipeEnable(true);
                // The listener is cleared so a recycled row does not keep a detail or select
                // action.
                holder.rlItem.setOnClickListener(null);
                // In this list, isUse() of 0 marks the packet as expired rather than used.
                holder.ivState.setImageResource(entity.isUse() == 0 ? R.drawable.icon_expaire_date : R.drawable.icon_has_used);
                holder.it_re_pa_de.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports only the position; no entity is passed for a delete.
                        mOnItemClickListener.onDelete(position);
                    }
                });
            } else {// 点击选择红包
                holder.it_re_pa_sl.setSwipeEnable(false);
                holder.tvAmount.setTextColor(redColor);
                holder.tvName.setTextColor(darkTextColor);
                holder.rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onSelect(position, entity);
                        }
                    }
                });
                holder.ivState.setVisibility(View.VISIBLE);
                holder.ivState.setImageResource(position == mLastPos ? R.drawable.icon_checked :
                        R.drawable.icon_not_check);
            }
            // E.g. 5 shows as "￥5.00"; the currency sign is then styled separately.
            holder.tvAmount.setText(getSpanStr("￥" + String.format("%.2f", entity.getSingleMoney())));
            holder.tvName.setText(entity.getStoreName());
            holder.tvDate.setText("有效期至" + entity.getExpireDateStr());
        }
    }

    @NonNull
    private SpannableString getSpanStr(String amountStr) {
        SpannableString spannableString = new SpannableString(amountStr);
        TextAppearanceSpan appearanceSpan = new TextAppearanceSpan(mContext, R.style.moneyUnit);
        // The span covers index 0 up to but not including 1, which is the currency sign alone, in
        // the moneyUnit style.
        spannableString.setSpan(appearanceSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public int getItemCount() {
        return mRedList == null ? 0 : mRedList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void check(int position) {
        // Selecting the row that is already selected triggers no refresh.
        if (mLastPos == position) {
            return;
        }
        // The payload sends every row through the icon-only bind. That rebind runs on a later
        // layout pass, when mLastPos already holds the new position, so both the old and the new
        // selected rows redraw.
        notifyItemRangeChanged(0, getItemCount(), "check_refresh");
        mLastPos = position;
    }

    public class RedViewHolder extends RecyclerView.ViewHolder {
        TextView tvAmount;
        TextView tvName;
        TextView tvDate;
        ImageView ivState;
        RelativeLayout rlItem;
        TextView it_re_pa_de;
        /**
         * The swipe container whose delete menu is enabled only in mode 1.
         */
        SwipeMenuLayout it_re_pa_sl;

        public RedViewHolder(View itemView) {
            super(itemView);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_red_packet_amount);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_red_item);
            tvName = (TextView) itemView.findViewById(R.id.tv_store_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_validate_date);
            ivState = (ImageView) itemView.findViewById(R.id.iv_red_packet_state);
            it_re_pa_de = (TextView) itemView.findViewById(R.id.it_re_pa_de);
            it_re_pa_sl = (SwipeMenuLayout) itemView.findViewById(R.id.it_re_pa_sl);
        }
    }

    /**
     * Mode 0 sets up only onDetail, mode 1 only onDelete, and the picking mode only onSelect.
     */
    public interface OnItemClickListener {
        void onDetail(int position, RedPacketEntity entity);

        void onDelete(int position);

        void onSelect(int position, RedPacketEntity entity);
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        // One listener at a time; a later call replaces the earlier one.
        mOnItemClickListener = listener;
    }
}
