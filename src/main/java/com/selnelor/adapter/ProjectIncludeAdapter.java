/*
 * Lists the items included in a card or a store, one row each with an image, a name and a detail
 * line. mType chooses how each element is read. For 0, the element is a CardProjectEntity wrapping
 * a project; for 1, a CardProductEntity wrapping a product; for any other value, the element is a
 * ProjectEntity itself. Projects show their advised count and products show their price. A tap on
 * a row sends its position and the unwrapped item to the registered IAdapter.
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
import com.selnelor.entity.CardProductEntity;
import com.selnelor.entity.CardProjectEntity;
import com.selnelor.entity.ProductBean;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class ProjectIncludeAdapter extends RecyclerView.Adapter<ProjectIncludeAdapter.GoodsViewHolder> {
    private static final String TAG = "ProjectIncludeAdapter";
    private Context mContext;
    /**
     * Each element's class must match mType; otherwise the cast in onBindViewHolder throws a
     * ClassCastException.
     */
    private ArrayList<Object> mGoods;
    private IAdapter mListener;
    /**
     * Fixed by the constructor; nothing in this class changes it afterwards.
     */
    private int mType = -1;// 0 卡卷中的项目; 1 卡卷中的产品; 其他, 表示门店项目

    public ProjectIncludeAdapter(Context context, int type, ArrayList<Object> mGoods) {
        mContext = context;
        this.mGoods = mGoods;
        mType = type;
    }

    public void addListener(IAdapter listener) {
        // A single listener; calling again replaces it.
        mListener = listener;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_card_goods_include, parent, false);
        return new GoodsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, final int position) {
        if (mType == 0) {
            // Type 0 elements wrap a ProjectEntity. A null project shows an empty row with no
            // click listener.
            final ProjectEntity bean = ((CardProjectEntity) mGoods.get(position)).getProject();
            if (bean != null) {
                // The placeholder drawable is shown while the image loads and also if the load
                // fails.
                Glide.with(mContext).load(UrlUtils.getImageUrl(bean.getProjectPic())).centerCrop()
                        .placeholder(R.drawable.project_placeholder)
                        .error(R.drawable.project_placeholder)
                        .into(holder.goodsLogo);
                holder.goodsName.setText(bean.getName());
                holder.goodsWorth.setText("建议次数：" + bean.getAdviceTimes());
                // Set again on every bind because holders are recycled. The captured position is
                // the one at bind time, and the null check lets rows be tapped before any listener
                // is added.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItem(position, bean);
                        }
                    }
                });
            } else {
                clearRow(holder);
            }
        } else if (mType == 1) {
            // Type 1 elements wrap a ProductBean. A null product empties the row in the same way.
            final com.selnelor.entity.ProductBean bean = ((CardProductEntity) mGoods.get(position)).getProduct();
            if (bean != null) {
                Glide.with(mContext).load(UrlUtils.getImageUrl(bean.getProductPic())).centerCrop()
                        .placeholder(R.drawable.project_placeholder)
                        .error(R.drawable.project_placeholder)
                        .into(holder.goodsLogo);
                holder.goodsName.setText(bean.getProductName());
                // Formats to two decimals in the default locale; e.g. a price of 12.5 shows as
                // "￥12.50".
                holder.goodsWorth.setText("￥" + String.format("%.2f", bean.getPrice()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItem(position, bean);
                        }
                    }
                });
            } else {
                clearRow(holder);
            }
        } else {
            // Other types store the project directly, so no unwrapping is needed.
            final ProjectEntity bean = (ProjectEntity) mGoods.get(position);
            if (bean != null) {
                Glide.with(mContext).load(UrlUtils.getImageUrl(bean.getProjectPic())).centerCrop()
                        .placeholder(R.drawable.project_placeholder)
                        .error(R.drawable.project_placeholder)
                        .into(holder.goodsLogo);
                holder.goodsName.setText(bean.getName());
                holder.goodsWorth.setText("建议次数：" + bean.getAdviceTimes());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItem(position, bean);
                        }
                    }
                });
            }
        }
    }

    /**
     * Resets the image, both texts and the click listener, so that a recycled row neither shows
     * nor reports the item it held last.
     */
    private void clearRow(GoodsViewHolder holder) {
        Glide.with(mContext).load(R.drawable.project_placeholder).into(holder.goodsLogo);
        holder.goodsName.setText("");
        holder.goodsWorth.setText("");
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return null == mGoods ? 0 : mGoods.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the three row views so binding does not look them up again.
     */
    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsLogo;
        TextView goodsName;
        TextView goodsWorth;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodsLogo = (ImageView) itemView.findViewById(R.id.iv_goods_logo);
            goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            goodsWorth = (TextView) itemView.findViewById(R.id.tv_goods_worth);
        }
    }
}
