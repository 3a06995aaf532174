// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview): linked options picker (one to three NumberPicker
// columns, each later column listing the children of the item chosen before it); confirm hands the indices to
// OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> mOptions1Items;
    private List<List<T>> mOptions2Items;
    private List<List<List<T>>> mOptions3Items;

    private NumberPicker mPicker1;
    private NumberPicker mPicker2;
    private NumberPicker mPicker3;

    private int mOption1;
    private int mOption2;
    private int mOption3;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        mOption1 = pickerOptions.option1;
        mOption2 = pickerOptions.option2;
        mOption3 = pickerOptions.option3;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;

        removeColumns();
        // Columns get no label here, unlike the library, which shows the label texts set in the
        // options.
        mPicker1 = addColumn(null);
        mPicker2 = options2Items != null ? addColumn(null) : null;
        mPicker3 = options3Items != null ? addColumn(null) : null;
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == mPicker1) {
                    mOption1 = newVal;
                    if (mPickerOptions.restoreItem) {
                        mOption2 = 0;
                        mOption3 = 0;
                    }
                } else if (picker == mPicker2) {
                    mOption2 = newVal;
                    if (mPickerOptions.restoreItem) {
                        mOption3 = 0;
                    }
                } else {
                    mOption3 = newVal;
                }
                refreshColumns();
                if (mPickerOptions.optionsSelectChangeListener != null) {
                    mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(mOption1, mOption2, mOption3);
                }
            }
        };
        mPicker1.setOnValueChangedListener(listener);
        if (mPicker2 != null) mPicker2.setOnValueChangedListener(listener);
        if (mPicker3 != null) mPicker3.setOnValueChangedListener(listener);
        refreshColumns();
    }

    /**
     * Fills each column from the current choices and clamps each choice to its column's size.
     */
    private void refreshColumns() {
        List<T> items1 = nonNull(mOptions1Items);
        mOption1 = clamp(mOption1, items1.size());
        setColumnValues(mPicker1, texts(items1), null, mOption1);
        if (mPicker2 != null) {
            List<T> items2 = mOption1 < mOptions2Items.size() ? nonNull(mOptions2Items.get(mOption1)) : Collections.<T>emptyList();
            mOption2 = clamp(mOption2, items2.size());
            setColumnValues(mPicker2, texts(items2), null, mOption2);
        } else {
            mOption2 = 0;
        }
        if (mPicker3 != null) {
            List<T> items3 = Collections.emptyList();
            if (mOption1 < mOptions3Items.size() && mOptions3Items.get(mOption1) != null
                    && mOption2 < mOptions3Items.get(mOption1).size()) {
                items3 = nonNull(mOptions3Items.get(mOption1).get(mOption2));
            }
            mOption3 = clamp(mOption3, items3.size());
            setColumnValues(mPicker3, texts(items3), null, mOption3);
        } else {
            mOption3 = 0;
        }
    }

    private static int clamp(int index, int size) {
        return Math.max(0, Math.min(index, size - 1));
    }

    private List<T> nonNull(List<T> items) {
        return items == null ? Collections.<T>emptyList() : items;
    }

    private List<String> texts(List<T> items) {
        List<String> texts = new ArrayList<>(items.size());
        for (T item : items) {
            // Each item shows as String.valueOf(item), unlike the library, which shows
            // getPickerViewText() for items that implement IPickerViewData.
            texts.add(String.valueOf(item));
        }
        return texts;
    }

    @Override
    protected void onSubmit(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(mOption1, mOption2, mOption3, v);
        }
    }
}
