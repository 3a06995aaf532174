// Stand-in for BGABadgeView (cn.bingoogolapple.badgeview): keeps a view's badge state, draws the badge (a red dot or a
// red pill with white text at the top right corner) and handles dragging a text badge away.
package cn.bingoogolapple.badgeview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Every badge here looks the same: red with 10 sp white text, at the top-right corner. A dragged
 * badge stays within the view's own drawing. The library instead lets colours, text size, gravity
 * and margins be set through setters and badge_ attributes, and it drags the badge in a window
 * above the screen.
 */
class BGABadgeViewHelper {
    private final View mView;
    private final BGABadgeable mBadgeable;
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBadgeRect = new RectF();
    private final float mPointRadius;
    private final float mPadding;

    private boolean mShowBadge;
    private String mBadgeText;
    private BGADragDismissDelegate mDelegate;

    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mDragDx;
    private float mDragDy;

    BGABadgeViewHelper(View view, BGABadgeable badgeable) {
        mView = view;
        mBadgeable = badgeable;
        mBadgePaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, view.getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mPointRadius = dp(4);
        mPadding = dp(4);
    }

    void showCirclePointBadge() {
        showTextBadge(null);
    }

    void showTextBadge(String badgeText) {
        mShowBadge = true;
        mBadgeText = badgeText;
        mView.invalidate();
    }

    void hiddenBadge() {
        mShowBadge = false;
        mDragging = false;
        mView.invalidate();
    }

    void setDragDismissDelegate(BGADragDismissDelegate delegate) {
        mDelegate = delegate;
    }

    void drawBadge(Canvas canvas) {
        if (!mShowBadge) {
            return;
        }
        updateBadgeRect();
        canvas.save();
        canvas.translate(mDragDx, mDragDy);
        if (TextUtils.isEmpty(mBadgeText)) {
            canvas.drawCircle(mBadgeRect.centerX(), mBadgeRect.centerY(), mPointRadius, mBadgePaint);
        } else {
            float radius = mBadgeRect.height() / 2;
            canvas.drawRoundRect(mBadgeRect, radius, radius, mBadgePaint);
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            float baseline = mBadgeRect.centerY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(mBadgeText, mBadgeRect.centerX(), baseline, mTextPaint);
        }
        canvas.restore();
    }

    private void updateBadgeRect() {
        float right = mView.getWidth();
        if (TextUtils.isEmpty(mBadgeText)) {
            mBadgeRect.set(right - mPointRadius * 2, 0, right, mPointRadius * 2);
        } else {
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            float height = metrics.descent - metrics.ascent + mPadding;
            float width = Math.max(height, mTextPaint.measureText(mBadgeText) + mPadding * 2);
            mBadgeRect.set(right - width, 0, right, height);
        }
    }

    /**
     * @return true while a drag of the badge is going on
     */
    boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mShowBadge && mDelegate != null && !TextUtils.isEmpty(mBadgeText)) {
                    updateBadgeRect();
                    RectF touchRect = new RectF(mBadgeRect);
                    touchRect.inset(-mPadding * 2, -mPadding * 2);
                    if (touchRect.contains(event.getX(), event.getY())) {
                        mDragging = true;
                        mDownX = event.getX();
                        mDownY = event.getY();
                        if (mView.getParent() != null) {
                            mView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    mDragDx = event.getX() - mDownX;
                    mDragDy = event.getY() - mDownY;
                    mView.invalidate();
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                // 拖出徽章高度的三倍以外松手就消失，否则回到原位
                boolean dismiss = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.hypot(mDragDx, mDragDy) > mBadgeRect.height() * 3;
                mDragDx = 0;
                mDragDy = 0;
                if (dismiss) {
                    hiddenBadge();
                    mDelegate.onDismiss(mBadgeable);
                } else {
                    mView.invalidate();
                }
                return true;
            default:
                return mDragging;
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mView.getResources().getDisplayMetrics());
    }
}
