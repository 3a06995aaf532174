/*
 * Keeps at most one view per state as children of this FrameLayout and shows only the view of the
 * current state, hiding the others with GONE. A view can be registered at any time and at once
 * takes the visibility that matches the current state, which starts as CONTENT.
 */
package com.selnelor.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 在内容、空、出错、加载中四种视图之间切换，每次只显示当前状态的视图
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, EMPTY, ERROR
    }

    private View mContentView;
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private ViewState mViewState = ViewState.CONTENT;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewForState(int layoutId, ViewState state) {
        // The view is inflated with this FrameLayout as parent but not attached, so its layout
        // params fit this layout; the other overload adds it.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        setViewForState(view, state);
    }

    public void setViewForState(View view, ViewState state) {
        View old = getView(state);
        if (old != null) {
            // The earlier view for the same state is removed, so each state keeps a single child.
            removeView(old);
        }
        switch (state) {
            case LOADING:
                mLoadingView = view;
                break;
            case EMPTY:
                mEmptyView = view;
                break;
            case ERROR:
                mErrorView = view;
                break;
            case CONTENT:
            default:
                mContentView = view;
                break;
        }
        // Passing null only clears the slot for that state.
        if (view != null) {
            // A view that already has a parent, such as one declared inside this layout, stays
            // where it is and is only tracked.
            if (view.getParent() == null) {
                addView(view);
            }
            view.setVisibility(state == mViewState ? View.VISIBLE : View.GONE);
        }
    }

    private View getView(ViewState state) {
        switch (state) {
            case LOADING:
                return mLoadingView;
            case EMPTY:
                return mEmptyView;
            case ERROR:
                return mErrorView;
            case CONTENT:
            default:
                return mContentView;
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public View getLoadingView() {
        return mLoadingView;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public View getErrorView() {
        return mErrorView;
    }

    public void setViewState(ViewState state) {
        mViewState = state;
        // Every state is checked in turn: states with no view are skipped, and each remaining view
        // is set to VISIBLE or GONE.
        for (ViewState s : ViewState.values()) {
            View view = getView(s);
            if (view != null) {
                view.setVisibility(s == state ? View.VISIBLE : View.GONE);
            }
        }
    }
}
