/*
 * A vertical pair of a description and a tap target under it that switches the description between
 * three lines and all of its lines. setDesc lays out the full text first and decides after layout
 * whether the switch is needed; updateState applies the line limit and label, and does nothing
 * while the switch is hidden.
 */
package com.selnelor.ui.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A description that shows at most a few lines, with a "展开" / "收起" switch under it when the
 * text is longer than that.
 */
public class CollapsibleTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 3;

    private final TextView mDescView;
    private final TextView mSwitchView;
    private boolean mExpanded;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mDescView = new TextView(context);
        mDescView.setTextColor(Color.DKGRAY);
        addView(mDescView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSwitchView = new TextView(context);
        mSwitchView.setTextColor(0xFFC12960);
        mSwitchView.setGravity(Gravity.END);
        mSwitchView.setVisibility(View.GONE);
        mSwitchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpanded = !mExpanded;
                updateState();
            }
        });
        addView(mSwitchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDesc(CharSequence desc, TextView.BufferType bufferType) {
        mDescView.setText(desc, bufferType);
        // Each new text starts collapsed with no line limit, so the line count read after layout
        // is that of the whole text.
        mExpanded = false;
        mDescView.setMaxLines(Integer.MAX_VALUE);
        // 行数要在排版后才知道
        mDescView.post(new Runnable() {
            @Override
            public void run() {
                // With 5 lines the switch shows, the text is cut to 3 and the label reads 展开; with
                // 3 lines or fewer the switch stays hidden and no limit is set.
                boolean collapsible = mDescView.getLineCount() > COLLAPSED_LINES;
                mSwitchView.setVisibility(collapsible ? View.VISIBLE : View.GONE);
                updateState();
            }
        });
    }

    private void updateState() {
        if (mSwitchView.getVisibility() != View.VISIBLE) {
            return;
        }
        mDescView.setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        mSwitchView.setText(mExpanded ? "收起" : "展开");
    }
}
