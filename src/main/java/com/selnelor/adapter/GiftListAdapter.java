/*
 * Shows a RecyclerView list whose entries are each either a GiftEntity or a GiftScoreEntity.
 * onBindViewHolder checks each entry's runtime type and fills the row's name, image, price and
 * price icon from it. Each row's root view gets this adapter as its click listener when the holder
 * is created. Each bind stores the row's position as the root's tag, and onClick reads that tag
 * back and forwards it to the listener set through addItemClickListener. The two price icons are
 * built once in the constructor and shared by every row.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.entity.gift.GiftEntity;
import com.selnelor.entity.gift.GiftScoreEntity;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.GiftListViewHolder> implements View.OnClickListener {

    private final String TAG = "MessListAdapter";
    private Context mContext;
    /**
     * Raw list holding entries of either gift type; an entry of any other type binds nothing.
     */
    ArrayList datas;
    private final int ITEM_TYPE_EXPENSE = 0;
    private OnItemClickListener mOnItemClickListener;
    private RecyclerView mAttachedRecyclerView;
    /**
     * Icons created once and the same instances set on every row; which one is used depends on the
     * entry type.
     */
    Drawable drawableAccumulate, drawableYoung;

    public GiftListAdapter(Context context, ArrayList data) {
        mContext = context;
        drawableAccumulate = ContextCompat.getDrawable(UIUtils.getContext(), R.drawable.icon_accumulate_points);
        drawableYoung = ContextCompat.getDrawable(UIUtils.getContext(), R.drawable.icon_young_bean);
        // setCompoundDrawables draws a drawable using the bounds it already has, so bounds are set
        // here to the minimum size; without them the icons would have empty bounds.
        drawableAccumulate.setBounds(0, 0, drawableAccumulate.getMinimumWidth(), drawableAccumulate.getMinimumHeight());
        drawableYoung.setBounds(0, 0, drawableYoung.getMinimumWidth(), drawableYoung.getMinimumHeight());

        // The caller's list is kept by reference, so later changes to it show after a notify call.
        datas = data;
    }

    @Override
    public GiftListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GiftListViewHolder viewHolder = new GiftListViewHolder(View.inflate(mContext, R.layout.item_gift_exchange_list, null));
        // A single listener serves every row; the row is identified by the position tag set in
        // onBindViewHolder.
        viewHolder.ll_rootview.setOnClickListener(this);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(GiftListViewHolder holder, int position) {
        Object giftEntity = datas.get(position);
        // Set on every bind so a recycled holder reports its current position; it is stored as an
        // Integer and unboxed in onClick.
        holder.ll_rootview.setTag(position);
        if (giftEntity instanceof GiftEntity) {
            GiftEntity exchangeGiftEntity = (GiftEntity) datas.get(position);
            holder.tv_gift_name.setText(exchangeGiftEntity.getName() + "");
            Glide.with(mContext).load(UrlUtils.getImageUrl(exchangeGiftEntity.getLogoUrl()))
                    .placeholder(R.drawable.project_placeholder)
                    .into(holder.iv_gift_icon);
            // A positive discount becomes the main price and the full score is shown struck
            // through. For example, needScore 500 and discountBean 400 show "400" with "500"
            // crossed out; a discount of 0 shows only "500".
            int valid = exchangeGiftEntity.getDiscountBean();
            if (valid > 0) {//有优惠
                holder.tv_gift_valid_money.setText(String.valueOf(exchangeGiftEntity.getDiscountBean()));
                // setFlags replaces every existing paint flag with just anti-aliasing and
                // strike-through.
                holder.tv_gift_inoperative_money.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tv_gift_inoperative_money.setText(String.valueOf(exchangeGiftEntity.getNeedScore()));
                holder.tv_gift_inoperative_money.setVisibility(View.VISIBLE);
            } else {//无优惠
                // Hiding is needed because a recycled holder may still show the struck-through
                // price from an earlier discounted row.
                holder.tv_gift_inoperative_money.setVisibility(View.GONE);
                holder.tv_gift_valid_money.setText(String.valueOf(exchangeGiftEntity.getNeedScore()));
            }
            holder.tv_gift_valid_money.setCompoundDrawables(drawableYoung, null, null, null);
        } else if (giftEntity instanceof GiftScoreEntity) {
            GiftScoreEntity giftScoreEntity = (GiftScoreEntity) datas.get(position);
            holder.tv_gift_name.setText(giftScoreEntity.getName() + "");
            Glide.with(mContext).load(UrlUtils.getImageUrl(giftScoreEntity.getPrcture()))
                    .placeholder(R.drawable.project_placeholder)
                    .into(holder.iv_gift_icon);
            // Same discount rule as above, with the discount compared as a double and the full
            // price coming from getBeanRequired.
            double valid = giftScoreEntity.getDiscountPrice();
            if (valid > 0) {//有优惠
                holder.tv_gift_valid_money.setText(String.valueOf(giftScoreEntity.getDiscountPrice()));
                holder.tv_gift_inoperative_money.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tv_gift_inoperative_money.setText(String.valueOf(giftScoreEntity.getBeanRequired()));
                holder.tv_gift_inoperative_money.setVisibility(View.VISIBLE);
            } else {//无优惠
                holder.tv_gift_inoperative_money.setVisibility(View.GONE);
                holder.tv_gift_valid_money.setText(String.valueOf(giftScoreEntity.getBeanRequired()));
            }
            holder.tv_gift_valid_money.setCompoundDrawables(drawableAccumulate, null, null, null);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        if (datas != null && datas.size() > 0) return datas.size();
        else return 0;
    }

    @Override
    public void onClick(View view) {
        // Only the row root is handled; its tag holds the position set during binding.
        switch (view.getId()) {
            case R.id.ll_rootview:
                mOnItemClickListener.onItemClick((Integer) view.getTag());
                break;
        }
    }


    /**
     * Looks up the row's child views once so that binding does not search the layout again.
     */
    static class GiftListViewHolder extends BaseViewHolder {
        RelativeLayout ll_rootview;
        ImageView iv_gift_icon;
        TextView tv_gift_valid_money;
        TextView tv_gift_inoperative_money;
        TextView tv_gift_name;

        public GiftListViewHolder(View itemView) {
            super(itemView);
            ll_rootview = (RelativeLayout) itemView.findViewById(R.id.ll_rootview);
            iv_gift_icon = (ImageView) itemView.findViewById(R.id.iv_gift_icon);
            tv_gift_valid_money = (TextView) itemView.findViewById(R.id.tv_gift_valid_money);
            tv_gift_inoperative_money = (TextView) itemView.findViewById(R.id.tv_gift_inoperative_money);
            tv_gift_name = (TextView) itemView.findViewById(R.id.tv_gift_name);
        }
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mAttachedRecyclerView = recyclerView;
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void addItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {

        /**
         * Receives the position read from the clicked row's tag.
         */
        void onItemClick(int position);

        boolean onDel(int position);
    }
}
