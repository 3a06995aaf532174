// Stand-in for the zxing capture module (com.google.zxing.client.android): the scan frame drawn over the preview, a
// square in the middle with corner marks and a moving scan line, the rest dimmed.
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.client.android.camera.CameraManager;

public class AutoScannerView extends View {
    private static final long SCAN_PERIOD_MILLIS = 2000L;

    private final Paint mMaskPaint = new Paint();
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrame = new Rect();
    private CameraManager mCameraManager;

    public AutoScannerView(Context context) {
        this(context, null);
    }

    public AutoScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(Color.argb(0x60, 0, 0, 0));
        mCornerPaint.setColor(Color.GREEN);
        mLinePaint.setColor(Color.GREEN);
    }

    public void setCameraManager(CameraManager cameraManager) {
        mCameraManager = cameraManager;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCameraManager == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        mFrame.set(left, top, left + side, top + side);

        canvas.drawRect(0, 0, width, mFrame.top, mMaskPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mMaskPaint);
        canvas.drawRect(0, mFrame.bottom, width, height, mMaskPaint);

        float density = getResources().getDisplayMetrics().density;
        int length = (int) (16 * density);
        int thick = (int) (3 * density);
        canvas.drawRect(mFrame.left, mFrame.top, mFrame.left + length, mFrame.top + thick, mCornerPaint);
        canvas.drawRect(mFrame.left, mFrame.top, mFrame.left + thick, mFrame.top + length, mCornerPaint);
        canvas.drawRect(mFrame.right - length, mFrame.top, mFrame.right, mFrame.top + thick, mCornerPaint);
        canvas.drawRect(mFrame.right - thick, mFrame.top, mFrame.right, mFrame.top + length, mCornerPaint);
        canvas.drawRect(mFrame.left, mFrame.bottom - thick, mFrame.left + length, mFrame.bottom, mCornerPaint);
        canvas.drawRect(mFrame.left, mFrame.bottom - length, mFrame.left + thick, mFrame.bottom, mCornerPaint);
        canvas.drawRect(mFrame.right - length, mFrame.bottom - thick, mFrame.right, mFrame.bottom, mCornerPaint);
        canvas.drawRect(mFrame.right - thick, mFrame.bottom - length, mFrame.right, mFrame.bottom, mCornerPaint);

        float progress = (SystemClock.uptimeMillis() % SCAN_PERIOD_MILLIS) / (float) SCAN_PERIOD_MILLIS;
        int lineY = mFrame.top + (int) (progress * mFrame.height());
        canvas.drawRect(mFrame.left + thick, lineY, mFrame.right - thick, lineY + density * 2, mLinePaint);
        postInvalidateOnAnimation();
    }
}
