/*
 * Measures as tall as all its rows together instead of as a scrolling window, by replacing the
 * height spec passed to onMeasure.
 */
package com.selnelor.ui.widget.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that takes the full height of its rows, for use inside a scrolling page.
 */
public class MyExpandablelistview extends ExpandableListView {

    public MyExpandablelistview(Context context) {
        super(context);
    }

    public MyExpandablelistview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandablelistview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in its top two bits, so the largest size is shifted right by
        // two; AT_MOST with that size lets the list add up every row's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
