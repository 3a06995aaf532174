/*
 * Shows an image and, while started, a horizontal line that sweeps down and back up over it,
 * requesting a new frame after each draw until stopped.
 */
package com.selnelor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 测肤图片：检测进行中时在图片上来回移动一条扫描线
 */
public class AIFaceTestView extends AppCompatImageView {

    private static final long PERIOD = 2000;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mStarting;
    private long mStartTime;

    public AIFaceTestView(Context context) {
        this(context, null);
    }

    public AIFaceTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.parseColor("#ff7fb2"));
        mLinePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setStarting(boolean starting) {
        // Setting the same state again is ignored, so a running sweep isn't restarted; each real
        // change resets the start time.
        if (mStarting == starting) {
            return;
        }
        mStarting = starting;
        mStartTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStarting) {
            return;
        }
        // Time modulo two periods forms a triangle wave: at 500 ms the fraction is 0.25 going
        // down, at 3000 ms it is 2 − 1.5 = 0.5 coming back up.
        long elapsed = (System.currentTimeMillis() - mStartTime) % (PERIOD * 2);
        float fraction = elapsed < PERIOD ? elapsed / (float) PERIOD : 2 - elapsed / (float) PERIOD;
        float y = getHeight() * fraction;
        canvas.drawLine(0, y, getWidth(), y, mLinePaint);
        postInvalidateOnAnimation();
    }
}
