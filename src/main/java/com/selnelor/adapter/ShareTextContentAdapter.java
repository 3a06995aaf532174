/*
 * Shows a list of ShareContentEntity texts, each in a SwipeMenuLayout row with edit and delete
 * icons. Swiping is allowed only when mMsgTypeId is 0, and this is set on each view holder as it
 * is created. A tap on the text, the edit icon or the delete icon sends the row's bound position
 * to OnItemClickListener and then closes the swipe menu. setList replaces the data and redraws
 * every row.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.ShareContentEntity;
import com.selnelor.ui.widget.SwipeMenuLayout;

import java.util.List;

public class ShareTextContentAdapter extends RecyclerView.Adapter<ShareTextContentAdapter.ExpenseViewHolder> {
    private final String TAG = "MessListAdapter";

    private final int ITEM_TYPE_EXPENSE = 0;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Fixed at construction and read only when view holders are created.
     */
    long mMsgTypeId;

    private RecyclerView mAttachedRecyclerView;
    private Context mContext;
    List<ShareContentEntity> mActivities;

    public ShareTextContentAdapter(Context context, List<ShareContentEntity> activities, long msgTypeId, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mActivities = activities;
        this.mMsgTypeId = msgTypeId;
        addItemClickListener(onItemClickListener);
    }

    @Override
    public ExpenseViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        ExpenseViewHolder itemView =  new ExpenseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_share_text, parent, false));
        // Set per holder at creation, since the value is the same for every row and recycled
        // holders keep it.
        if (mMsgTypeId == 0) {
            itemView.sm_menu.setSwipeEnable(true);
        } else {
            itemView.sm_menu.setSwipeEnable(false);
        }
        return itemView;
    }

    @Override
    public void onBindViewHolder(final ExpenseViewHolder holder, final int position) {
        final ShareContentEntity activitiy = mActivities.get(position);

           // Null or empty content is shown as an empty string.
           holder.tv_content_text.setText(TextUtils.isEmpty(activitiy.getContent()) ? "":activitiy.getContent());
        // The bound position is also stored as a tag under R.id.tag_item on the text and edit
        // views.
        holder.tv_content_text.setTag(R.id.tag_item, position);
        holder.iv_editext.setTag(R.id.tag_item, position);
        // Each listener captures the position at bind time, so the list needs a refresh after
        // items are added or removed for the reported positions to stay current.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so a null listener passed to the
                // constructor makes these taps throw.
                mOnItemClickListener.onItemDel(position);
                // The menu is closed after the callback so the row does not stay swiped open.
                holder.sm_menu.quickClose();
            }
        });
        holder.tv_content_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(position);
                holder.sm_menu.quickClose();
            }
        });
        holder.iv_editext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemEditext(position);
                holder.sm_menu.quickClose();
            }
        });

    }


    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list.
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
    /**
     * Stores the new list reference as given and redraws every row.
     */
    public void setList(List<ShareContentEntity> data) {
        this.mActivities = data;
        notifyDataSetChanged();

    }

    /**
     * Every callback receives the position captured at bind time.
     */
    public interface OnItemClickListener {

        void onItemClick(int pos);

        void onItemDel(int pos);

        void onItemEditext(int pos);
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ExpenseViewHolder extends BaseViewHolder {
        TextView tv_content_text;
        ImageView iv_editext;
        ImageView iv_delete;
        LinearLayout ll_rootview;
        SwipeMenuLayout sm_menu;

        /**
         * The layout must contain sm_menu, because onCreateViewHolder calls a method on it
         * straight after this constructor returns.
         */
        public ExpenseViewHolder(View itemView) {
            super(itemView);
            ll_rootview = (LinearLayout) itemView.findViewById(R.id.ll_rootview);
            sm_menu = (SwipeMenuLayout) itemView.findViewById(R.id.sm_menu);
            tv_content_text = (TextView) itemView.findViewById(R.id.tv_content_text);
            iv_editext = (ImageView) itemView.findViewById(R.id.iv_editext);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
