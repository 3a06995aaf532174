/*
 * Spreads a fixed gap evenly over the columns of a grid by deriving each item's left and right
 * offsets from its column index.
 */
package com.selnelor.commonlib.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格布局添加分隔线
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int AUTO_FIT = 0;
    private static final int INCLUDE_SIDES = 1;
    private int spanCount;
    private int space;
    private int type;

    public GridItemDecoration(int spanCount, int space,int type) {
        this.spanCount = spanCount;
        this.space = space;
        this.type = type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (type == INCLUDE_SIDES ) { // 两边都需要
            // With spanCount 3 and space 30, columns 0, 1 and 2 get left offsets 30, 20 and 10 and
            // right offsets 10, 20 and 30. Every gap between columns is 30, and the outer edges
            // get the full space.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = space;
            }
            outRect.bottom = space; // item bottom
        } else {
            // Any other type leaves the outer edges bare: with spanCount 3 and space 30, the left
            // offsets are 0, 10 and 20 and the right offsets are 20, 10 and 0. Only rows after the
            // first get a top gap.
            outRect.left = column * space / spanCount; // left edge
            outRect.right = space - (column + 1) * space / spanCount;
            if (position >= spanCount) {
                outRect.top = space; // item top
            }
        }
    }
}
