/*
 * A dialog fragment that asks for text and passes the entered string to an OnOkClickListener when
 * OK is pressed. Callers configure it through chained setters. Each setter stores its value in a
 * field, and onViewCreated copies those fields onto the inflated views. A setter called after the
 * views exist also applies its value to them straight away. In onViewCreated, null texts fall back
 * to built-in labels. A maxLength of zero or more installs a LengthFilter in place of any existing
 * one.
 */
package com.selnelor.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener for both buttons and the focus listener for the input, so all view
 * callbacks come back to this one object.
 */
public class InputTextDialog extends DialogFragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Applied to the title only when positive; 0, the default, leaves the layout's width.
     */
    private int minWidth;
    /**
     * Any value of zero or less is applied as a single line, e.g. the default 0 gives one line.
     */
    private int maxLines;
    private int inputType = EditorInfo.TYPE_CLASS_TEXT;
    private String titleText;
    private String okText;
    private String cancelText;
    private String inputText;
    private String inputTextHint;
    /**
     * -1 means no length filter is added in onViewCreated. Any value of zero or more becomes the
     * LengthFilter limit, so 0 lets no characters in.
     */
    private int maxLength = -1;

    private TextView title;
    private TextView ok;
    private TextView cancel;
    private EditText input;
    /**
     * Read only when OK is clicked, so it can be set at any time before that.
     */
    private OnOkClickListener onOkClickListener;
    private TextWatcher textWatcher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated dialog has lost its caller's texts and listener, so it is closed.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog with the platform's light Material dialog theme without an action bar;
        // the content comes from onCreateView.
        return new Dialog(requireActivity(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the dialog window hosts the returned view.
        return inflater.inflate(R.layout.dialog_input_text, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = view.findViewById(R.id.dialog_title);
        ok = view.findViewById(R.id.dialog_ok);
        cancel = view.findViewById(R.id.dialog_cancel);
        input = view.findViewById(R.id.dialog_input);

        if (minWidth > 0) {
            title.setMinWidth(minWidth);
        }
        // Null fields get default labels here; the setters below do not apply these defaults.
        title.setText(titleText == null ? "请输入" : titleText);
        ok.setText(okText == null ? "确定" : okText);
        cancel.setText(cancelText == null ? "取消" : cancelText);
        input.setText(inputText == null ? "" : inputText);
        input.setHint(inputTextHint == null ? "" : inputTextHint);
        input.setMaxLines(maxLines <= 0 ? 1 : maxLines);
        input.setInputType(inputType);

        // The focus listener moves the cursor to the end of any prefilled text.
        input.setOnFocusChangeListener(this);
        // The watcher stored before the view existed is attached here, once the EditText is
        // available.
        if (textWatcher != null) {
            input.addTextChangedListener(textWatcher);
        }
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        // Only a limit of zero or more changes the filters here; the default -1 keeps whatever
        // filters the layout defines.
        if (maxLength >= 0) {
            // 移除原有的InputFilter.LengthFilter，并添加新的InputFilter.LengthFilter
            InputFilter[] oldFilters = input.getFilters();
            List<InputFilter> emptyList = new ArrayList<>(oldFilters.length + 1);
            for (int i = 0; i < oldFilters.length; i++) {
                // Null entries and every earlier LengthFilter are dropped so that only the new
                // limit applies. For example, filters [A, LengthFilter(10)] with maxLength 5
                // become [A, LengthFilter(5)].
                if (oldFilters[i] == null || oldFilters[i] instanceof InputFilter.LengthFilter) {
                    continue;
                }
                emptyList.add(oldFilters[i]);
            }
            emptyList.add(new InputFilter.LengthFilter(maxLength));
            InputFilter[] newFliter = new InputFilter[emptyList.size()];
            for (int i = 0; i < newFliter.length; i++) {
                newFliter[i] = emptyList.get(i);
            }
            input.setFilters(newFliter);
        }
    }

    /**
     * Like the other setters, it stores the value for onViewCreated, applies it at once if the
     * view already exists, and returns this for chaining.
     */
    public InputTextDialog inputText(String text) {
        inputText = text;
        if (input != null) {
            input.setText(text);
        }
        return this;
    }

    public InputTextDialog title(String title) {
        this.titleText = title;
        // Once the views exist, a null passed here is set as is, so the title shows no text
        // instead of the default label.
        if (this.title != null) {
            this.title.setText(title);
        }
        return this;
    }

    public InputTextDialog hint(String inputTextHint) {
        this.inputTextHint = inputTextHint;
        if (input != null) {
            input.setHint(inputTextHint);
        }
        return this;
    }

    public InputTextDialog ok(String ok) {
        this.okText = ok;
        if (this.ok != null) {
            this.ok.setText(ok);
        }
        return this;
    }

    public InputTextDialog cancel(String cancel) {
        this.cancelText = cancel;
        if (this.cancel != null) {
            this.cancel.setText(cancel);
        }
        return this;
    }

    public InputTextDialog maxLines(int lines) {
        this.maxLines = lines;
        if (this.input != null) {
            // Uses the same clamp as onViewCreated: zero or less becomes one line.
            this.input.setMaxLines(lines <= 0 ? 1 : lines);
        }
        return this;
    }

    public InputTextDialog inputType(int inputType) {
        this.inputType = inputType;
        if (this.input != null) {
            this.input.setInputType(inputType);
        }
        return this;
    }

    public InputTextDialog minWidth(int minWidth) {
        this.minWidth = minWidth;
        // A non-positive value is stored but not applied to an existing title, so the title's
        // current minimum width stays.
        if (title != null && minWidth > 0) {
            title.setMinWidth(minWidth);
        }
        return this;
    }

    public InputTextDialog textWatcher(TextWatcher watcher) {
        this.textWatcher = watcher;
        // Adds to the watchers already on the EditText; a watcher set earlier is not removed.
        if (input != null && watcher != null) {
            input.addTextChangedListener(watcher);
        }
        return this;
    }

    public InputTextDialog okClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
        return this;
    }

    public InputTextDialog maxLength(int maxLength) {
        this.maxLength = maxLength;
        if (this.input != null) {
            // 移除原有的InputFilter.LengthFilter，并添加新的InputFilter.LengthFilter
            InputFilter[] oldFilters = input.getFilters();
            List<InputFilter> emptyList = new ArrayList<>(oldFilters.length + 1);
            for (int i = 0; i < oldFilters.length; i++) {
                if (oldFilters[i] == null || oldFilters[i] instanceof InputFilter.LengthFilter) {
                    continue;
                }
                emptyList.add(oldFilters[i]);
            }
            // Unlike onViewCreated, a negative value here removes the length limit entirely,
            // leaving only the other filters.
            if (maxLength >= 0) {
                emptyList.add(new InputFilter.LengthFilter(maxLength));
            }
            InputFilter[] newFliter = new InputFilter[emptyList.size()];
            for (int i = 0; i < newFliter.length; i++) {
                newFliter[i] = emptyList.get(i);
            }
            input.setFilters(newFliter);
        }
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_ok: {
                // The dialog is dismissed before the callback runs. The callback still reads the
                // text through the input field, which keeps its reference to the view.
                dismiss();
                if (onOkClickListener != null) {
                    onOkClickListener.onOkClick(this, input.getText().toString());
                }
                break;
            }
            case R.id.dialog_cancel: {
                dismiss();
                break;
            }
        }
    }

    /**
     * Called for focus changes on the input only, since that is the only view given this listener.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // 设置点击切换到输入状态时，将光标移动到文本的末尾
            Selection.setSelection(input.getText(), input.getText().length());
        }
    }

    /**
     * Receives the dialog and the text as it was when OK was clicked, possibly empty.
     */
    public interface OnOkClickListener {
        void onOkClick(InputTextDialog dialog, String result);
    }
}
