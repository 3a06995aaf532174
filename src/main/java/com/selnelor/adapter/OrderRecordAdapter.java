/*
 * Binds a RecyclerView of booking records, each showing the store logo and name, the booked date
 * and time, and a status area. A full bind sets all of these plus a click handler that remembers
 * the clicked position; a partial bind, triggered by update through a payload, redraws only the
 * status area via setCommonItem. Status labels and colors come from two string arrays loaded once
 * in the constructor and indexed by the entity status plus 4.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.entity.bill.OrderEntity;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约记录页面的Adapter
 *
 */
public class OrderRecordAdapter extends RecyclerView.Adapter<OrderRecordAdapter.RecordViewHolder> {
    private static final String TAG = "OrderRecordAdapter";

    private Context mContext;
    private String[] mStates;
    private String[] mColors;
    private ArrayList<OrderEntity> mOrderList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Position of the last row tapped; stays -1 until a row is clicked, and update writes to this
     * row.
     */
    private int clickPos = -1;

    public interface OnItemClickListener {
        void onItemClick(int position, OrderEntity entity);

        void onAgainOrder(int position);
    }

    public OrderRecordAdapter(Context context, ArrayList<OrderEntity> orderList) {
        mContext = context;
        mOrderList = orderList;
        // setCommonItem reads both arrays at indexes 4, 5 and 6, so each needs at least seven
        // entries; color entries are parsed with Color.parseColor.
        mStates = mContext.getResources().getStringArray(R.array.order_state);
        mColors = mContext.getResources().getStringArray(R.array.order_state_color);
    }

    public void setList(ArrayList<OrderEntity> list) {
        mOrderList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(View.inflate(mContext, R.layout.item_order_record, null));
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind; any payload, such as the one sent by update,
        // only refreshes the status view and leaves the image and texts as they are.
        if(payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            setCommonItem(holder, position);
        }
    }

    /**
     * Call only after a row click, since it changes the entity at clickPos; the payload routes the
     * redraw to the partial bind.
     */
    public void update(int status) {
        mOrderList.get(clickPos).setStatus(status);
        notifyItemChanged(clickPos, "update_status");
    }

    private void setCommonItem(RecordViewHolder holder, int position) {
        // Adding 4 maps stored statuses 0, 1 and 2 to array slots 4, 5 and 6, which show a plain
        // colored label; e.g. status 1 shows mStates[5] in mColors[5]. Any other status, such as 3
        // giving 7, turns the view into a clickable re-booking button.
        int status = mOrderList.get(position).getStatus() + 4;
        if (status != 4 && status != 5 && status != 6) {
            holder.tvState.setText(UIUtils.getString(R.string.text_again_order));
            holder.tvState.setClickable(true);
            holder.tvState.setTextColor(UIUtils.setTextColorSelect(R.color.tv_color_white_red));
            holder.tvState.setBackgroundResource(R.drawable.bg_red_message);
        } else {
            holder.tvState.setText(mStates[status]);
            holder.tvState.setClickable(false);
            holder.tvState.setTextColor(Color.parseColor(mColors[status]));
            holder.tvState.setBackground(null);
        }

        // The listener is set on every bind, but only the re-booking case calls onAgainOrder; for
        // the three label statuses a tap does nothing.
        holder.tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    if (status != 4 && status != 5 && status != 6) {
                        mOnItemClickListener.onAgainOrder(position);
                    }
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, final int position) {
        final OrderEntity entity = mOrderList.get(position);
        if (entity != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored before the callback so a later update call targets this row.
                    clickPos = position;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, entity);
                    }
                }
            });

            Glide.with(mContext).load(UrlUtils.getImageUrl(entity.getStore().getLogoUrl())).centerCrop().placeholder(R.drawable.project_placeholder)
                    .error(R.drawable.project_placeholder).into(holder.ivImg);
            holder.tvStore.setText(entity.getStore().getName());
            holder.tvDate.setText("预约时间：" + entity.getOrderDateStr() + " " + entity.getBeginTimeStr());

            setCommonItem(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mOrderList == null ? 0 : mOrderList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 自定义Item点击监听
     *
     * @param listener
     */
    public void addOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * ViewHolder
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImg;
        TextView tvStore, tvDate, tvState;

        public RecordViewHolder(View view) {
            super(view);
            ivImg = view.findViewById(R.id.iv_project_picture);
            tvStore = view.findViewById(R.id.tv_order_store);
            tvDate = view.findViewById(R.id.tv_order_date);
            tvState = view.findViewById(R.id.tv_order_state);
        }
    }
}
