/*
 * A year and month picker built on WheelPicker: makeCenterView builds a year wheel clamped to the
 * range and a month wheel whose bounds follow the year shown, and onSubmit reads both wheels.
 * Range and selection are plain fields read only when the wheels are built, so setters take effect
 * on the next show(). The picked values are written back to the selection, so showing the picker
 * again starts from them.
 */
package com.selnelor.ui.widget.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year and month picker: two wheels limited to the range between setRangeStart and setRangeEnd.
 * Confirming hands the year and the two-digit month to the listener.
 */
public class DatePicker extends WheelPicker {

    /** 年月 */
    public static final int YEAR_MONTH = 1;

    /**
     * The range starts at January 1970 by default; the constructor sets the range end and the
     * selection to the current year and month.
     */
    private int startYear = 1970;
    private int startMonth = 1;
    private int endYear;
    private int endMonth;
    private int selectedYear;
    private int selectedMonth;
    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private OnYearMonthPickListener onYearMonthPickListener;

    /**
     * @param mode 只有 YEAR_MONTH：选年和月
     */
    public DatePicker(Activity activity, int mode) {
        super(activity);
        Calendar now = Calendar.getInstance();
        endYear = now.get(Calendar.YEAR);
        endMonth = now.get(Calendar.MONTH) + 1;
        selectedYear = endYear;
        selectedMonth = endMonth;
    }

    /**
     * @param month 1-12
     */
    public void setRangeStart(int year, int month) {
        startYear = year;
        startMonth = month;
    }

    /**
     * @param month 1-12
     */
    public void setRangeEnd(int year, int month) {
        endYear = year;
        endMonth = month;
    }

    /**
     * @param month 1-12
     */
    public void setSelectedItem(int year, int month) {
        selectedYear = year;
        selectedMonth = month;
    }

    public void setOnDatePickListener(OnYearMonthPickListener listener) {
        onYearMonthPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        yearWheel = makeWheel();
        monthWheel = makeWheel();
        yearWheel.setMinValue(startYear);
        yearWheel.setMaxValue(Math.max(startYear, endYear));
        // The selection is clamped into the range, and the max above never falls below the min:
        // start 2020 with end 2018 leaves only 2020, and selecting 2025 in 2010 to 2024 opens on
        // 2024.
        yearWheel.setValue(Math.max(startYear, Math.min(endYear, selectedYear)));
        yearWheel.setWrapSelectorWheel(!cycleDisable);
        yearWheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + "年";
            }
        });
        monthWheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + "月";
            }
        });
        // Runs after the year value is set, because the month bounds come from the year wheel.
        updateMonthRange(selectedMonth);
        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The shown month stays where the new year allows it: with range May 2020 to March
                // 2024, month 8 moved to 2024 becomes 3, and month 2 moved to 2020 becomes 5.
                updateMonthRange(monthWheel.getValue());
            }
        });
        layout.addView(yearWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        layout.addView(monthWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        return layout;
    }

    /**
     * 起止年份的月份受范围限制，其余年份为 1-12 月
     */
    private void updateMonthRange(int month) {
        int year = yearWheel.getValue();
        int min = year == startYear ? startMonth : 1;
        int max = year == endYear ? endMonth : 12;
        monthWheel.setMinValue(min);
        // When start and end share a year both limits apply, and the max is raised to the min if
        // the end month is earlier.
        monthWheel.setMaxValue(Math.max(min, max));
        monthWheel.setValue(Math.max(min, Math.min(max, month)));
        monthWheel.setWrapSelectorWheel(!cycleDisable);
    }

    @Override
    protected void onSubmit() {
        selectedYear = yearWheel.getValue();
        selectedMonth = monthWheel.getValue();
        if (onYearMonthPickListener != null) {
            // The month is padded to two digits, so 3 is sent as 03.
            onYearMonthPickListener.onDatePicked(String.valueOf(selectedYear),
                    String.format(Locale.CHINA, "%02d", selectedMonth));
        }
    }

    public interface OnYearMonthPickListener {
        /**
         * @param month 两位数，01-12
         */
        void onDatePicked(String year, String month);
    }
}
