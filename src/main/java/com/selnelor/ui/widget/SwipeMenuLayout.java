/*
 * Measures the first child as the row and places the remaining children after it to the right, off
 * the visible area; the menu is revealed by scrolling the view to the left. onMeasure sums the
 * menu widths into mMenuWidth, which limits every scroll. The touch methods take over a horizontal
 * drag, follow the finger and snap open or shut with a Scroller, and computeScroll steps that
 * animation frame by frame.
 */
package com.selnelor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child is the content and whose other children are menu buttons lying to
 * its right. Swiping the row left shows the menu; letting go opens it if more than half is shown,
 * else closes it. quickClose() shuts it at once; setSwipeEnable(false) turns swiping off.
 */
public class SwipeMenuLayout extends ViewGroup {

    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * Sum of the menu children's widths, reset on every measure; it is the farthest the row can
     * scroll.
     */
    private int mMenuWidth;
    private boolean mSwipeEnable = true;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mLastX;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
    }

    /**
     * 立即关闭菜单，不做动画
     */
    public void quickClose() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // Aborting first stops computeScroll from pulling the row back toward where the animation
        // was heading.
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int contentWidth = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentWidth = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            } else {
                // Menu children take their natural width but exactly the content height, so the
                // buttons are as tall as the row; the content child must therefore come first.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        // The row's size comes from the content alone, so the menu lies outside the measured
        // bounds until it is scrolled into view.
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // Only a move past the slop that is more horizontal than vertical counts as a
                // swipe, leaving vertical drags to the enclosing list.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    mLastX = ev.getX();
                    // Stops the parent from taking the gesture back as a scroll once the swipe has
                    // started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 菜单打开时点内容区域：关闭菜单，不当作内容的点击
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    smoothScrollTo(0);
                    return true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX and shows more menu; the clamp keeps it
                // between closed (0) and fully open (mMenuWidth).
                int target = (int) (getScrollX() + mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(mMenuWidth, target)), 0);
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // With a 300px menu, a release at scroll 160 opens it fully and a release at 140
                // closes it.
                smoothScrollTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0);
                return true;
            default:
                return true;
        }
    }

    private void smoothScrollTo(int x) {
        // Animates from the current offset to x over 200 ms; invalidate leads to computeScroll,
        // which applies each step.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            // Asks for another frame, so computeScroll keeps running until the Scroller reports it
            // has finished.
            postInvalidate();
        }
    }
}
