/*
 * Lists stores in a ListView. Each row shows a circular logo, the store name, an activate button
 * when the store is not active, and a check mark on the current store. The current store is an
 * index set directly by setCurrentStore or found by store id in select. A tap on the activate
 * button reports the row position to OnStoreHandlerListener.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.ui.widget.CircleImageView;
import com.selnelor.utils.UrlUtils;

import java.util.List;

/**
 * 门店列表适配器
 */

public class StoreListAdapter extends BaseAdapter {

    private static final String TAG = "StoreListAdapter";
    private Context mContext;

    private OnStoreHandlerListener mStoreListener;
    private List<StoreEntity> mStoreList;

    //当前选择
    private int currStore;

    public StoreListAdapter(Context context) {
        this.mContext = context;
    }

    public StoreListAdapter(Context context, List<StoreEntity> storeList) {
        this.mContext = context;
        this.mStoreList = storeList;
    }

    public void setList(List<StoreEntity> storeList) {
        mStoreList = storeList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mStoreList == null ? 0 : mStoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        StoreViewHolder holder;
        // Reuses the recycled row and its holder stored in the view's tag, and inflates only when
        // nothing can be recycled.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_vip_store_list, null);
            holder = new StoreViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StoreViewHolder) convertView.getTag();
        }

        // mStoreList is non-null here, because getCount returns 0 while it is null.
        final StoreEntity storeEntity = mStoreList.get(position);
        if (storeEntity != null) {

            String actived = storeEntity.getActived();//0 未激活
            // TextUtils.equals also handles null. A null state hides the button.
            holder.activeStore.setVisibility(TextUtils.equals("0", actived) ? View.VISIBLE : View.GONE);
            // The position is captured at bind time, so the callback gets the index of the row as
            // bound.
            holder.activeStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStoreListener != null) mStoreListener.onStoreActive(position);
                }
            });
            holder.storeName.setText(storeEntity.getName());
            Glide.with(mContext)
                    .load(UrlUtils.getImageUrl(storeEntity.getLogoUrl()))
                    .placeholder(R.drawable.store_list_placeholder)
                    .error(R.drawable.store_list_placeholder)
                    .into(holder.storeLogo);
            // Rows that are not current must hide the check mark, because a recycled row may still
            // show one.
            holder.tvactiveCheck.setVisibility(currStore == position ? View.VISIBLE : View.GONE);

        }

        return convertView;
    }

    /**
     * 设置当前门店位置
     * @param curr
     */
    public void setCurrentStore(int curr){
        // Does not refresh the list. The check mark moves at the next getView.
        currStore = curr;
    }

    /**
     * 选择门店
     * @param id
     */
    public int select(long id){
        // Takes the first store whose id matches. With ids 7, 9, 12, select(9) returns 1. With no
        // match, currStore keeps its old value and that value is returned.
        for(int i = 0; i < mStoreList.size(); i++){
            long storeId = mStoreList.get(i).getStoreId();
            if(id == storeId){
                currStore = i;
                break;
            }
        }
        notifyDataSetChanged();
        return currStore;
    }

    public void setOnStoreListener(OnStoreHandlerListener listener) {
        this.mStoreListener = listener;
    }

    public static class StoreViewHolder {
        CircleImageView storeLogo;
        TextView storeName;
        ImageView tvactiveCheck;
        TextView activeStore;

        public StoreViewHolder(View itemView) {
            storeLogo = (CircleImageView) itemView.findViewById(R.id.civ_store_logo);
            storeName = (TextView) itemView.findViewById(R.id.tv_store_name);
            activeStore = (TextView) itemView.findViewById(R.id.tv_active_store);
            tvactiveCheck = (ImageView) itemView.findViewById(R.id.tv_active_check);
        }
    }

    public interface OnStoreHandlerListener {
        void onStoreActive(int position);
    }
}
