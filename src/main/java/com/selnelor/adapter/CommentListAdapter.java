/*
 * Binds a list of CommentListBean entries into RecyclerView rows that show a store name, a work
 * number, a time, a store logo and a review button. The button's label, background and enabled
 * state follow getReviewed(). onCreateViewHolder makes the adapter itself the click listener of
 * each row root and review button. onBindViewHolder stores the row position in view tags
 * (tag_item, tag_sendmess), and onClick reads those tags back to call OnItemClickListener. setList
 * swaps the backing list and redraws all rows; clicks do nothing while no listener is set.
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
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.entity.comment.CommentListBean;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.ExpenseViewHolder> implements View.OnClickListener {

    private final String TAG = "MessListAdapter";
    private Context mContext;
    private final int ITEM_TYPE_EXPENSE = 0;
    private OnItemClickListener mOnItemClickListener;
    private RecyclerView mAttachedRecyclerView;
    /**
     * May be null; getItemCount then reports zero rows, so nothing is bound or clicked.
     */
    List<CommentListBean> mActivities;

    public CommentListAdapter(Context context, ArrayList<CommentListBean> activities, OnItemClickListener itemClickListener) {
        mContext = context;
        // The caller's list is kept by reference, so its later edits appear only after a notify
        // call such as setList.
        mActivities = activities;
        addItemClickListener(itemClickListener);
    }

    //刷新RecyclerView
    public void setList(List<CommentListBean> activities) {
        mActivities = activities;
        notifyDataSetChanged();
    }

    @Override
    public ExpenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach=false gives the row the parent's layout params while leaving
        // the attaching to RecyclerView.
        ExpenseViewHolder vh = new ExpenseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_comment_list, parent, false));
        // Every holder shares this one listener; which row was tapped is worked out in onClick
        // from the position tags set at bind time.
        vh.ll_rootview.setOnClickListener(this);
        vh.tv_mess_list_affirm.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ExpenseViewHolder holder, int position) {
        CommentListBean activity = mActivities.get(position);
        holder.tv_mess_list_store_name.setText(activity.getStoreName());
        holder.tv_mess_list_num.setText(activity.getWorkNo());
        holder.tv_mess_list_time.setText(activity.getSureTime());
        // Both branches set text, background and enabled state because holders are recycled;
        // skipping one would leave another row's state on this button.
        if (activity.getReviewed()) {
            holder.tv_mess_list_affirm.setText("已评价");
            holder.tv_mess_list_affirm.setEnabled(false);
            holder.tv_mess_list_affirm.setBackgroundResource(R.drawable.bg_gray_shape);
        } else {
            holder.tv_mess_list_affirm.setText("立即评价");
            holder.tv_mess_list_affirm.setBackgroundResource(R.drawable.bg_red_message);
            holder.tv_mess_list_affirm.setEnabled(true);
        }
        // The position is rewritten on every bind, and setList's full refresh rebinds all rows, so
        // the tag matches the current list.
        holder.tv_mess_list_affirm.setTag(R.id.tag_sendmess, position);
        // The placeholder shows until the image from UrlUtils.getImageUrl finishes loading into
        // the recycled ImageView.
        Glide.with(mContext).load(UrlUtils.getImageUrl(activity.getStoreLogoUrl())).placeholder(R.drawable.project_placeholder).into(holder.iv_mess_list_store);
        holder.ll_rootview.setTag(R.id.tag_item, position);
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 0; otherwise the list size.
        return (mActivities != null && mActivities.size() > 0) ? mActivities.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are dropped before any tag is read.
        if (mOnItemClickListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_rootview:
                int tag = (int) v.getTag(R.id.tag_item);
                mOnItemClickListener.onItemClick(tag);
                break;
            case R.id.tv_mess_list_affirm:
                int position = (int) v.getTag(R.id.tag_sendmess);
                // Re-reads the reviewed flag from the current list at the tagged position; a
                // reviewed entry shows a toast instead of calling sendMessages.
                if (!mActivities.get(position).getReviewed()) {
                    mOnItemClickListener.sendMessages((int) v.getTag(R.id.tag_sendmess));
                } else {
                    BaseToast.showToast("该动态已评价");
                }
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mAttachedRecyclerView = recyclerView;
    }

    public void addItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * onItemClick receives taps on the row body and sendMessages receives taps on the review
     * button; both get the bound position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void sendMessages(int position);
    }

    /**
     * Caches the child view lookups once per inflated row so binding avoids repeated findViewById
     * calls.
     */
    static class ExpenseViewHolder extends BaseViewHolder {
        TextView tv_mess_list_store_name;
        TextView tv_mess_list_num;
        TextView tv_mess_list_time;
        TextView tv_mess_list_affirm;
        ImageView iv_mess_list_store; //消息图标
        TextView iv_delete;
        RelativeLayout ll_rootview;

        public ExpenseViewHolder(View itemView) {
            super(itemView);
            ll_rootview = (RelativeLayout) itemView.findViewById(R.id.ll_rootview);
            iv_mess_list_store = (ImageView) itemView.findViewById(R.id.iv_mess_list_store);
            iv_mess_list_store = (ImageView) itemView.findViewById(R.id.iv_mess_list_store);
            tv_mess_list_affirm = (TextView) itemView.findViewById(R.id.tv_mess_list_affirm);
            tv_mess_list_store_name = (TextView) itemView.findViewById(R.id.tv_mess_list_store_name);
            tv_mess_list_num = (TextView) itemView.findViewById(R.id.tv_mess_list_num);
            tv_mess_list_time = (TextView) itemView.findViewById(R.id.tv_mess_list_time);
            iv_delete = (TextView) itemView.findViewById(R.id.iv_delete);
        }
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
