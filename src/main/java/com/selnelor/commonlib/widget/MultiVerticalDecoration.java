/*
 * Adds space above an item whose view type differs from the type of the item before it, which
 * separates runs of the same type in a vertical list.
 */
package com.selnelor.commonlib.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 多类型竖直列表的项间距：相邻两项类型不同时，后一项上方留 space
 */
public class MultiVerticalDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public MultiVerticalDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Skips the first item, views with no position and positions beyond the adapter. Types A,
        // A, B give space only above the third item.
        if (position <= 0 || adapter == null || position >= adapter.getItemCount()) {
            return;
        }
        if (adapter.getItemViewType(position) != adapter.getItemViewType(position - 1)) {
            outRect.top = space;
        }
    }
}
