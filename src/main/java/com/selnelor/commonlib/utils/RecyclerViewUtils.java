/*
 * Adds a header view to a RecyclerView whose adapter is a HeaderAndFooterRecyclerViewAdapter. Any
 * other adapter, or no adapter at all, is silently ignored.
 */
package com.selnelor.commonlib.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnelor.commonlib.widget.HeaderAndFooterRecyclerViewAdapter;

/**
 * RecyclerView 加头部视图，适配器须为 HeaderAndFooterRecyclerViewAdapter
 */
public class RecyclerViewUtils {

    /**
     * 设置头部视图，已有头部时不再添加
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter headerAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
        // Only the first header is ever added, so repeated calls with new views do not replace it.
        if (headerAdapter.getHeaderViewsCount() == 0) {
            headerAdapter.addHeaderView(view);
        }
    }
}
