/*
 * Draws four bordered boxes and lays a full-size EditText over them, with transparent text and no
 * cursor, so a tap anywhere on the row focuses it and the keyboard types into it. Each text change
 * goes to onCodeChanged, which copies one character into each box and decides which listener
 * callback applies. mLastLength holds the previous text length so the code can tell deletions
 * apart from new input.
 */
package com.selnelor.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Entry for the 4-digit SMS code: one box per digit, over an invisible number field that takes
 * the typing. The listener hears when all digits are in and when a digit is deleted.
 */
public class SecurityCodeView extends FrameLayout {

    private static final int CODE_LENGTH = 4;

    private final EditText mEditText;
    private final TextView[] mBoxes = new TextView[CODE_LENGTH];
    private InputCompleteListener mInputCompleteListener;
    /**
     * Updated after every change even with no listener set, so a listener added later still
     * compares against the right length.
     */
    private int mLastLength;

    public SecurityCodeView(Context context) {
        this(context, null);
    }

    public SecurityCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) density, Color.GRAY);
            border.setCornerRadius(4 * density);
            box.setBackground(border);
            // Zero width with weight 1 gives the four boxes equal shares of the row; they are 48dp
            // tall with 6dp on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (48 * density), 1f);
            int margin = (int) (6 * density);
            params.setMargins(margin, 0, margin, 0);
            boxes.addView(box, params);
            mBoxes[i] = box;
        }
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The field can hold at most CODE_LENGTH characters, so the boxes never need more slots
        // than there are.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onCodeChanged(s.toString());
            }
        });
        // Added after the boxes, so it lies on top and takes the touches.
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void onCodeChanged(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Boxes past the end of the text are blanked, so a deletion clears the last box.
            mBoxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        if (mInputCompleteListener != null) {
            // Fires on any change that leaves exactly four characters, checked before the deletion
            // case.
            if (code.length() == CODE_LENGTH) {
                mInputCompleteListener.inputComplete();
            } else if (code.length() < mLastLength) {
                // From "123" to "12" this reports true; from "1" to "" it reports false.
                // clearEditText on a full code also lands here with false, because 0 is below the
                // old length of 4.
                mInputCompleteListener.deleteContent(code.length() > 0);
            }
        }
        mLastLength = code.length();
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        mInputCompleteListener = inputCompleteListener;
    }

    public String getEditContent() {
        return mEditText.getText().toString();
    }

    public void clearEditText() {
        mEditText.setText("");
    }

    public interface InputCompleteListener {
        void inputComplete();

        /**
         * @param hasInputContent 删除后是否还有输入
         */
        void deleteContent(boolean hasInputContent);
    }
}
