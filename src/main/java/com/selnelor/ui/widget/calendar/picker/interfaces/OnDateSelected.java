/*
 * Callbacks reporting the picked year, month, week or day as ints.
 */
package com.selnelor.ui.widget.calendar.picker.interfaces;

public interface OnDateSelected {

    void selectedYear(int year);
    void selectedMonth(int month);
    void selectedWeek(int week);
    void selectedDay(int day);

}
