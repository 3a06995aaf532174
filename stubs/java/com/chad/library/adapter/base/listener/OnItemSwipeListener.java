// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (not served): swipe events of BaseItemDraggableAdapter.
package com.chad.library.adapter.base.listener;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

public interface OnItemSwipeListener {

    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    /**
     * Called when the swipe ends, whether or not the row was swiped away.
     */
    void clearView(RecyclerView.ViewHolder viewHolder, int pos);

    /**
     * Called before the row is removed from the data.
     */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
