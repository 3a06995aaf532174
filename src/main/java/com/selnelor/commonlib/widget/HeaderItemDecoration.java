/*
 * Spaces items in pairs by the parity of their adapter position. Every item gets verticalSpace on
 * top, and items at even positions also get horizontalSpace on their right. With hasHeader,
 * position 0 gets no offsets, and later positions are shifted down by one so that the first item
 * after the header counts as even.
 */
package com.selnelor.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeaderItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int verticalSpace;
    private int horizontalSpace;
    private boolean hasHeader;

    public HeaderItemDecoration(Context context) {
        // Reads the theme's listDivider drawable into mDivider, then recycles the TypedArray at
        // once.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }
    public HeaderItemDecoration(Context context,boolean hasHeader, int verticalSpace,int horizontalSpace) {
        this(context);
        this.hasHeader = hasHeader;
        this.verticalSpace = verticalSpace;
        this.horizontalSpace = horizontalSpace;
    }

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 获取view的position
        int position = parent.getChildAdapterPosition(view);
        parent.getAdapter().getItemCount();
        getSpanCount(parent);
        if (hasHeader && position == 0){
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (hasHeader){
            position--;
        }
        // With a header, adapter positions 1, 2 and 3 become 0, 1 and 2, so positions 1 and 3 get
        // the right-hand gap.
        if ((position) % 2 == 0) {
            // 偶数项，右侧留出间距
            outRect.set(0, verticalSpace, horizontalSpace, 0);
        } else {
            // 奇数项
            outRect.set(0, verticalSpace, 0, 0);
        }

    }


    /**
     * Returns the GridLayoutManager's span count, or 1 for any other layout manager.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else {
            spanCount = 1;
        }
        return spanCount;
    }
}
