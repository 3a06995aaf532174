/*
 * An image view that darkens while pressed by tinting itself in setPressed.
 */
package com.selnelor.wmchat.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 按下时变暗的图片
 */
public class ClickImageView extends AppCompatImageView {

    public ClickImageView(Context context) {
        super(context);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            // #33000000 is black at alpha 0x33 (51 of 255, about 20 %). SRC_ATOP tints only the
            // image's opaque pixels, so transparent areas stay clear.
            setColorFilter(Color.parseColor("#33000000"), PorterDuff.Mode.SRC_ATOP);
        } else {
            // Releasing clears every color filter, including one set from elsewhere.
            clearColorFilter();
        }
    }
}
