/*
 * A horizontal row made of a weighted EditText built from the row's own layout attributes and a
 * 20dp clear image beside it. The image shows whenever the field holds text, whatever the focus,
 * and tapping it empties the field, which in turn hides the image through the text watcher.
 */
package com.selnelor.ui.widget.editview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * An input row: an EditText (taking the layout's hint and input type) and a clear button at its
 * right, shown while there is text. getText() gives the text as a String; getEditText() gives the
 * field itself.
 */
public class MyClearEditText extends LinearLayout {

    private final EditText mEditText;
    private final ImageView mClearView;

    public MyClearEditText(Context context) {
        this(context, null);
    }

    public MyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Built from the row's attributes, so the field reads the text settings given to the row
        // in the layout, and would also take the row's id and background, which the next lines
        // drop.
        mEditText = new EditText(context, attrs);
        // 外层持有布局里的 id，内部输入框不重复
        mEditText.setId(View.NO_ID);
        mEditText.setBackground(null);
        // Zero width with weight 1 gives the field all the width the fixed-size clear image
        // leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        int size = (int) (20 * getResources().getDisplayMetrics().density);
        mClearView = new ImageView(context);
        mClearView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mClearView.setVisibility(View.GONE);
        mClearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });
        addView(mClearView, new LayoutParams(size, size));

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs for setText, so text set from code updates the image; GONE frees
                // the image's width for the field.
                mClearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }
}
