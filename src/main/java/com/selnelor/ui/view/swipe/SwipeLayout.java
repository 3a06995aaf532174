/*
 * Pins the bottom view to the right edge at its own measured width, which becomes mDragDistance,
 * and places the surface horizontally between 0 (closed) and -mDragDistance (open). ViewDragHelper
 * captures the surface, clamps its left to that range and holds it at top 0; open and close either
 * jump or start a settle that computeScroll drives. dispatchStatus derives Close, Middle or Open
 * from the surface's left and calls listeners only when that differs from mLastStatus. onLayout
 * also reads mLastStatus, so a new layout keeps an open row open, and a row opened before its
 * first layout appears open.
 */
package com.selnelor.ui.view.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of two layers: the bottom view (first child, e.g. a delete button) lies at the right edge
 * under the surface view (last child). Dragging the surface to the left uncovers the bottom view;
 * letting go settles the row open or closed. SwipeListeners hear every step.
 */
public class SwipeLayout extends FrameLayout {

    public enum Status {
        Middle, Open, Close
    }

    private final ViewDragHelper mDragHelper;
    /**
     * Listeners are called in the order they were added; one added twice is called twice.
     */
    private final List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
    /**
     * Set on each layout from the bottom view's width; 0 with a single child, which makes
     * tryCaptureView refuse every drag.
     */
    private int mDragDistance;
    /**
     * Both the status last reported to listeners and the hint onLayout uses to place the surface.
     */
    private Status mLastStatus = Status.Close;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void addSwipeListener(SwipeListener l) {
        mSwipeListeners.add(l);
    }

    private View getSurfaceView() {
        // With no children, this is getChildAt(-1), which returns null.
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        // With one child, that child is the surface and there is no bottom view.
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        if (surface == null) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Recomputed on every layout, so a width change of the bottom view moves the open
        // position.
        mDragDistance = bottomView == null ? 0 : bottomView.getMeasuredWidth();
        if (bottomView != null) {
            bottomView.layout(width - mDragDistance, 0, width, height);
        }
        // In Middle, the current left is kept within range: with mDragDistance 200, -80 stays -80
        // and -250 becomes -200.
        int surfaceLeft = mLastStatus == Status.Open ? -mDragDistance
                : mLastStatus == Status.Middle ? Math.max(-mDragDistance, Math.min(0, surface.getLeft())) : 0;
        surface.layout(surfaceLeft, 0, surfaceLeft + width, height);
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null) {
            return Status.Close;
        }
        // The status comes only from the position; with mDragDistance 0, a surface at 0 counts as
        // Close.
        if (surface.getLeft() == 0) {
            return Status.Close;
        }
        if (surface.getLeft() == -mDragDistance) {
            return Status.Open;
        }
        return Status.Middle;
    }

    public void open(boolean smooth) {
        // Before the first layout, only mLastStatus is recorded, so onLayout places the surface
        // open and no listener is called.
        if (!isLaidOut()) {
            mLastStatus = Status.Open;
            return;
        }
        moveTo(-mDragDistance, smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth);
    }

    private void moveTo(int surfaceLeft, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth && isLaidOut()) {
            // Each frame of the settle reaches onViewPositionChanged, which dispatches the status.
            mDragHelper.smoothSlideViewTo(surface, surfaceLeft, 0);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Jumps without animation; listeners get the status change but no onUpdate.
            surface.offsetLeftAndRight(surfaceLeft - surface.getLeft());
            // A jump straight from Close to Open calls onOpen without onStartOpen, because Middle
            // is never seen.
            dispatchStatus();
        }
    }

    private void dispatchStatus() {
        Status status = getOpenStatus();
        if (status == mLastStatus) {
            return;
        }
        if (status == Status.Middle) {
            // 从关闭变成中间状态为开始打开，反之为开始关闭
            for (SwipeListener l : mSwipeListeners) {
                // Close to Middle is a start of opening; Open to Middle is a start of closing.
                if (mLastStatus == Status.Close) {
                    l.onStartOpen(this);
                } else {
                    l.onStartClose(this);
                }
            }
        } else {
            for (SwipeListener l : mSwipeListeners) {
                if (status == Status.Open) {
                    l.onOpen(this);
                } else {
                    l.onClose(this);
                }
            }
        }
        mLastStatus = status;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper takes the gesture only once a drag on the surface passes touch slop, so taps
        // still reach the children.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the surface can be dragged, and only when there is a bottom view with width to
            // uncover.
            return child == getSurfaceView() && mDragDistance > 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return mDragDistance;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Holds the surface between fully open (-mDragDistance) and closed (0).
            return Math.max(-mDragDistance, Math.min(0, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Locks the surface vertically.
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            for (SwipeListener l : mSwipeListeners) {
                l.onUpdate(SwipeLayout.this, left, top);
            }
            dispatchStatus();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : mSwipeListeners) {
                l.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            // Negative xvel (leftward) opens and positive closes; at zero, with mDragDistance 200,
            // a left of -120 (past -100) opens and -90 closes.
            boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -mDragDistance / 2);
            // Settles at one end; the status changes arrive through onViewPositionChanged as it
            // moves.
            mDragHelper.settleCapturedViewAt(open ? -mDragDistance : 0, 0);
            invalidate();
        }
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }
}
