/*
 * Lists the projects of a card detail in a RecyclerView. Each row shows the project's image, its
 * name and either a price or a nurse-time count. Clicking a row hands its position and bean to the
 * IAdapter set through addListener, if one is set. setList swaps in a new list and redraws every
 * row.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.entity.CardDetailBean;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务包含项目列表适配器
 */
public class GoodsIncludeAdapter extends RecyclerView.Adapter<GoodsIncludeAdapter.GoodsViewHolder> {
    private final static String TAG = "GoodsIncludeAdapter";
    /**
     * The wildcard lets callers pass lists of any ProjectListBean subtype.
     */
    private List<? extends CardDetailBean.ProjectListBean> mGoods;
    private Context mContext;
    private IAdapter mIAdapter;

    public GoodsIncludeAdapter(Context mContext, List<? extends CardDetailBean.ProjectListBean> datas) {
        this.mContext = mContext;
        this.mGoods = datas;
    }

    public void addListener(IAdapter iAdapter) {
        this.mIAdapter = iAdapter;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the item layout take the parent's
        // layout params; RecyclerView adds the view itself.
        return new GoodsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_card_goods_include, parent, false));
    }


    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int pos) {
        // The position and bean are captured as finals for the click listener, which is created
        // again on each bind so it refers to the row's current entry.
        final int position = pos;
        final CardDetailBean.ProjectListBean bean = mGoods.get(pos);
        // A null entry gets no binding and no new click listener.
        if (bean != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no IAdapter set, the click does nothing.
                    if (mIAdapter != null) {
                        mIAdapter.onItem(position, bean);
                    }
                }
            });

            Glide.with(mContext)
                    .load(UrlUtils.getImageUrl(bean.getPic()))
                    .centerCrop()
                    .placeholder(R.drawable.project_placeholder)
                    .error(R.drawable.project_placeholder)
                    .into(holder.goodsLogo);
            holder.goodsName.setText(bean.getpName());//名称
            // getpType() must not be null for this equals call. Type "5" shows a price with two
            // decimals, so a price of 12.5 reads ¥12.50, with the decimal separator taken from the
            // default locale; any other type shows the nurse-time count.
            if (bean.getpType().equals("5")) {//价值
                holder.goodsWorth.setText("¥" + String.format("%.2f", Double.valueOf(bean.getPrice())));
            } else {
                holder.goodsWorth.setText("护理次数：" + bean.getNurseTime());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mGoods == null ? 0 : mGoods.size();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setList(ArrayList<CardDetailBean.ProjectListBean> goods) {
        mGoods = goods;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsLogo;
        TextView goodsName;
        TextView goodsWorth;

        public GoodsViewHolder(View v) {
            super(v);
            goodsLogo = (ImageView) v.findViewById(R.id.iv_goods_logo);
            goodsName = (TextView) v.findViewById(R.id.tv_goods_name);
            goodsWorth = (TextView) v.findViewById(R.id.tv_goods_worth);
        }
    }
}
