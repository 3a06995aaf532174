package com.selnelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selnelor.R;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.entity.activity.ActivityEntity;
import com.selnelor.ui.widget.GlideRoundTransform;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

/**
 * Rows for ActivityEntity items. activityType 2 shows the red_box image, the expiry date and the
 * store name. Every other type shows the thumbnail, the start–end time range and the publisher.
 */
public class SpecialListAdapter extends RecyclerView.Adapter<SpecialListAdapter.SpecialViewHolder> {

    private static final String TAG = "SpecialListAdapter";
    private Context mContext;
    ArrayList<ActivityEntity> mActivities;
    int activityType;
    private OnItemClickListener mOnItemClickListener;

    private RecyclerView mAttachedRecyclerView;

    public SpecialListAdapter(Context context, ArrayList<ActivityEntity> activities, int activityType) {
        this.mContext = context;
        this.activityType = activityType;
        this.mActivities = activities;
    }
    @Override
    public SpecialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_special_price_list, null);
        return new SpecialViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SpecialViewHolder holder, final int position) {
        final ActivityEntity activityEntity = mActivities.get(position);
        // Concatenating with "" shows a null title as the text "null" instead of failing.
        holder.tvActionTitle.setText(""+activityEntity.getTitle());
        // Only an isReaded value of 0 shows the new-message dot. INVISIBLE keeps its space so the
        // layout does not shift.
        if(activityEntity.getIsReaded() == 0){
            holder.msg_new_icon.setVisibility(View.VISIBLE);
        }else {
            holder.msg_new_icon.setVisibility(View.INVISIBLE);
        }


        // The dot is hidden on the view before the listener runs. The entity's isReaded is not
        // changed here, so a rebind shows the dot again unless the caller updates it.
        holder.ll_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap does nothing and the dot stays.
                if (mOnItemClickListener == null || activityEntity == null) return;
                holder.msg_new_icon.setVisibility(View.INVISIBLE);
                mOnItemClickListener.onItemClick(position);
            }
        });
        // Prefers the publish time, falls back to the send time, and otherwise shows an empty
        // string.
        String publishTime = "";
        if(!TextUtils.isEmpty(activityEntity.getPublishTime())) {
            publishTime = activityEntity.getPublishTime();
        } else if (!TextUtils.isEmpty(activityEntity.getSendTime())) {
            publishTime = activityEntity.getSendTime();
        }
        holder.tvActionTime.setText(publishTime);
        if(activityType!=2 ) {
            holder.tvActionDes.setText("活动时间:" + activityEntity.getStartTime() + "到" + activityEntity.getEndTime());
            // The remote thumbnail is cached on disk, shown with the placeholder while loading,
            // and rounded by GlideRoundTransform with radius 5.
            Glide.with(UIUtils.getContext()).load(UrlUtils.getImageUrl(activityEntity.getThumbUrl()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.project_placeholder)
                    .transform(new GlideRoundTransform(UIUtils.getContext(), 5))
                    .into(holder.ivActionIcon);
            holder.tvActionStore.setText("" + activityEntity.getPublisher());
        } else {
            // Type 2 always shows the local red_box drawable instead of a remote image.
            Glide.with(UIUtils.getContext()).load(R.drawable.red_box)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.project_placeholder)
                    .into(holder.ivActionIcon);
            holder.tvActionDes.setText("有效期至:" + activityEntity.getExpireDate());
            holder.tvActionStore.setText("" + activityEntity.getStoreName());
        }

    }

    @Override
    public int getItemCount() {
        if (mActivities != null && mActivities.size() > 0) {
            return mActivities.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mAttachedRecyclerView = recyclerView;
    }

    public void addItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(int pos);

        boolean onDel(int pos);
    }

    static public class SpecialViewHolder extends RecyclerView.ViewHolder {
        ImageView msg_new_icon;
        LinearLayout ll_rootview;
        ImageView ivActionIcon;
        TextView tvActionTitle;
        TextView tvActionDes;
        TextView tvActionStore;
        TextView tvActionTime;
        ImageView iv_delete;

        public SpecialViewHolder(View itemView) {
            super(itemView);
            ll_rootview = (LinearLayout) itemView.findViewById(R.id.ll_rootview);
            ivActionIcon = (ImageView) itemView.findViewById(R.id.iv_special_action_icon);
            tvActionTitle = (TextView) itemView.findViewById(R.id.tv_special_action_title);
            tvActionDes = (TextView) itemView.findViewById(R.id.tv_special_action_des);
            tvActionStore = (TextView)itemView.findViewById(R.id.tv_special_action_store);
            tvActionTime = (TextView)itemView.findViewById(R.id.tv_special_action_time);
            msg_new_icon = (ImageView)itemView.findViewById(R.id.msg_new_icon);
        }
    }

}
