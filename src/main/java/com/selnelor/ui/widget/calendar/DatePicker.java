/*
 * Hosts one full-width month calendar in a white vertical layout and forwards every call to it.
 * Paging, date queries, the page-change listener and sign-in data all pass straight through, so
 * their behaviour and limits are those of the month view.
 */
package com.selnelor.ui.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selnelor.entity.SignUpEntity;
import com.selnelor.ui.widget.calendar.picker.MonthView;
import com.selnelor.ui.widget.calendar.picker.interfaces.OnPageChangeListener;

import java.util.List;

public class DatePicker extends LinearLayout{
	private MonthView monthView;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		setOrientation(VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The calendar fills the width, and its own measuring sets its height.
		monthView = new MonthView(context);
		this.addView(monthView, params);
	}

	public void setOnPageChangeListener(OnPageChangeListener l){
		monthView.setOnPageChangeListener(l);
	}
	public int getcurrentYear() {
		return monthView.getcurrentYear();
	}

	public int getcurrentMonth() {
		return monthView.getcurrentMonth();
	}

	public int getnextYear() {
		return monthView.getnextYear();
	}

	public int getnextMonth() {
		return monthView.getnextMonth();
	}

	public int getlastYear() {
		return monthView.getlastYear();
	}


	public int getlastMonth() {
		return monthView.getlastMonth();
	}

	/**
	 * These return the displayed page's year and month, but the day and weekday are today's
	 * values.
	 */
	public int selectedYear() {
		return monthView.selectedYear();
	}

	public int selectedMonth() {
		return monthView.selectedMonth();
	}

	public int selectedDay() {
		return monthView.selectedDay();
	}


	public int selectedWeek() {
		return monthView.selectedWeek();
	}

	public void goToNextMonth() {
		monthView.goToNextMonth();
	}

	/**
	 * Moves to the previous month; like goToNextMonth, it does nothing once the edge of the
	 * reachable range is hit.
	 */
	public void goToUpMonth() {
		monthView.goToUpMonth();
	}

	public List<String> getSelectedData(){
		return monthView.getDateSelected();
	}

	/**
	 * Triggers a redraw with the new sign-in data.
	 */
	public void setSignup(SignUpEntity signupData){
		monthView.setSignup(signupData);
	}
}
