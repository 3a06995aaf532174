/*
 * Shows one of two full-height pages by scrolling the container by one page height. onMeasure
 * makes every child exactly as tall as the container, onLayout stacks the children and restores
 * the scroll for the current index, and the touch methods move between index 0 and 1. A gesture is
 * taken from the children only when the finger moves past the touch slop in a direction the
 * current page allows. The page index, the measured page height and the last finger y are shared
 * by layout and touch handling.
 */
package com.selnelor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

/**
 * Two pages stacked vertically, each as tall as the container: the first child (a ScrollView) on
 * top, the second (e.g. the detail WebView) below. Pulling up when the first page is scrolled to
 * its end moves to the second page; pulling down when the second is at its top moves back. The
 * listener hears the index of the page shown.
 */
public class ScrollViewContainer extends ViewGroup {

    /**
     * Only ever 0 or 1; it multiplies mViewHeight to give the scroll offset of the page shown.
     */
    private int mCurrentViewIndex;
    private int mViewHeight;
    private float mLastY;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;
    private ScrollViewContainerListener mListener;

    public ScrollViewContainer(Context context) {
        this(context, null);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollViewListener(ScrollViewContainerListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read again on every measure so the page offset follows size changes such as rotation.
        mViewHeight = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
        // Without this a new layout would show the top page even when the second is current.
        scrollTo(0, mCurrentViewIndex * mViewHeight);
    }

    private boolean canPullUp() {
        View first = getChildAt(0);
        if (mCurrentViewIndex != 0 || getChildCount() < 2 || !(first instanceof ScrollView)) {
            return false;
        }
        ScrollView scrollView = (ScrollView) first;
        View content = scrollView.getChildAt(0);
        // True once the scroll view reaches its end: with content 1500px, view 800px and scrollY
        // 700, 700 + 800 >= 1500. An empty ScrollView counts as being at its end.
        return content == null || scrollView.getScrollY() + scrollView.getHeight() >= content.getMeasuredHeight();
    }

    private boolean canPullDown() {
        if (mCurrentViewIndex != 1) {
            return false;
        }
        View second = getChildAt(1);
        // A WebView's own getScrollY can differ from what it reports through canScrollVertically,
        // so both are checked before the page may be pulled down.
        return second.getScrollY() <= 0 && !(second instanceof WebView && ((WebView) second).canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Negative dy means the finger moved up. Movement inside the slop, or in a
                // direction the page does not allow, leaves the touches with the child so it can
                // scroll itself.
                if ((dy < -mTouchSlop && canPullUp()) || (dy > mTouchSlop && canPullDown())) {
                    mDragging = true;
                    // Restarting from here keeps the slop distance from jumping the page when the
                    // drag begins.
                    mLastY = ev.getY();
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (mLastY - ev.getY());
                mLastY = ev.getY();
                // A finger moving up gives a positive dy and scrolls toward the second page; the
                // clamp to 0..mViewHeight keeps the scroll within the two pages.
                int target = Math.max(0, Math.min(mViewHeight, getScrollY() + dy));
                scrollTo(0, target);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 拉过五分之一页高即翻页，否则回到原页
                int base = mCurrentViewIndex * mViewHeight;
                // With a page height of 1000 and base 0, a scroll of 250 is past the 200 limit and
                // switches to page 1, while a scroll of 150 snaps back to page 0.
                if (Math.abs(getScrollY() - base) > mViewHeight / 5) {
                    mCurrentViewIndex = mCurrentViewIndex == 0 ? 1 : 0;
                    if (mListener != null) {
                        mListener.getCurrentViewIndex(mCurrentViewIndex);
                    }
                }
                // Snaps with no animation, whether or not the page changed.
                scrollTo(0, mCurrentViewIndex * mViewHeight);
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    public interface ScrollViewContainerListener {
        void getCurrentViewIndex(int index);
    }
}
