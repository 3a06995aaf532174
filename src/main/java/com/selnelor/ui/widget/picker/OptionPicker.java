/*
 * A single-wheel picker over a string array: the wheel's values are the array indexes, displayed
 * as the strings, and confirming passes the index and its string to the listener.
 */
package com.selnelor.ui.widget.picker;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

/**
 * One-wheel picker over a list of texts. Confirming hands the picked index and text to the
 * listener.
 */
public class OptionPicker extends WheelPicker {

    private final String[] options;
    private int selectedIndex;
    private NumberPicker wheel;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, String[] options) {
        super(activity);
        this.options = options;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        wheel = makeWheel();
        wheel.setDisplayedValues(options);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, options.length - 1));
        // The stored index is clamped to the array, so 5 with three options opens on index 2 and a
        // negative index on 0.
        wheel.setValue(Math.max(0, Math.min(options.length - 1, selectedIndex)));
        wheel.setWrapSelectorWheel(!cycleDisable);
        return wheel;
    }

    @Override
    protected void onSubmit() {
        // An empty array gives nothing to pick, so the listener is not called.
        if (options.length == 0) {
            return;
        }
        // Kept so that showing again opens on the last pick.
        selectedIndex = wheel.getValue();
        if (onOptionPickListener != null) {
            onOptionPickListener.onOptionPicked(selectedIndex, options[selectedIndex]);
        }
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }
}
