// Stand-in for wheelview 4.x (com.contrarywind.view.WheelView): a plain View whose height is itemsVisible rows of
// text; subclasses change the row count through the private itemsVisible field (read by reflection).
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WheelView extends View {
    private int itemsVisible = 11;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        int rowHeight = (int) Math.ceil(metrics.bottom - metrics.top);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * itemsVisible, heightMeasureSpec));
    }
}
