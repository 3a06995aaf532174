package com.selnelor.ui.view.circularimageview;

import android.content.Context;
import android.util.AttributeSet;

import com.selnelor.ui.widget.CircleImageView;

/**
 * Round avatar of the older screens: the same circle clip as CircleImageView, with a 2dp ring
 * whose colour setBorderColor changes.
 */
public class CircularImageView extends CircleImageView {

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBorderWidth((int) (2 * getResources().getDisplayMetrics().density));
    }
}
