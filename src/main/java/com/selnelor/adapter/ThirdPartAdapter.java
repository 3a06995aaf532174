/*
 * Shows third-party entries in a RecyclerView, one row per entity, each with a title and an icon
 * that Glide loads. The owner supplies data through setList and a listener through
 * addOnItemClickListener, in either order. A null list shows no rows. Each bind captures the row's
 * position and entity, so a tap reports them to the listener if one is set.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selnelor.R;
import com.selnelor.entity.ThirdPartListEntity;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class ThirdPartAdapter extends RecyclerView.Adapter<ThirdPartAdapter.CommonViewHolder> {

    private static final String TAG = "ThirdPartAdapter";

    /**
     * Callbacks for taps on a row; within this adapter only onItem is invoked, from the row click
     * set in onBindViewHolder.
     */
    public interface OnItemClickListener{
        void onItem(int position, ThirdPartListEntity entity);
        void onTip(int position, ThirdPartListEntity entity);
    }

    private Context mContext;
    private ArrayList<ThirdPartListEntity> thirdParts;
    private OnItemClickListener mOnItemClickListener;

    public ThirdPartAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the caller's list reference as is and redraws every row; passing null leaves the
     * adapter with zero rows.
     */
    public void setList(ArrayList<ThirdPartListEntity> data) {
        thirdParts = data;
        notifyDataSetChanged();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_third_part, parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        final ThirdPartListEntity thirdPart = thirdParts.get(position);
        holder.tvTitle.setText(thirdPart.getTitle());
        // The icon value becomes a full image address through UrlUtils.getImageUrl. The same
        // placeholder drawable shows while loading and on failure, and the SOURCE strategy caches
        // the downloaded original on disk.
        Glide.with(mContext)
                .load(UrlUtils.getImageUrl(thirdPart.getIcon()))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.project_placeholder)
                .error(R.drawable.project_placeholder)
                .into(holder.ivIcon);
        // A new listener is set on every bind and replaces the one from the view's previous row,
        // so a recycled view reports its current position and entity. mOnItemClickListener is read
        // at tap time, so a listener added after binding still receives taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItem(position, thirdPart);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setList is
        // called.
        return thirdParts == null ? 0 : thirdParts.size();
    }

    public void addOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvTitle;

        public CommonViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so binding does not search the layout again.
            tvTitle = (TextView) itemView.findViewById(R.id.tv_third_part_title);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon_third_part_list);
        }
    }

}
