// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview): date/time picker with one NumberPicker column for each
// shown field (年 月 日 时 分 秒); confirm hands the chosen date to OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];
    private final Calendar mDate = Calendar.getInstance();

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < pickerOptions.type.length && pickerOptions.type[i]) {
                final int index = i;
                mPickers[i] = addColumn(pickerOptions.labels[i]);
                mPickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        onColumnChanged(index, newVal);
                    }
                });
            }
        }
        clampToRange();
        refreshColumns();
    }

    /**
     * 设置默认选中的时间
     */
    public void setDate(Calendar date) {
        mDate.setTimeInMillis(date == null ? System.currentTimeMillis() : date.getTimeInMillis());
        clampToRange();
        refreshColumns();
    }

    private void onColumnChanged(int index, int position) {
        int value = minOf(index) + position;
        if (FIELDS[index] == Calendar.YEAR || FIELDS[index] == Calendar.MONTH) {
            // 2月31日这类日期在换年、换月时退到该月最后一天
            int day = mDate.get(Calendar.DAY_OF_MONTH);
            mDate.set(Calendar.DAY_OF_MONTH, 1);
            mDate.set(FIELDS[index], value);
            mDate.set(Calendar.DAY_OF_MONTH, Math.min(day, mDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            mDate.set(FIELDS[index], value);
        }
        clampToRange();
        refreshColumns();
    }

    private void clampToRange() {
        Calendar start = mPickerOptions.startDate;
        Calendar end = mPickerOptions.endDate;
        if (start != null && mDate.before(start)) {
            mDate.setTimeInMillis(start.getTimeInMillis());
        } else if (end != null && mDate.after(end)) {
            mDate.setTimeInMillis(end.getTimeInMillis());
        }
        int startYear = start != null ? start.get(Calendar.YEAR) : DEFAULT_START_YEAR;
        int endYear = end != null ? end.get(Calendar.YEAR) : DEFAULT_END_YEAR;
        if (mDate.get(Calendar.YEAR) < startYear) {
            mDate.set(Calendar.YEAR, startYear);
        } else if (mDate.get(Calendar.YEAR) > endYear) {
            mDate.set(Calendar.YEAR, endYear);
        }
    }

    private int minOf(int index) {
        switch (FIELDS[index]) {
            case Calendar.YEAR:
                return mPickerOptions.startDate != null ? mPickerOptions.startDate.get(Calendar.YEAR) : DEFAULT_START_YEAR;
            case Calendar.DAY_OF_MONTH:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Month and day columns always list their full range, even in the first or last allowed year,
     * unlike the library, which narrows them there to the start and end date; here a choice beyond
     * the range only snaps back through clampToRange.
     */
    private int maxOf(int index) {
        switch (FIELDS[index]) {
            case Calendar.YEAR:
                return mPickerOptions.endDate != null ? mPickerOptions.endDate.get(Calendar.YEAR) : DEFAULT_END_YEAR;
            case Calendar.MONTH:
                return 11;
            case Calendar.DAY_OF_MONTH:
                return mDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            case Calendar.HOUR_OF_DAY:
                return 23;
            default:
                return 59;
        }
    }

    private void refreshColumns() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (mPickers[i] == null) continue;
            int min = minOf(i);
            int max = maxOf(i);
            List<String> values = new ArrayList<>(max - min + 1);
            for (int v = min; v <= max; v++) {
                // 月份在 Calendar 中从 0 开始，显示时加 1
                int shown = FIELDS[i] == Calendar.MONTH ? v + 1 : v;
                values.add(FIELDS[i] == Calendar.YEAR ? String.valueOf(shown) : String.format(Locale.getDefault(), "%02d", shown));
            }
            setColumnValues(mPickers[i], values, mPickerOptions.labels[i], mDate.get(FIELDS[i]) - min);
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(mDate.getTime(), v);
        }
    }
}
