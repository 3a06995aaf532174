/*
 * Shows a vertical list of month grids between two dates and keeps the set of selected days. init
 * cuts the bounds to midnight, builds one Calendar per month and attaches the adapter; the
 * returned FluentInitializer then sets the mode, the preselected dates and display-only. The
 * adapter asks buildMonth for each month, which lays out a Sunday-first grid of 6 rows by 7 cells
 * built by buildDay. A tap on a cell reaches onDayClicked, which edits mSelectedCals by the
 * current mode and calls notifyDataSetChanged so the visible months are rebuilt with the new
 * highlights. Every stored calendar sits at midnight, so days are compared by their millisecond
 * value.
 */
package com.selnelor.ui.view.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A scrolling list of month grids from the first date (inclusive) to the last date (exclusive)
 * given to init. Selected dates are highlighted. Unless displayOnly() was called, tapping a day in
 * range selects it as the SelectionMode says.
 */
public class CalendarPickerView extends ListView {

	public enum SelectionMode {
		/** One date at a time. */
		SINGLE,
		/** Any number of dates; a tap toggles a date. */
		MULTIPLE,
		/** A start and an end date and every day between. */
		RANGE
	}

	/**
	 * Column titles in the order of the grid columns, which start on Sunday (see buildMonth).
	 */
	private static final String[] WEEK_TITLES = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int SELECTED_COLOR = 0xFFC12960;

	private final MonthAdapter mAdapter = new MonthAdapter();
	private final List<Calendar> mMonths = new ArrayList<Calendar>();
	/**
	 * Selected days, each at midnight and within [mMinCal, mMaxCal). Order matters only in RANGE
	 * mode, where index 0 is the start day.
	 */
	private final List<Calendar> mSelectedCals = new ArrayList<Calendar>();
	private final Calendar mMinCal = Calendar.getInstance();
	private final Calendar mMaxCal = Calendar.getInstance();
	private final Calendar mToday = Calendar.getInstance();
	private SelectionMode mSelectionMode = SelectionMode.SINGLE;
	private boolean mDisplayOnly;

	public CalendarPickerView(Context context) {
		this(context, null);
	}

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
		setDividerHeight(0);
		setBackgroundColor(Color.WHITE);
	}

	/**
	 * Shows the months from minDate up to maxDate (exclusive) with nothing selected. The returned
	 * initializer sets the mode, the selected dates and display-only.
	 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		// Rejects nulls and an empty or inverted span before any state is touched.
		if (minDate == null || maxDate == null || !minDate.before(maxDate)) {
			throw new IllegalArgumentException("minDate must be before maxDate: " + minDate + " - " + maxDate);
		}
		// Each init starts over: single mode, clickable, nothing selected.
		mSelectionMode = SelectionMode.SINGLE;
		mDisplayOnly = false;
		mSelectedCals.clear();
		mMinCal.setTime(minDate);
		setMidnight(mMinCal);
		mMaxCal.setTime(maxDate);
		setMidnight(mMaxCal);
		mToday.setTimeInMillis(System.currentTimeMillis());
		setMidnight(mToday);

		mMonths.clear();
		Calendar month = (Calendar) mMinCal.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		Calendar last = (Calendar) mMaxCal.clone();
		// One millisecond before the exclusive end, so an end on the first of a month does not add
		// that month: min Jan 15 and max Mar 1 put last on the final millisecond of February,
		// giving the months January and February.
		last.add(Calendar.MILLISECOND, -1);
		while (!month.after(last)) {
			mMonths.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		setAdapter(mAdapter);
		return new FluentInitializer();
	}

	public class FluentInitializer {

		public FluentInitializer inMode(SelectionMode mode) {
			mSelectionMode = mode;
			mAdapter.notifyDataSetChanged();
			return this;
		}

		/**
		 * Adds to the current selection rather than replacing it. Dates are cut to midnight, and
		 * out-of-range or already-selected days are skipped, so a null collection or duplicates
		 * add nothing.
		 */
		public FluentInitializer withSelectedDates(Collection<Date> selectedDates) {
			if (selectedDates != null) {
				for (Date date : selectedDates) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					setMidnight(cal);
					if (isInRange(cal) && indexOfSelected(cal) < 0) {
						mSelectedCals.add(cal);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			return this;
		}

		/**
		 * Only sets the flag, which onDayClicked checks; the cells look the same as before.
		 */
		public FluentInitializer displayOnly() {
			mDisplayOnly = true;
			return this;
		}
	}

	/**
	 * Keeps the year, month, day and time zone and zeroes the time, so any two calendars for the
	 * same day share one millisecond value.
	 */
	private static void setMidnight(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	private boolean isInRange(Calendar cal) {
		// Start inclusive, end exclusive, both at midnight.
		return !cal.before(mMinCal) && cal.before(mMaxCal);
	}

	/**
	 * Compares instants instead of using Calendar.equals, which would also compare calendar
	 * settings; a linear scan returning -1 when absent.
	 */
	private int indexOfSelected(Calendar cal) {
		for (int i = 0; i < mSelectedCals.size(); i++) {
			if (mSelectedCals.get(i).getTimeInMillis() == cal.getTimeInMillis()) {
				return i;
			}
		}
		return -1;
	}

	private void onDayClicked(Calendar day) {
		// Display-only views and days outside the bounds ignore taps; out-of-range cells still get
		// a listener in buildDay.
		if (mDisplayOnly || !isInRange(day)) {
			return;
		}
		switch (mSelectionMode) {
		case MULTIPLE:
			// MULTIPLE toggles: a second tap on a selected day removes it.
			int index = indexOfSelected(day);
			if (index >= 0) {
				mSelectedCals.remove(index);
			} else {
				mSelectedCals.add(day);
			}
			break;
		case RANGE:
			// 已有一个起始日且点在其后：补全到结束日；否则重新开始
			if (mSelectedCals.size() == 1 && day.after(mSelectedCals.get(0))) {
				// Fills the days after the start up to and including the tapped day: with the
				// start on the 3rd, a tap on the 6th adds the 4th, 5th and 6th. A tap on or before
				// the start, or any tap once a range holds more than one day, starts a new range.
				Calendar next = (Calendar) mSelectedCals.get(0).clone();
				next.add(Calendar.DAY_OF_MONTH, 1);
				while (!next.after(day)) {
					mSelectedCals.add((Calendar) next.clone());
					next.add(Calendar.DAY_OF_MONTH, 1);
				}
			} else {
				mSelectedCals.clear();
				mSelectedCals.add(day);
			}
			break;
		// SINGLE keeps only the tapped day.
		default:
			mSelectedCals.clear();
			mSelectedCals.add(day);
			break;
		}
		// Rebuilds the visible months so the highlights follow the new selection.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Each list row is one month from mMonths. getView builds a fresh month view on every call
	 * instead of reusing convertView, so every rebuild reflects the current selection.
	 */
	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMonths.size();
		}

		@Override
		public Object getItem(int position) {
			return mMonths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return buildMonth(mMonths.get(position));
		}
	}

	/**
	 * 一个月：标题、星期行，以及从该月第一周的周日起的 6 行日期
	 */
	private View buildMonth(Calendar month) {
		Context context = getContext();
		float density = getResources().getDisplayMetrics().density;
		LinearLayout monthView = new LinearLayout(context);
		monthView.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (8 * density);
		monthView.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(Color.BLACK);
		title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		monthView.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (40 * density)));

		LinearLayout weekRow = new LinearLayout(context);
		for (String week : WEEK_TITLES) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.GRAY);
			cell.setText(week);
			weekRow.addView(cell, new LinearLayout.LayoutParams(0, (int) (30 * density), 1f));
		}
		monthView.addView(weekRow);

		Calendar day = (Calendar) month.clone();
		// Steps back to the Sunday on or before the 1st. SUNDAY is 1, so a 1st falling on a
		// Wednesday (4) moves back 3 days.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		// Six rows of seven cover any month: at most 6 leading days plus 31 days is 37 of the 42
		// cells.
		for (int row = 0; row < 6; row++) {
			LinearLayout weekLine = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				// Each cell gets its own clone because day keeps advancing, while the click
				// listener holds on to the calendar it was given.
				weekLine.addView(buildDay(month, (Calendar) day.clone()),
						new LinearLayout.LayoutParams(0, (int) (40 * density), 1f));
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
			monthView.addView(weekLine);
		}
		return monthView;
	}

	private View buildDay(Calendar month, final Calendar day) {
		TextView cell = new TextView(getContext());
		cell.setGravity(Gravity.CENTER);
		// Only the month is compared; the 42-cell window spans at most three consecutive months,
		// so equal month values always mean the same year.
		boolean currentMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
		if (!currentMonth) {
			// 不属于本月的格子留空
			return cell;
		}
		cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		boolean inRange = isInRange(day);
		boolean selected = indexOfSelected(day) >= 0;
		// Selection colouring takes precedence over the in-range or out-of-range text colour.
		if (selected) {
			cell.setBackgroundColor(SELECTED_COLOR);
			cell.setTextColor(Color.WHITE);
		} else {
			cell.setTextColor(inRange ? Color.BLACK : Color.LTGRAY);
		}
		// Today is bold; both sides are midnight values, so equal millis means the same day.
		if (day.getTimeInMillis() == mToday.getTimeInMillis()) {
			cell.setTypeface(Typeface.DEFAULT_BOLD);
		}
		// Cells outside the month returned earlier get no listener, so they cannot be tapped.
		cell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onDayClicked(day);
			}
		});
		return cell;
	}
}
