/*
 * Shows saved items, each with a store name, project picture, project name, price and a delete
 * control. Taps on the row container go to onItemClick and taps on the delete view go to onDelete,
 * both with the bound position and entity. After an entry is deleted, update drops it from the
 * held list and tells RecyclerView about the removal and about the rows that moved up.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.entity.MyStoreUpListEntity;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreUpAdapter extends RecyclerView.Adapter<StoreUpAdapter.StoreUpViewHolder>  {

    private List<MyStoreUpListEntity> mCardList;
    private Context mContext;
    private OnItemClickListener mClickListener;

    private static final String TAG = StoreUpAdapter.class.getSimpleName();

    public StoreUpAdapter(Context context, ArrayList<MyStoreUpListEntity> list) {
        mContext = context;
        mCardList = list;
    }

    /**
     * The list is kept by reference and every row is rebound.
     */
    public void setList(List<MyStoreUpListEntity> list) {
        mCardList = list;
        notifyDataSetChanged();
    }

    public void addListData(List<MyStoreUpListEntity> list, int position) {
        // Only signals an insertion at position, so the new entry must already be at that index in
        // the held list.
        notifyItemInserted(position);
    }

    /**
     * 刪除后更新
     * @param position
     */
    public void update(int position){
        // Removing before notifying lets getItemCount reflect the new size. With five items,
        // update(1) removes index 1, then rebinds range (1, 3), so rows that shifted up capture
        // their new positions in their click listeners.
        mCardList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,getItemCount()-position);
    }

    @Override
    public StoreUpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreUpViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_store_up,parent,false));
    }

    @Override
    public void onBindViewHolder(final StoreUpViewHolder holder, final int position) {
        // The click listeners capture this bind-time position, which is why update rebinds the
        // rows after a removal.
        final MyStoreUpListEntity entity = mCardList.get(position);
        if (entity != null) {
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onDelete(position,entity);
                    }
                }
            });
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener !=null) {
                        mClickListener.onItemClick(position,entity);
                    }
                }
            });
            holder.tvStoreName.setText(entity.getStoreName());
            Glide.with(mContext)
                    .load(UrlUtils.getImageUrl(entity.getProPic()))
                    .placeholder(R.drawable.project_placeholder)
                    .error(R.drawable.project_placeholder)
                    .into(holder.ivLogo);
            holder.tvProName.setText(entity.getProName());
            // The price text is parsed as a float, so null or non-numeric text throws; "99.5" is
            // shown as "99.50" with no currency sign.
            holder.tvPrice.setText(String.format("%.2f",Float.valueOf(entity.getProPrice())));
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public int getItemCount() {
        return mCardList == null ? 0 : mCardList.size();
    }

    public void addOnItemListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, MyStoreUpListEntity entity);
        void onDelete(int position,MyStoreUpListEntity entity);
    }

    public class StoreUpViewHolder extends RecyclerView.ViewHolder {

        TextView tvStoreName; //主页店铺名称
        ImageView ivLogo;//主页背景
        TextView tvProName; //项目名称
        /**
         * Declared and cast as a TextView, so the layout's delete view must be a TextView.
         */
        TextView ivDelete; //删除按钮
        TextView tvPrice; //项目价格
        RelativeLayout container;

        public StoreUpViewHolder(View itemView) {
            super(itemView);
            tvStoreName = (TextView)itemView.findViewById(R.id.tv_store_name_store_up);
            ivLogo = (ImageView)itemView.findViewById(R.id.iv_logo_store_up);
            tvProName = (TextView)itemView.findViewById(R.id.tv_project_name);
            tvPrice = (TextView)itemView.findViewById(R.id.tv_card_price);
            ivDelete = (TextView)itemView.findViewById(R.id.iv_delete_store_up);
            container = (RelativeLayout) itemView.findViewById(R.id.store_up_container);

        }
    }
}
