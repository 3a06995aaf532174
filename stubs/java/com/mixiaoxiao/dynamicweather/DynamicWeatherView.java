// Stand-in for the DynamicWeather views (com.mixiaoxiao.dynamicweather): animated weather background; BaseDrawer paints
// the sky of the set type, and the animation runs between onResume and onStop.
package com.mixiaoxiao.dynamicweather;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * This stub is a plain View redrawn once a frame through postInvalidateOnAnimation, not the
 * library's SurfaceView with its own drawing thread.
 */
public class DynamicWeatherView extends View {
    private BaseDrawer mDrawer = new BaseDrawer(BaseDrawer.Type.UNKNOWN_D);
    private boolean mRunning;
    private long mLastDrawTime;

    public DynamicWeatherView(Context context) {
        this(context, null);
    }

    public DynamicWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerType(BaseDrawer.Type type) {
        if (type == null || type == mDrawer.getType()) {
            return;
        }
        mDrawer = new BaseDrawer(type);
        invalidate();
    }

    public void onResume() {
        mRunning = true;
        mLastDrawTime = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    public void onStop() {
        mRunning = false;
    }

    public void onDestroy() {
        mRunning = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        mDrawer.setSize(getWidth(), getHeight(), getResources().getDisplayMetrics().density);
        mDrawer.draw(canvas, mRunning ? now - mLastDrawTime : 0);
        mLastDrawTime = now;
        if (mRunning) {
            postInvalidateOnAnimation();
        }
    }
}
