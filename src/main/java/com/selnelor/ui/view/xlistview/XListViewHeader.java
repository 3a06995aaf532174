/*
 * Header row for XListView. mContainer starts at height 0, and its layout height is the visible
 * height XListView sets while pulling. mContent inside it has a fixed 60 dp height and sits at the
 * bottom, so it is revealed from the bottom up. setState switches the hint text and the progress
 * circle and skips repeats; setTime shows or hides the last-update line.
 */
package com.selnelor.ui.view.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XListView 的头部：提示文字、最后刷新时间和刷新中的进度圈。可见高度随下拉变化。
 */
public class XListViewHeader extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private LinearLayout mContent;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	/**
	 * Last applied state; setState compares against it so repeated calls during a drag do nothing.
	 */
	private int mState = STATE_NORMAL;
	private int mContentHeight;

	public XListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		// Fixed content height in pixels, which XListView uses both as the pull threshold and as
		// the resting height while refreshing.
		mContentHeight = (int) (60 * density);

		mContainer = new LinearLayout(context);
		// Bottom gravity pins the content to the container's lower edge, so a short container
		// shows the bottom of the content first.
		mContainer.setGravity(Gravity.BOTTOM);
		// 初始高度为 0，即头部不可见
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mContent = new LinearLayout(context);
		mContent.setOrientation(HORIZONTAL);
		mContent.setGravity(Gravity.CENTER);
		mContainer.addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));

		int size = (int) (24 * density);
		mProgressBar = new ProgressBar(context);
		// INVISIBLE keeps the circle's space, so the texts do not shift when refreshing starts.
		mProgressBar.setVisibility(View.INVISIBLE);
		mContent.addView(mProgressBar, new LayoutParams(size, size));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER);
		LayoutParams textsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textsParams.leftMargin = (int) (8 * density);
		mContent.addView(texts, textsParams);

		mHintTextView = new TextView(context);
		mHintTextView.setTextColor(Color.GRAY);
		mHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintTextView.setText("下拉刷新");
		texts.addView(mHintTextView);

		mTimeTextView = new TextView(context);
		mTimeTextView.setTextColor(Color.GRAY);
		mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTimeTextView.setVisibility(View.GONE);
		texts.addView(mTimeTextView);
	}

	public void setState(int state) {
		if (state == mState) {
			return;
		}
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case STATE_NORMAL:
			mHintTextView.setText("下拉刷新");
			break;
		case STATE_READY:
			mHintTextView.setText("松开刷新数据");
			break;
		case STATE_REFRESHING:
			mHintTextView.setText("正在加载...");
			break;
		default:
			break;
		}
		mState = state;
	}

	public void setTime(String time) {
		// Null or empty hides the time line.
		if (TextUtils.isEmpty(time)) {
			mTimeTextView.setVisibility(View.GONE);
		} else {
			mTimeTextView.setVisibility(View.VISIBLE);
			mTimeTextView.setText("最后更新：" + time);
		}
	}

	/**
	 * 关闭下拉刷新时隐藏内容，头部不再能拉出文字
	 */
	public void setContentVisible(boolean visible) {
		// INVISIBLE keeps layout sizes; the header can still be pulled open but shows nothing.
		mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setVisibleHeight(int height) {
		// Clamps at 0 so a large upward move closes the header without a negative height.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Reads the layout height set above rather than the measured height, so it is current
		// right after setVisibleHeight.
		return mContainer.getLayoutParams().height;
	}

	public int getContentHeight() {
		return mContentHeight;
	}
}
