/*
 * Footer row for XListView: a centred progress circle and a hint inside mContentView. The layout
 * height of mContentView shows or hides the footer, and its bottom margin is the distance pulled
 * up. XListView drives it through setState, setBottomMargin and hide/show.
 */
package com.selnelor.ui.view.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XListView 的底部：“查看更多”提示和加载中的进度圈。上拉时用底边距表示拉出的距离。
 */
public class XListViewFooter extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private LinearLayout mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;

		mContentView = new LinearLayout(context);
		mContentView.setOrientation(HORIZONTAL);
		mContentView.setGravity(Gravity.CENTER);
		int padding = (int) (10 * density);
		mContentView.setPadding(padding, padding, padding, padding);
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		int size = (int) (20 * density);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(View.GONE);
		mContentView.addView(mProgressBar, new LayoutParams(size, size));

		mHintView = new TextView(context);
		mHintView.setTextColor(Color.GRAY);
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintView.setText("查看更多");
		LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hintParams.leftMargin = (int) (8 * density);
		mContentView.addView(mHintView, hintParams);
	}

	public void setState(int state) {
		// The progress circle shows only while loading; each state picks its hint text, and
		// unknown values are treated as normal.
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_READY:
			mHintView.setText("松开载入更多");
			break;
		case STATE_LOADING:
			mHintView.setText("正在加载...");
			break;
		default:
			mHintView.setText("查看更多");
			break;
		}
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored rather than clamped, so the margin keeps its last
		// non-negative value.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	/**
	 * 隐藏：内容高度置 0，列表底部不留空白
	 */
	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		// The footer stays attached to the list and only its content collapses; show restores
		// WRAP_CONTENT.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
}
