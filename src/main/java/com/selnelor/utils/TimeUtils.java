/*
 * Converts between Date or epoch-millisecond values and text in several fixed patterns, both
 * numeric and Chinese-labelled, and answers calendar questions about the current day, month and
 * year. Every method builds its own SimpleDateFormat or Calendar per call, so the class keeps no
 * state between calls and needs no call order. Parsing methods either throw ParseException or, in
 * the helpers that catch it, fall back to false, an empty string, 30 or the current time. getTime
 * turns a timestamp into a relative label by reusing formatDateZH, formatDateHm and
 * formatNoYearTime, while before, overTime and isPassed all read their clock times through
 * parseHourTime.
 */
package com.selnelor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	private static final String TAG = "TimeUtils";

	public static Date parseDateTime(String dt)throws ParseException{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dt);
	}

	public static Date parseDayTime(String dt)throws ParseException{
		return new SimpleDateFormat("yyyy-MM-dd").parse(dt);
	}
	
	/**
	 * Parsing only hours and minutes gives a Date on the epoch day (1970-01-01) in the default
	 * time zone, so callers that need today's date must copy the fields onto a fresh Calendar, as
	 * overTime and isPassed do.
	 */
	public static Date parseHourTime(String hourTime) throws ParseException{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		return simpleDateFormat.parse(hourTime);
	}
	public static Date parseTime(String hourTime) throws ParseException{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH点mm分");
		return simpleDateFormat.parse(hourTime);
	}
	
	public static String formatTime(Date hourTime){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		return simpleDateFormat.format(hourTime);
	}
	
	public static Date parseDate(String dateTime) throws ParseException{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
			return simpleDateFormat.parse(dateTime);
	}
	public static Date parseTime2(String dateTime) throws ParseException{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
			return simpleDateFormat.parse(dateTime);
	}
	public static String formatDate(Date date){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(date);
	}
	/**
	 * The two strings are joined with no separator, so date must end with the day character and
	 * time must look like 09点30分; that pair comes out as yyyy-MM-dd 09:30.
	 */
	public static String formatDate(String date,String time) throws ParseException{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");
		Date d = simpleDateFormat.parse(date+time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(d);
	}
	/**
	 * DateFormat.format accepts a Number as well as a Date, so the millisecond value is formatted
	 * without wrapping it in a Date.
	 */
	public static String formatDate(long time,String pattern){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(time);
	}
	/**
	 * 毫秒值转化为日期
	 * @param start --开始时间
	 * @param end --结束时间
	 * @return 毫秒转化的data
	 */
	public static String formatOrderTime(String start, String end){
		// Both arguments are epoch-millisecond strings, and a non-numeric one throws
		// NumberFormatException. The result takes only the day from start and only the clock time
		// from end, so a start on some day and an end at 18:30 give that day followed by 18:30.
		Date startdate = new Date(Long.parseLong(start));
		Date enddate = new Date(Long.parseLong(end));
		SimpleDateFormat yearSdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return yearSdf.format(startdate)+" "+sdf.format(enddate);
	}

	/**
	 * Unlike formatTime(Date), this overload takes an epoch-millisecond string, so its argument is
	 * read as a number, not as a clock time.
	 */
	public static String formatTime( String start){
		Date startdate = new Date(Long.parseLong(start));
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(startdate);
	}

	public static String formatOrderDate(String start){
		Date startdate = new Date(Long.parseLong(start));
		SimpleDateFormat yearSdf = new SimpleDateFormat("yyyy-MM-dd");
		return yearSdf.format(startdate);
	}

	public static String formatDateTime(long time){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return simpleDateFormat.format(new Date(time));
	}
	/**
	 * Formats the current moment with a caller-supplied pattern. An invalid pattern throws
	 * IllegalArgumentException from the SimpleDateFormat constructor.
	 */
	public static String formatDate(String pattern){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(new Date(System.currentTimeMillis()));
	}

	public static String formatDateTimeCH(long time){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return simpleDateFormat.format(new Date(time));
	}
	public static String formatNoYearTime(long time){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
		return simpleDateFormat.format(new Date(time));
	}

	public static String formatDate(long time){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(new Date(time));
	}
	public static String formatDateZH(long time){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		return simpleDateFormat.format(new Date(time));
	}

	public static String formatDate(){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
		return simpleDateFormat.format(new Date());
	}
	/**
	 * Produces the dotted year-month form that getMonthDay parses and isSameDate compares against.
	 */
	public static String formatDate1(){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM");
		return simpleDateFormat.format(new Date());
	}
	public static int getDayInMonth() {
		// The day of the month is 1-based, unlike the 0-based month field that getMonth adjusts.
		return Calendar.getInstance(Locale.CHINA).get(Calendar.DAY_OF_MONTH);
	}

	public static int getMonthDay(String month) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM");
		Date date;
		try {
			date = dateFormat.parse(month);
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			calendar.setTime(date);
			// Setting day 1 and then rolling the day field back by one wraps inside the same month
			// to its last day, because roll never changes the month. For February of a leap year,
			// day 1 rolled by -1 becomes 29, and that is the value returned.
			calendar.set(Calendar.DAY_OF_MONTH,1);
			calendar.roll(Calendar.DAY_OF_MONTH, -1);
			return calendar.get(Calendar.DAY_OF_MONTH);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Text that does not match yyyy.MM falls back to 30 days instead of passing the error on.
		return 30;
	}


	public static String formatDateHm(long time){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		return simpleDateFormat.format(new Date(time));
	}
	public static String formatDateMs(long time){
		// The value is treated as a clock time in the default zone, so only durations under an
		// hour come out right. For example, 90 000 ms gives 01:30 where the zone offset is a whole
		// number of hours.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
		return simpleDateFormat.format(new Date(time));
	}

	/**
	 * Year, month and day are read in the device's default time zone, so the answer depends on
	 * that zone.
	 */
	public static boolean isSameDay(long t1, long t2){
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(t1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(t2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
				c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
				c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
	}
	public static boolean isSameDay(Calendar c1, Calendar c2){
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
				c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
				c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
	}

	public static String getTime(long time) {
		long now = System.currentTimeMillis();
		// Future timestamps skip the relative wording and show the full Chinese date.
		if(time > now){
			return formatDateZH(time);
		}

		long delta = now - time;
		// Anything less than 60 000 ms old gets the just-now label.
		if(delta < MINUTE){
			return "刚刚";
		}
		Calendar cTime = Calendar.getInstance();
		cTime.setTimeInMillis(time);
		Calendar cNow = Calendar.getInstance();
		cNow.setTimeInMillis(now);
		// Calendar years are compared, not elapsed time, so a moment from the previous year gets
		// the full date even if it is only minutes old.
		int nYears = cNow.get(Calendar.YEAR) - cTime.get(Calendar.YEAR);
		if(nYears >= 1){
			return formatDateZH(time);
		}
		// Same-day times get a period-of-day prefix chosen by hour: before 6, 6 to 8, 9 to 11, 12,
		// 13 to 17, and 18 onward. For example, 14:05 gets the afternoon prefix followed by 14:05.
		if(isSameDay(cNow, cTime)){
			String s = formatDateHm(time);
			int h = cTime.get(Calendar.HOUR_OF_DAY);
			if(h < 6){
				return "凌晨" + s;
			} else if(h < 9){
				return "早上" + s;
			} else if(h < 12){
				return "上午" + s;
			} else if(h < 13){
				return "中午" + s;
			} else if(h < 18){
				return "下午" + s;
			} else {
				return "晚上" + s;
			}
		}
		// Earlier days of the current year drop the year and show the month, day and time.
		return formatNoYearTime(time);
	}

	/**
	 * Goes through a Calendar only to get the same instant in milliseconds, then reuses the
	 * millisecond version.
	 */
	public static String getTime(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return getTime(calendar.getTimeInMillis());
	}

	/**
	 * Expects yyyy-MM-dd HH:mm text; a parse failure prints the stack trace and returns an empty
	 * string.
	 */
	public static String getTime(String dateStr) {
		try {
			return getTime(parseDateTime(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Millisecond units, with DAY equal to 86 400 000, which still fits in an int. They are
	 * compile-time constants, so getTime can use MINUTE even though it is declared above them.
	 */
	private static final int SECOND = 1000;
	private static final int MINUTE = 60 * SECOND;
	private static final int HOUR = 60 * MINUTE;
	private static final int DAY = 24 * HOUR;

	/**
	 * 是否小于另一个时间
	 * @param time1 待比较的时间
	 * @param time2 小于的时间
	 * @return
	 */
	public static boolean before(String time1, String time2){
		// Both values are parsed as HH:mm on the same epoch day, so only the clock times are
		// compared, and a parse failure in either gives false. For example, 09:00 against 10:30
		// gives true, and 10:30 against 10:30 gives false.
		try {
			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTime(parseHourTime(time2));
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTime(parseHourTime(time1));
			return calendar1.before(calendar2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 当天时间是否超过30min
	 * @param time
	 * @return
	 */
	public static boolean overTime(String time){
		try {
			Date date = parseHourTime(time);
			Calendar calendar2 = Calendar.getInstance();
			// Copies the hour and minute onto a Calendar for today, which keeps the current
			// seconds, then moves it back 30 minutes. For 15:00 the result turns true from 14:30
			// onward.
			Calendar calendar1 = Calendar.getInstance();
			calendar1.set(Calendar.HOUR_OF_DAY, date.getHours());
			calendar1.set(Calendar.MINUTE, date.getMinutes());
			calendar1.add(Calendar.MINUTE, -30);
			return calendar1.before(calendar2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;

	}
	/**
	 *  判断当前时间是否已经过去
	 * @param time
	 * @return
	 */
	public static boolean isPassed(String time){
		try {
			Date date = parseHourTime(time);
			Calendar calendar2 = Calendar.getInstance();
			// Built the same way as overTime but without the 30-minute shift, so it is true once
			// the current time is past today's given hour and minute.
			Calendar calendar1 = Calendar.getInstance();
			calendar1.set(Calendar.HOUR_OF_DAY, date.getHours());
			calendar1.set(Calendar.MINUTE, date.getMinutes());
			return calendar1.before(calendar2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;

	}

	public static String expireDays(String pattern,String expire){
		// The pattern must match expire, because the same SimpleDateFormat both defines and parses
		// it.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		try {
			Date d = simpleDateFormat.parse(expire);
			long delta = d.getTime() - System.currentTimeMillis();
			// Integer division truncates toward zero, so 36 hours left gives 1, and an expiry less
			// than a day past also gives 0. Larger past gaps give negative counts.
			return (delta / DAY) + "天";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static int getYear(){
		return Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR);
	}
	public static int getMonth(){
		return Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH) + 1; //0~11
	}
	public static int getYear(String time,String pattern){
		Date  date = formatDateByFormat(time,pattern);
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR);
	}
	/**
	 * Despite its name this parses the text. On failure it returns the current time, so getYear
	 * and getMonth then report the present year or month instead of failing.
	 */
	public static Date formatDateByFormat(String time,String pattern){
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		Date date;
		try {
			date = dateFormat.parse(time);
			return date;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new Date();
	}

	public static int getMonth(String time,String pattern){
		Date date = formatDateByFormat(time,pattern);
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(date);
		return calendar.get(Calendar.MONTH) + 1; //0~11

	}



	/**
	 * 判断是不是本月的时间
	 * @param time
	 * @return
	 */
	public static boolean isSameDate(String time){
		// Compares plain strings against the current yyyy.MM value, so text in another form, such
		// as yyyy-MM or a month without a leading zero, never matches.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM");
		String date = simpleDateFormat.format(new Date());
		return date.equals(time);
	}
}
