/*
 * Makes an image view whose height follows its measured width by the ratio heightS / widthS,
 * square by default. For example, width 600 with widthS 4 and heightS 3 gives height 450. The
 * integer division truncates.
 */
package com.selnelor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SImageView extends AppCompatImageView {

    private int widthS = 1;
    private int heightS = 1;

    public SImageView(Context context) {
        super(context);
    }

    public SImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The setters only store values; the ratio applies at the next measure pass.
     */
    public void setHeightS(int heightS) {
        this.heightS = heightS;
    }

    public void setWidthS(int widthS) {
        this.widthS = widthS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Multiplying before dividing keeps precision; a widthS of 0 throws ArithmeticException
        // during measure.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * heightS / widthS);
    }
}
