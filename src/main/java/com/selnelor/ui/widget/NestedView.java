/*
 * A NestedScrollView that logs every touch event it handles itself and records the raw screen
 * position of the latest down event. Dispatch and interception pass straight to the parent class
 * unchanged.
 */
package com.selnelor.ui.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.selnelor.commonlib.utils.WMHLog;

public class NestedView extends NestedScrollView {
    private static final String TAG = "NestedView" ;
    /**
     * Scaled touch slop from the platform configuration, read in each constructor.
     */
    private final int mTouchSlop;
    private float downX ;
    private float downY ;


    public NestedView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NestedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        WMHLog.e(TAG, "nestedview:onTouchEvent");
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            // Raw coordinates are relative to the screen, not to this view, so scrolling does not
            // shift them.
            downX = ev.getRawX();
            downY = ev.getRawY();
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
