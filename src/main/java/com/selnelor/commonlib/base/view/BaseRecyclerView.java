/*
 * Single-layout RecyclerView adapter base. onCreateViewHolder inflates one layout id, and
 * onBindViewHolder passes each raw list item to the subclass's bindData and then bindAction before
 * wiring the optional item listeners. The list is untyped, so subclasses cast items themselves.
 */
package com.selnelor.commonlib.base.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnelor.commonlib.base.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的 RecyclerView 适配器基类：子类在 bindData 里填数据，在 bindAction 里设事件
 */
public abstract class BaseRecyclerView extends RecyclerView.Adapter<RecyclerViewHolder> {

    public interface IRecyclerViewListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    protected Context mContext;
    protected List mList;
    private final int mLayoutId;
    private IRecyclerViewListener mListener;

    public BaseRecyclerView(Context context, List list, int layoutId) {
        mContext = context;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        mList = list == null ? new ArrayList() : list;
        mLayoutId = layoutId;
    }

    public abstract void bindData(RecyclerViewHolder holder, Object item);

    public abstract void bindAction(RecyclerViewHolder holder, Object item);

    /**
     * Replaces the list by reference and redraws everything, so later changes to that list show
     * only after another notify call.
     */
    public void setList(List list) {
        mList = list == null ? new ArrayList() : list;
        notifyDataSetChanged();
    }

    public void setIRecyclerViewListener(IRecyclerViewListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView adds the view itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new RecyclerViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        Object item = mList.get(position);
        bindData(holder, item);
        bindAction(holder, item);
        // Listeners are attached only if one was set before binding, so setting one later affects
        // only rows bound afterwards.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects moves since binding. It
                    // is NO_POSITION (-1) if the item has been removed.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mListener.onItemLongClick(v, holder.getAdapterPosition());
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
