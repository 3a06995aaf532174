/*
 * Wraps another adapter and shows a list of header views before its items, shifting every inner
 * position by the header count. Each header gets its own view type counting up from
 * Integer.MIN_VALUE, while inner view types pass through unchanged, so the inner adapter must not
 * use that range. Changes the inner adapter reports are forwarded with the same shift. On a
 * GridLayoutManager each header spans a full row.
 */
package com.selnelor.commonlib.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装一个 RecyclerView.Adapter，在它前面加上头部视图
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 头部的类型从这里开始，内部适配器的类型原样使用 */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;

    private final List<View> mHeaderViews = new ArrayList<View>();

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        // This observer forwards the inner adapter's change events to the wrapper; without it,
        // inner updates would never reach the RecyclerView.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner position 0 is wrapper position getHeaderViewsCount(), so every forwarded
                // range is shifted by the header count.
                notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full refresh instead of as a shifted move.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        // A full refresh is needed because every inner item moves down by one position.
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderViewsCount()) {
            // Header i gets type Integer.MIN_VALUE + i, so two headers get MIN_VALUE and MIN_VALUE
            // + 1.
            return TYPE_HEADER_VIEW + position;
        }
        return mInnerAdapter.getItemViewType(position - getHeaderViewsCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This reverses getItemViewType: a type inside the header range maps back to the header at
        // index viewType - MIN_VALUE.
        if (viewType >= TYPE_HEADER_VIEW && viewType < TYPE_HEADER_VIEW + getHeaderViewsCount()) {
            View header = mHeaderViews.get(viewType - TYPE_HEADER_VIEW);
            // Item views need RecyclerView layout params. A header without any is given full width
            // and wrapped height.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // ViewHolder is abstract, so an empty anonymous subclass wraps the header view.
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers carry no data, so only inner positions are bound, after the header offset is
        // removed.
        if (position >= getHeaderViewsCount()) {
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewsCount());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager present at attach time gets this lookup, and it replaces any
        // lookup already set. Each header spans the whole row and each inner item takes one span.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < getHeaderViewsCount() ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
