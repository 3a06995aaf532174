/*
 * Shows a drawable through one matrix that fitToView resets whenever the drawable or the view size
 * changes. A pinch, read by the ScaleGestureDetector, scales it between 1 and mMaxScale around the
 * fingers, and a one-finger drag pans it while zoomed. After every scale or pan, fixTranslation
 * pulls the image back so that no gap opens at an edge on an axis wider than the view, and a
 * narrower axis stays centred. mScale holds the zoom relative to the fitted size and is the only
 * input to isZoomed, so it is reset together with the matrix.
 */
package com.selnelor.ui.view.imagebrowser;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView that fits its picture to the view and lets the user pinch it up to the maximum scale
 * and drag it while zoomed. A tap still counts as a click.
 */
public class TouchImageView extends ImageView {

	/**
	 * Every change to this matrix is followed by setImageMatrix, because the view only shows the
	 * matrix it was last given.
	 */
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	/**
	 * mLast is the previous pointer position, used for pan deltas; mStart is the down position,
	 * used for the tap test on ACTION_UP.
	 */
	private final PointF mLast = new PointF();
	private final PointF mStart = new PointF();
	/**
	 * Zoom relative to the fitted matrix, kept within [1, mMaxScale].
	 */
	private float mScale = 1f;
	private float mMaxScale = 3f;
	private final int mTouchSlop;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The factor is recomputed from the clamped target so the matrix and mScale stay
				// in step: for example, mScale 2.5 and factor 1.4 give 3.5, clamped to 3, so the
				// matrix is scaled by 3 / 2.5 = 1.2.
				float target = Math.max(1f, Math.min(mMaxScale, mScale * factor));
				factor = target / mScale;
				mScale = target;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	/**
	 * A zoom already above the new limit stays until the next pinch step clamps it down.
	 */
	public void setMaxScale(float maxScale) {
		mMaxScale = maxScale;
	}

	private boolean isZoomed() {
		return mScale > 1f;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// If the view is not measured yet, fitToView returns early and onSizeChanged fits the
		// image later.
		fitToView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitToView();
	}

	/**
	 * 图片等比缩放并居中，缩放倍数归 1
	 */
	private void fitToView() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		// Skips the fit while there is nothing to measure, for example a drawable with no
		// intrinsic size such as a ColorDrawable, which reports -1.
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		mScale = 1f;
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, vw, vh);
		// CENTER keeps the aspect ratio and shows the whole image: a 2000x1000 image in a
		// 1000x1000 view is scaled by 0.5 to 1000x500 and moved 250 down.
		mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		setImageMatrix(mMatrix);
	}

	/**
	 * 放大后不让图片边缘离开视图边界；比视图小的方向保持居中
	 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// Maps the drawable's bounds through the current matrix to get where the image lies on
		// screen.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		float dx = 0, dy = 0;
		if (rect.width() <= getWidth()) {
			// Centres the narrower axis: with a 1000-wide view and an 800-wide image at left 50,
			// dx = 100 - 50 = 50, so left becomes 100.
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// With two or more fingers down, the parent is asked not to intercept, so a pager around
		// this view does not page during a pinch.
		if (event.getPointerCount() > 1 && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLast.set(event.getX(), event.getY());
			mStart.set(mLast);
			// 放大时拖动用来移动图片，不让外层的 ViewPager 翻页
			if (isZoomed() && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning pauses while a pinch is running, but mLast is still updated so the next pan
			// does not jump.
			if (isZoomed() && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
				fixTranslation();
				setImageMatrix(mMatrix);
			}
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起的手指之后，索引 0 对应剩下的第一根手指
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			// Moving mLast to the remaining finger keeps the next move from jumping by the
			// distance between the two fingers.
			mLast.set(event.getX(keep), event.getY(keep));
			break;
		case MotionEvent.ACTION_UP:
			// A tap is a gesture that ends within touch slop of its down point on both axes,
			// zoomed or not.
			if (Math.abs(event.getX() - mStart.x) < mTouchSlop && Math.abs(event.getY() - mStart.y) < mTouchSlop) {
				performClick();
			}
			break;
		default:
			break;
		}
		// Always consumes the event, so this view receives the whole gesture.
		return true;
	}
}
