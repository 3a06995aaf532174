// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview): the picker's window, built in code as a Dialog with a
// title bar (取消 / 确定) above a row of NumberPicker columns.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * Unlike the library, which draws its columns with its own WheelView and attaches a non-dialog
 * picker to the Activity's decor view, this stub shows every picker in a Dialog.
 */
public abstract class BasePickerView {
    protected PickerOptions mPickerOptions;
    protected Context context;
    private Dialog mDialog;
    private LinearLayout mColumnsLayout;

    public BasePickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
        context = pickerOptions.context;
        initViews();
    }

    private void initViews() {
        int padding = dp(12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(mPickerOptions.titleBgColor);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(mPickerOptions.cancelColor);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.subCalSize);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setTextColor(mPickerOptions.submitColor);
        submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.subCalSize);
        submit.setPadding(padding, padding, padding, padding);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(v);
                dismiss();
            }
        });
        titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A blank spacer stands where the library shows a title.
        titleBar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        titleBar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mColumnsLayout = new LinearLayout(context);
        mColumnsLayout.setOrientation(LinearLayout.HORIZONTAL);
        mColumnsLayout.setGravity(Gravity.CENTER);
        mColumnsLayout.setBackgroundColor(mPickerOptions.bgColor);
        mColumnsLayout.setPadding(padding, padding, padding, padding);
        root.addView(mColumnsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        // Outside touches always cancel here, whatever the options say about outside cancelling.
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null && !mPickerOptions.isDialog) {
            // 非对话框样式：贴在屏幕底部，占满宽度
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Adds one column. With isCenterLabel the label stands once beside the column; otherwise
     * setColumnValues appends it to every item.
     */
    protected NumberPicker addColumn(String label) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextSize exists only from API 29, so older devices ignore the content
        // text size here, while the library always applies it.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    mPickerOptions.contentTextSize, context.getResources().getDisplayMetrics()));
        }
        mColumnsLayout.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (mPickerOptions.isCenterLabel && !TextUtils.isEmpty(label)) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.contentTextSize);
            mColumnsLayout.addView(labelView);
        }
        return picker;
    }

    protected void removeColumns() {
        mColumnsLayout.removeAllViews();
    }

    /**
     * Shows the given texts in the column and selects the item at selected (clamped to the list).
     * An empty list shows one blank item.
     */
    protected void setColumnValues(NumberPicker picker, List<String> values, String label, int selected) {
        int count = Math.max(values.size(), 1);
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            String text = i < values.size() ? values.get(i) : "";
            texts[i] = mPickerOptions.isCenterLabel || TextUtils.isEmpty(label) ? text : text + label;
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(count - 1);
        picker.setDisplayedValues(texts);
        // Columns never wrap here, whatever cyclic setting the options hold.
        picker.setWrapSelectorWheel(false);
        picker.setValue(Math.max(0, Math.min(selected, count - 1)));
    }

    protected abstract void onSubmit(View v);

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
