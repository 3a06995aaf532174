package com.selnelor.ui.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform date picker, with a change listener that is handed this class, so callers work
 * with one type.
 */
public class DatePicker extends android.widget.DatePicker {

	public DatePicker(Context context) {
		super(context);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Sets the shown date and the listener told of each later change. The month is 0-based, as in
	 * Calendar.
	 */
	public void init(int year, int monthOfYear, int dayOfMonth, final OnDateChangedListener onDateChangedListener) {
		super.init(year, monthOfYear, dayOfMonth, onDateChangedListener == null ? null
				: new android.widget.DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(android.widget.DatePicker view, int y, int m, int d) {
						onDateChangedListener.onDateChanged(DatePicker.this, y, m, d);
					}
				});
	}

	public interface OnDateChangedListener {
		void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}
}
