/*
 * Stacks the header strip, the view from createRefreshableView (weighted to fill the rest) and the
 * footer strip in a vertical LinearLayout; both strips start GONE. onInterceptTouchEvent takes the
 * gesture only after it passes touch slop toward an end that the Mode allows and that the subclass
 * reports as ready. onTouchEvent then shows the strip and, on release, starts a refresh if the
 * pull, divided by FRICTION, reached 60dp, or hides the strips otherwise. mPullFromStart,
 * mInitialY and mLastY are shared by the two touch methods. While mRefreshing is set, both methods
 * ignore input until onRefreshComplete clears it.
 */
package com.selnelor.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds a scrollable view between two loading strips. Pulling down at its top (or up at its end)
 * shows the strip; letting go past the strip's height starts a refresh from that end and tells the
 * OnRefreshListener2. The caller ends it with onRefreshComplete. Mode says which ends may be
 * pulled.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	// 手指移动 2 像素，视图移动 1 像素
	private static final float FRICTION = 2.0f;

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Created during this constructor, so a subclass's createRefreshableView runs before that
	 * subclass's own field initializers and constructor body.
	 */
	protected final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	private final int mRefreshDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private boolean mPullFromStart;
	private float mInitialY;
	private float mLastY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Threshold for the pull after FRICTION, so the finger itself must travel 120dp.
		mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context, attrs);
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.setVisibility(View.GONE);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its first row at its top. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its last row at its bottom. */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * Only the header strip is returned; the footer's label cannot be set through this call.
	 */
	public LoadingLayout getLoadingLayoutProxy() {
		return mHeaderLayout;
	}

	public void setMode(Mode mode) {
		// Null becomes DISABLED, so mMode is never null, which the touch methods rely on.
		mMode = mode == null ? Mode.DISABLED : mode;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public void setPullToRefreshOverScrollEnabled(boolean enabled) {
		mRefreshableView.setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Starts a refresh as if the user had pulled: from the start when the mode allows it, else
	 * from the end. The listener is told.
	 */
	public void setRefreshing() {
		// Prevents a second start and a second listener call while a refresh is running.
		if (mRefreshing) {
			return;
		}
		// With BOTH, the start end wins.
		if (mMode.permitsPullFromStart()) {
			startRefreshing(true);
		} else if (mMode.permitsPullFromEnd()) {
			startRefreshing(false);
		}
	}

	public void onRefreshComplete() {
		// Clearing the flag lets both touch methods handle input again.
		mRefreshing = false;
		resetLayouts();
	}

	private void startRefreshing(boolean fromStart) {
		mRefreshing = true;
		mPullFromStart = fromStart;
		LoadingLayout layout = fromStart ? mHeaderLayout : mFooterLayout;
		// The strip keeps its spinner visible until onRefreshComplete hides it.
		layout.setVisibility(View.VISIBLE);
		layout.refreshing();
		if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void resetLayouts() {
		mHeaderLayout.reset();
		mFooterLayout.reset();
		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, nothing is intercepted, so the inner view scrolls normally.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		// getAction is not masked, so a second finger's down or up falls to the default branch and
		// ends the drag.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = mLastY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point: with a slop of 16px, a finger 20px below it, the view
			// at its top and a mode that allows start, the pull begins from the start.
			float dy = ev.getY() - mInitialY;
			if (Math.abs(dy) > mTouchSlop) {
				if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
					mPullFromStart = true;
					mBeingDragged = true;
				} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
					mPullFromStart = false;
					mBeingDragged = true;
				}
				// mLastY is only updated once past slop; onTouchEvent updates it from then on.
				mLastY = ev.getY();
			}
			break;
		default:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		// Chosen on each event from the direction that onInterceptTouchEvent recorded.
		LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true keeps the following events coming to this view.
			mInitialY = mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				return false;
			}
			mLastY = ev.getY();
			// 拉出的距离超过 mRefreshDistance 时松手即刷新
			float pulled = (mPullFromStart ? mLastY - mInitialY : mInitialY - mLastY) / FRICTION;
			layout.setVisibility(View.VISIBLE);
			// At density 1, a finger 150px below the start gives 75 >= 60 and shows the release
			// hint; at 100px, it gives 50 and shows the pull hint again.
			if (pulled >= mRefreshDistance) {
				layout.releaseToRefresh();
			} else {
				layout.reset();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mBeingDragged) {
				return false;
			}
			mBeingDragged = false;
			// Uses mLastY from the last move, and treats ACTION_CANCEL like ACTION_UP, so a
			// cancelled pull past the threshold also refreshes.
			float distance = (mPullFromStart ? mLastY - mInitialY : mInitialY - mLastY) / FRICTION;
			if (distance >= mRefreshDistance) {
				startRefreshing(mPullFromStart);
			} else {
				// A short pull hides both strips and restores their hints.
				resetLayouts();
			}
			return true;
		default:
			return false;
		}
	}
}
