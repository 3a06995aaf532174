/*
 * Video view that fills whatever size its parent offers instead of sizing itself to the video.
 */
package com.selnelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ZVideoView extends VideoView {
    public ZVideoView(Context context) {
        super(context);
    }

    public ZVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int wms, int hms) {
        // getDefaultSize with 0 takes the spec size in exact or at-most modes and 0 when
        // unspecified; super isn't called, so the video's aspect ratio is never applied.
        setMeasuredDimension(getDefaultSize(0, wms), getDefaultSize(0, hms));
    }
}
