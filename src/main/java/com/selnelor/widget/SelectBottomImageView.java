/*
 * Image view whose width follows its height at a 9:16 ratio.
 */
package com.selnelor.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SelectBottomImageView extends AppCompatImageView {
    public SelectBottomImageView(Context context) {
        super(context);
    }

    public SelectBottomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectBottomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the normal measure, the width becomes 9/16 of the measured height, multiplying
        // before dividing to limit integer truncation; a height of 320 gives a width of 180.
        setMeasuredDimension(getMeasuredHeight() * 9 / 16, getMeasuredHeight());
    }
}
