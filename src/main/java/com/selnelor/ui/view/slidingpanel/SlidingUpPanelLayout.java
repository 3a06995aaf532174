/*
 * Takes its two children in onFinishInflate: the main view fills all but the bottom mPanelHeight,
 * and the panel is placed by mSlideOffset between collapsed (only its top strip showing) and
 * expanded (its top raised by mSlideRange). A ViewDragHelper moves the panel: it captures only
 * when the down lands on the strip, clamps the panel's top between the two ends and, on release,
 * settles at one of them, with computeScroll driving the animation. onViewPositionChanged turns
 * each new top into mSlideOffset and tells the listener; onViewDragStateChanged reports an end
 * state when the settle stops there. With fewer than two children, measuring, layout and touch
 * handling fall back to the basics.
 */
package com.selnelor.ui.view.slidingpanel;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two children: the main content, and a panel below it of which only the top strip (68dp) shows
 * while collapsed. Dragging that strip up slides the panel over the content until it is fully
 * shown; dragging it down collapses it again. The PanelSlideListener hears each move and each end
 * state.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	private static final int DEFAULT_PANEL_HEIGHT = 68; // dp
	private static final int MIN_FLING_VELOCITY = 400; // dp per second

	private final ViewDragHelper mDragHelper;
	private final int mPanelHeight;
	private View mMainView;
	private View mSlideableView;
	/**
	 * How far the panel's top can rise above its collapsed top; set in onMeasure as the panel's
	 * measured height minus the strip.
	 */
	private int mSlideRange;
	// 0 为收起，1 为完全展开
	private float mSlideOffset;
	private boolean mIsUnableToDrag;
	private PanelSlideListener mPanelSlideListener;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: at density 2.625, 68dp is 178.5, giving 179.
		mPanelHeight = (int) (DEFAULT_PANEL_HEIGHT * density + 0.5f);
		// A sensitivity of 0.5 makes the helper wait for twice the normal touch slop before
		// starting a drag.
		mDragHelper = ViewDragHelper.create(this, 0.5f, new DragHelperCallback());
		// The helper reports slower flings as zero velocity, so onViewReleased then decides by the
		// offset alone.
		mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		mPanelSlideListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children are bound only here, so children added later in code are not picked up.
		if (getChildCount() >= 2) {
			mMainView = getChildAt(0);
			mSlideableView = getChildAt(1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (mMainView == null || mSlideableView == null) {
			return;
		}
		// The main view stops above the strip: in a 1920px layout with a 179px strip, it is 1741px
		// high.
		mMainView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(0, height - mPanelHeight), MeasureSpec.EXACTLY));
		LayoutParams lp = mSlideableView.getLayoutParams();
		int panelHeightSpec;
		// WRAP_CONTENT and fixed heights are both capped at the layout's height; MATCH_PARENT
		// takes exactly that height.
		if (lp.height == LayoutParams.WRAP_CONTENT) {
			panelHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		} else if (lp.height == LayoutParams.MATCH_PARENT) {
			panelHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			panelHeightSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.height, height), MeasureSpec.EXACTLY);
		}
		mSlideableView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), panelHeightSpec);
		// A 1200px panel with a 179px strip gives a range of 1021; a panel no taller than its
		// strip gives 0 and cannot move.
		mSlideRange = Math.max(0, mSlideableView.getMeasuredHeight() - mPanelHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mMainView == null || mSlideableView == null) {
			return;
		}
		mMainView.layout(0, 0, mMainView.getMeasuredWidth(), mMainView.getMeasuredHeight());
		// Laying out from mSlideOffset keeps the panel where it was dragged or settled when layout
		// runs again.
		int top = computePanelTop(mSlideOffset);
		mSlideableView.layout(0, top, mSlideableView.getMeasuredWidth(), top + mSlideableView.getMeasuredHeight());
	}

	private int computeCollapsedTop() {
		return getMeasuredHeight() - mPanelHeight;
	}

	private int computePanelTop(float slideOffset) {
		// With height 1920, strip 179, range 1021 and offset 0.5, the top is 1741 - 510 = 1231.
		return computeCollapsedTop() - (int) (slideOffset * mSlideRange);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mSlideableView == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// 只有按在面板顶部的那一条上才能拖动，面板里的列表照常滚动
			int top = mSlideableView.getTop();
			// Measured from the panel's current top, so the strip works as a handle whether the
			// panel is collapsed, expanded or in between.
			mIsUnableToDrag = ev.getY() < top || ev.getY() > top + mPanelHeight;
		}
		if (mIsUnableToDrag) {
			// Cancelling drops the helper's tracking, so a gesture begun in the panel's content
			// cannot turn into a panel drag.
			mDragHelper.cancel();
			return false;
		}
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Gestures that did not start on the strip get the default ViewGroup handling.
		if (mSlideableView == null || mIsUnableToDrag) {
			return super.onTouchEvent(ev);
		}
		mDragHelper.processTouchEvent(ev);
		return true;
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragHelperCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return !mIsUnableToDrag && child == mSlideableView;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// The inverse of computePanelTop; a zero range is mapped to 0 to avoid dividing by
			// zero.
			mSlideOffset = mSlideRange == 0 ? 0f : (float) (computeCollapsedTop() - top) / mSlideRange;
			if (mPanelSlideListener != null) {
				mPanelSlideListener.onPanelSlide(mSlideableView, mSlideOffset);
			}
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int target;
			// Negative yvel means upward and expands; positive collapses; zero (including flings
			// under the minimum velocity) expands only past the halfway point.
			if (yvel < 0 || (yvel == 0 && mSlideOffset > 0.5f)) {
				target = computePanelTop(1f);
			} else {
				target = computePanelTop(0f);
			}
			// Keeps the current left; computeScroll advances the settle frame by frame.
			mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), target);
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state != ViewDragHelper.STATE_IDLE) {
				return;
			}
			// The listener hears an end state only when the panel stops exactly at an end, and the
			// offset is snapped to that exact value.
			if (mSlideableView.getTop() == computePanelTop(1f)) {
				mSlideOffset = 1f;
				if (mPanelSlideListener != null) {
					mPanelSlideListener.onPanelExpanded(mSlideableView);
				}
			} else if (mSlideableView.getTop() == computeCollapsedTop()) {
				mSlideOffset = 0f;
				if (mPanelSlideListener != null) {
					mPanelSlideListener.onPanelCollapsed(mSlideableView);
				}
			}
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return mSlideRange;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// The expanded top is the smaller y, so the top is held between computePanelTop(1f)
			// and the collapsed top.
			return Math.min(Math.max(top, computePanelTop(1f)), computeCollapsedTop());
		}
	}

	/**
	 * Hears the panel's moves and end states.
	 */
	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelCollapsed(View panel);

		void onPanelExpanded(View panel);

		void onPanelAnchored(View panel);

		void onPanelHidden(View panel);
	}
}
