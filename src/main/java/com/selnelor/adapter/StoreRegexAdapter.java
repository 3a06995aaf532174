/*
 * Lists stores with a logo and a name, and puts a check mark on one selected row. checkItem
 * records the chosen position and rebinds every row with a payload, so the payload-aware bind only
 * toggles the check mark and does not reload logos or names. A bind without a payload goes through
 * the full two-argument bind. Taps report the bound position and the store entity to the
 * registered listener.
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selnelor.R;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.ui.widget.CircleImageView;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreRegexAdapter extends RecyclerView.Adapter<StoreRegexAdapter.StoreViewHolder> {

    private Context mContext;
    private ArrayList<StoreEntity> mStoreList;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Index of the checked row; it starts at 0, so the first row shows the check before checkItem
     * is ever called.
     */
    private int mCurrPos;

    private static final String TAG = StoreRegexAdapter.class.getSimpleName();

    public StoreRegexAdapter(Context context, ArrayList<StoreEntity> list) {
        mContext = context;
        mStoreList = list;
    }

    public void setList(ArrayList<StoreEntity> list) {
        // The list is kept by reference and every row is rebound in full.
        mStoreList = list;
        notifyDataSetChanged();
    }

    public void checkItem(int position) {
        mCurrPos = position;
        // The non-empty payload sends each row through the payload bind; for example, checkItem(2)
        // on five rows rebinds rows 0 to 4, and only row 2 shows ivCheck.
        notifyItemRangeChanged(0, getItemCount(), "part_refresh");
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store_regex, parent, false));
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position, List<Object> payload) {
        // RecyclerView passes an empty payload list for a full rebind, which falls back to the
        // two-argument bind.
        if (payload.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.ivCheck.setVisibility(mCurrPos == position ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(final StoreViewHolder holder, final int position) {
        final StoreEntity entity = mStoreList.get(position);
        if (entity != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Reports the position captured at bind time together with the entity
                        // shown in that row.
                        mOnItemClickListener.onItemClick(position, entity);
                    }
                }
            });
            // The logo loads straight into civLogo, so a new bind replaces the row's previous load.
            Glide.with(mContext).load(UrlUtils.getImageUrl(entity.getLogoUrl())).centerCrop()
                    .placeholder(R.drawable.store_list_placeholder)
                    .error(R.drawable.store_list_placeholder)
                    .dontAnimate()
                    .into(holder.civLogo);
            holder.tvName.setText(entity.getName());
            holder.ivCheck.setVisibility(mCurrPos == position ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mStoreList == null ? 0 : mStoreList.size();
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, StoreEntity entity);
    }

    public static class StoreViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civLogo;
        TextView tvName;
        ImageView ivCheck;

        public StoreViewHolder(View itemView) {
            super(itemView);
            civLogo = (CircleImageView)itemView.findViewById(R.id.civ_store_logo);
            tvName = (TextView)itemView.findViewById(R.id.tv_store_name);
            ivCheck = (ImageView)itemView.findViewById(R.id.iv_store_selected);
        }
    }
}
