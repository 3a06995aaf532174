/*
 * Callback reporting the year and month shown after a page change.
 */
package com.selnelor.ui.widget.calendar.picker.interfaces;

public interface OnPageChangeListener {

    void onYearAndMonthChange(int year, int month);

}
