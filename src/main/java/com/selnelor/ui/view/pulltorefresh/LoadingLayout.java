/*
 * Builds, in code, a centred horizontal strip holding a small spinner and a column of two grey
 * texts. PullToRefreshBase drives it through three states: reset, releaseToRefresh and refreshing.
 * mFromStart picks the wording for a header pulled down or a footer pulled up. The second text
 * line stays hidden until setLastUpdatedLabel gets non-empty text.
 */
package com.selnelor.ui.view.pulltorefresh;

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
 * The strip shown above or below the refreshable view while pulling: a hint, the last update
 * label and a spinner while refreshing.
 */
public class LoadingLayout extends LinearLayout {

	private final ProgressBar mProgressBar;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;
	private final boolean mFromStart;

	public LoadingLayout(Context context, boolean fromStart) {
		super(context);
		mFromStart = fromStart;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (12 * density);
		setPadding(padding, padding, padding, padding);

		int size = (int) (20 * density);
		mProgressBar = new ProgressBar(context);
		// INVISIBLE rather than GONE keeps the spinner's 20dp slot, so the texts do not shift when
		// it appears.
		mProgressBar.setVisibility(View.INVISIBLE);
		addView(mProgressBar, new LayoutParams(size, size));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (8 * density);
		addView(texts, params);

		mHeaderText = new TextView(context);
		mHeaderText.setTextColor(Color.GRAY);
		mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		texts.addView(mHeaderText);

		mSubHeaderText = new TextView(context);
		mSubHeaderText.setTextColor(Color.GRAY);
		mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mSubHeaderText.setVisibility(View.GONE);
		texts.addView(mSubHeaderText);
		// Sets the initial hint, so the strip has text before the first pull.
		reset();
	}

	public void setLastUpdatedLabel(CharSequence label) {
		// A null or empty label hides the line instead of showing the prefix alone.
		if (TextUtils.isEmpty(label)) {
			mSubHeaderText.setVisibility(View.GONE);
		} else {
			mSubHeaderText.setText("最后更新：" + label);
			mSubHeaderText.setVisibility(View.VISIBLE);
		}
	}

	void reset() {
		// reset also hides the spinner, because it is called both when a pull drops back under the
		// threshold and when a refresh ends.
		mProgressBar.setVisibility(View.INVISIBLE);
		mHeaderText.setText(mFromStart ? "下拉刷新" : "上拉加载更多");
	}

	void releaseToRefresh() {
		mHeaderText.setText(mFromStart ? "松开刷新" : "松开加载更多");
	}

	void refreshing() {
		mProgressBar.setVisibility(View.VISIBLE);
		// The same text is used for both ends; reset restores the end-specific hint.
		mHeaderText.setText("正在加载...");
	}
}
