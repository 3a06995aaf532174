/*
 * Builds 6×7 month grids of day numbers as strings, leaving empty cells null, and caches them by
 * page index. Alongside each grid it keeps a grid of each day's column number. The constructor
 * builds the starting page. Callers look pages up in getGregorianCreated and call buildGregorian
 * on a miss, then store the result back themselves; buildGregorian stores the weekday grid under
 * the same index on its own.
 */
package com.selnelor.ui.widget.calendar.picker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarBiz {
	// 新建一个存储阳历数据的HashMap,用来缓存数据
	private Map<Integer, String[][]> gregorianCreated = new HashMap<Integer, String[][]>();
	/**
	 * Replaced on every buildGregorian call, so it holds only the most recently built weekday
	 * grid.
	 */
	private String[][] weekdata;// 每一天对应的星期
	private Map<Integer, String[][]> weekCreated = new HashMap<Integer, String[][]>();


	/**
	 * @param index
	 *            当前页
	 * @param currentYear
	 * @param currentMonth
	 * @param currentDay
	 */
	public CalendarBiz(int index, int currentYear, int currentMonth, int currentDay) {
		gregorianCreated.put(index, buildGregorian(index, currentYear, currentMonth));
	}

	/**
	 * 创建阳历
	 */
	public String[][] buildGregorian(int index, int year, int month) {
		String[][] gregorian = new String[6][7];
		weekdata = new String[6][7];
		int week;
		int day = 1;
		int beginDayOfWeek;
		Calendar c = Calendar.getInstance();
		// month is 1-based, while Calendar months start at 0.
		c.set(year, month - 1, 1);
		// Column of day 1, from 0 for Sunday through 6 for Saturday.
		beginDayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		int maxDayOfMonth = 0;

		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
			maxDayOfMonth = 31;
		}
		if (month == 4 || month == 6 || month == 9 || month == 11) {
			maxDayOfMonth = 30;
		}
		// February follows the Gregorian leap rule: 1900 gets 28 days and 2000 gets 29.
		if (month == 2) {
			// 闰年
			if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
				maxDayOfMonth = 29;
			} else {
				maxDayOfMonth = 28;
			}
		}
		// Six rows fit any month; the longest case, 31 days starting on Saturday, uses 1 + 4×7 + 2
		// cells across rows 0 to 5.
		for (int i = 0; i < 6; i++) {
			if (i == 0) {
				// Row 0 runs from the first weekday to column 6 with no bound on day, since it
				// holds at most 7 days.
				for (week = beginDayOfWeek; week < 7; week++) {
					gregorian[i][week] = (day++) + "";
					weekdata[i][week] = week + "";

				}

			} else {
				for (week = 0; week < 7 && day <= maxDayOfMonth; week++) {
					gregorian[i][week] = (day++) + "";
					// Each day's weekday cell stores its column number as text.
					weekdata[i][week] = week + "";
				}
			}
		}

		weekCreated.put(index, weekdata);
		return gregorian;
	}

	/**
	 * 得到当前创建好的月份
	 */
	public Map<Integer, String[][]> getGregorianCreated() {
		return gregorianCreated;
	}


	public Map<Integer, String[][]> getWeekCreated() {
		return weekCreated;
	}

}
