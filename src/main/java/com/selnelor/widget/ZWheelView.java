/*
 * Wheel view from the contrarywind library that overrides one private setting when it is
 * constructed.
 */
package com.selnelor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.contrarywind.view.WheelView;

import java.lang.reflect.Field;

public class ZWheelView extends WheelView {
    public ZWheelView(Context context) {
        super(context);
        init();
    }

    public ZWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        try {
            // Reflection writes 9 into the superclass's private itemsVisible field; if the field
            // is missing or can't be set, the stack trace is printed and the library default stays
            // in place.
            Field itemsVisibleField = WheelView.class.getDeclaredField("itemsVisible");
            itemsVisibleField.setAccessible(true);
            itemsVisibleField.setInt(this, 9);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
