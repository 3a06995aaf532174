/*
 * Builds a row of equal-width tabs from an array of titles. Each tab is a FrameLayout holding a
 * title TextView and then a hidden dot view. Clicks select a tab and notify the listener, and
 * updateTabStyles repaints every tab from mCurrentTab. The dot helpers and the style update find
 * the title and the dot by child index, so each tab must keep that child order.
 */
package com.selnelor.commonlib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分段选择的标签栏：一行等宽的标签，选中的一段高亮，可在标签右上角显示小红点
 */
public class SegmentTabLayout extends LinearLayout {

    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }

    /**
     * This red is used for the border, the selected background and the unselected text.
     */
    private static final int COLOR_INDICATOR = Color.parseColor("#d43c33");

    private String[] mTitles = new String[0];
    private int mCurrentTab;
    private OnTabSelectListener mListener;
    private final float mDensity;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density converts dp to pixels for the corner radius, the stroke and the dot size.
        mDensity = context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(4 * mDensity);
        // The stroke is at least one pixel, even at densities below 1.
        border.setStroke(Math.max(1, (int) mDensity), COLOR_INDICATOR);
        setBackground(border);
    }

    public void setTabData(String[] titles) {
        if (titles == null || titles.length == 0) {
            // A null or empty title array throws, so a tab bar with no tabs cannot be built.
            throw new IllegalStateException("Titles can not be NULL or EMPTY !");
        }
        mTitles = titles;
        // The old tabs are removed, so each call rebuilds the row.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // Each tab's click listener captures its own index.
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.addView(title, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            View dot = new View(getContext());
            GradientDrawable dotBg = new GradientDrawable();
            dotBg.setShape(GradientDrawable.OVAL);
            dotBg.setColor(Color.RED);
            dot.setBackground(dotBg);
            dot.setVisibility(GONE);
            int size = (int) (6 * mDensity);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
            // The dot is 6 dp across and inset 6 dp from the top right, which is 12 px each at
            // density 2.
            dotParams.topMargin = size;
            dotParams.rightMargin = size;
            tab.addView(dot, dotParams);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A different tab is restyled before the listener runs; tapping the tab that
                    // is already current reports a reselect instead.
                    if (mCurrentTab != position) {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // A selection past the new tab count falls back to the first tab.
        if (mCurrentTab >= titles.length) {
            mCurrentTab = 0;
        }
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int currentTab) {
        // This only updates the styles and does not call the listener.
        mCurrentTab = currentTab;
        updateTabStyles();
    }

    /**
     * 显示标签右上角的小红点
     */
    public void showDot(int position) {
        setDotVisible(position, VISIBLE);
    }

    /**
     * 隐藏标签右上角的小红点
     */
    public void hideMsg(int position) {
        setDotVisible(position, GONE);
    }

    private void setDotVisible(int position, int visibility) {
        // Positions outside the current tabs are ignored.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        ((FrameLayout) getChildAt(position)).getChildAt(1).setVisibility(visibility);
    }

    private void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            FrameLayout tab = (FrameLayout) getChildAt(i);
            TextView title = (TextView) tab.getChildAt(0);
            boolean selected = i == mCurrentTab;
            tab.setSelected(selected);
            title.setTextColor(selected ? Color.WHITE : COLOR_INDICATOR);
            // The selected tab gets white text on red, and the others get red text on a
            // transparent background.
            tab.setBackgroundColor(selected ? COLOR_INDICATOR : Color.TRANSPARENT);
        }
    }
}
