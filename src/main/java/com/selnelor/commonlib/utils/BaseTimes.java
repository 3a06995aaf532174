/*
 * Converts millisecond timestamps and date-time strings into display text, mostly Chinese:
 * formatted dates, clock times, weekdays, and relative labels such as 刚刚, N分钟前, 今天 or 昨天. Most
 * string-taking methods parse with the shared yyyy-MM-dd HH:mm:ss formatter and reformat with a
 * new SimpleDateFormat built in the call. Many of them return an empty string when the input is
 * empty or does not parse. The relative-time methods measure against System.currentTimeMillis().
 * Several of them turn both instants into day counts with localDay, so 今天 and 昨天 follow local
 * calendar dates in the default time zone rather than plain 24-hour spans.
 */
package com.selnelor.commonlib.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.File;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * All members are static. The public formatters below are single shared instances built with the
 * default locale and time zone, and callers use them directly.
 */
public class BaseTimes {

	public static final String MMDD = "MM-dd";
	public static final String yyyyMMDD = "yyyy-MM-dd";
	public static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Parser and printer for the yyyy-MM-dd HH:mm:ss strings that most string methods in this
	 * class accept.
	 */
	public final static SimpleDateFormat dateFormater = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Date-only formatter; friendly_time and isToday compare its output strings to test whether
	 * two instants fall on the same local date.
	 */
	public final static SimpleDateFormat dateFormater2 = new SimpleDateFormat(
			"yyyy-MM-dd");
	public final static SimpleDateFormat dateFormater3 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	public final static SimpleDateFormat dateFormater4 = new SimpleDateFormat(
			"yyyy.MM.dd HH:mm");
	public final static SimpleDateFormat dateFormater5 = new SimpleDateFormat(
			"yyyy年");
	public final static SimpleDateFormat dateFormater6 = new SimpleDateFormat(
			"MM月dd日");

	/**
	 * 给定开始与结束时间，返回中间时间差，格式为 MM分ss秒，例如 08:20:00 (到) 08:21:05 返回 01分05秒
	 * 
	 * @param startTime
	 * @param endTime
	 * */
	public static String getDiffTime(String startTime, String endTime) {
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			return "";
		}
		try {
			// Both strings must match yyyy-MM-dd HH:mm:ss; a ParseException lands in the catch
			// below and the method returns "".
			Date startTimeDate = dateFormater.parse(startTime);
			Date endTimeDate = dateFormater.parse(endTime);
			long diff_time = endTimeDate.getTime() - startTimeDate.getTime();

			// Minutes are not wrapped at 60, so a two-hour gap reads 120分00秒. For 65000 ms, min =
			// 65000/1000/60 = 1 and sec = 65 % 60 = 5, which gives 01分05秒.
			long min = diff_time / 1000 / 60;
			long sec = (diff_time / 1000) % 60;

			String reString = "";

			// Values below 10 get a leading zero so single-digit results still show two digits.
			if (min < 10) {
				reString = reString + "0" + min + "分";
			} else {
				reString = reString + min + "分";
			}

			if (sec < 10) {
				reString = reString + "0" + sec + "秒";
			} else {
				reString = reString + sec + "秒";
			}

			return reString;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 给定时间与当前时间的差，返回 刚刚、N分钟前、N小时前、N天前 或 1个月前
	 * 
	 * @param sendTime
	 *            毫秒时间戳
	 * */
	public static String getDiffTime(long sendTime) {
		// A positive difference means sendTime is in the past. Integer division truncates, so
		// 23h59m counts as 0 days and falls through to the hour check.
		long diff_time = System.currentTimeMillis() - sendTime;
		long day = diff_time / (1000 * 60 * 60 * 24);
		long hour;
		long min;
		String reString = "";
		if (day > 0) {
			// Any gap of 31 days or more reads 1个月前; 1 to 30 days reads N天前.
			if (day > 30) {
				reString = "1个月前";
			} else {
				reString = day + "天前";
			}
		} else {
			// Inside this branch day is 0 for any past time, so the subtraction removes nothing.
			// For example, a 3h05m gap gives hour = 3 and the label 3小时前.
			hour = (diff_time - day * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			if (hour > 0) {
				reString = hour + "小时前";
			} else {
				// This is reached only when hour is 0, so min is just the difference in whole
				// minutes. Under one minute, or a sendTime in the future, gives 刚刚.
				min = (diff_time - day * (1000 * 60 * 60 * 24) - hour
						* (1000 * 60 * 60))
						/ (1000 * 60);

				if (min > 0) {
					reString = min + "分钟前";
				} else {
					reString = "刚刚";
				}
			}
		}
		return reString;
	}

	/**
	 * 计算相差的天，时，分，秒（end - start）
	 * 
	 * @param end 毫秒时间戳
	 * @param start 毫秒时间戳
	 * */
	public static String[] calculateCountDownTime(long end, long start) {
		String[] countDownTime = new String[4];
		long day;// 天
		long hour;// 小时
		long min;// 分钟
		long second;// 秒
		// All four fields come from one millisecond difference by peeling off whole days, then
		// hours, then minutes, then seconds. For 90061000 ms: day 1, hour 1, min 1, second 1,
		// giving {"01","01","01","01"}.
		long ms = end - start;

		day = ms / (1000 * 60 * 60 * 24);
		hour = (ms - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		min = (ms - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60))
				/ (1000 * 60);
		second = (ms - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - min
				* (1000 * 60)) / 1000;

		// When end is before start every field is negative, so each is clamped to 0 and the result
		// is all "00".
		if (day < 0) {
			day = 0;
		}

		if (hour < 0) {
			hour = 0;
		}

		if (second < 0) {
			second = 0;
		}

		if (min < 0) {
			min = 0;
		}

		// Each field is left-padded to two digits; values of 100 or more keep all their digits.
		if ((day + "").length() < 2) {
			countDownTime[0] = "0" + day;
		} else {
			countDownTime[0] = day + "";
		}

		if ((hour + "").length() < 2) {
			countDownTime[1] = "0" + hour;
		} else {
			countDownTime[1] = hour + "";
		}

		if ((min + "").length() < 2) {
			countDownTime[2] = "0" + min;
		} else {
			countDownTime[2] = min + "";
		}

		if ((second + "").length() < 2) {
			countDownTime[3] = "0" + second;
		} else {
			countDownTime[3] = second + "";
		}

		return countDownTime;
	}

	/**
	 * 聊天记录设置显示时间
	 * */
	@SuppressLint("SimpleDateFormat")
	public static String getChatDiffTime(long inTime) {
		// Returns 今天 HH:mm for the same local date, 昨天 HH:mm for the previous one, and otherwise
		// the full date and time separated by five spaces. A message sent at 23:50 and read at
		// 00:10 the next day shows 昨天 23:50.
		String result = "";
		Date dateNow = new Date(System.currentTimeMillis());
		Date dateIn = new Date(inTime);

		// Each time becomes a local day count in the default time zone, so whole calendar dates
		// are compared.
		long d1 = localDay(dateNow.getTime());
		long d2 = localDay(dateIn.getTime());

		// A time on a later date than now gives a negative difference and takes the full-date
		// branch.
		if (d1 - d2 == 0) {
			result = "今天 "
					+ new SimpleDateFormat("HH:mm").format(inTime);
			return result;
		} else if (d1 - d2 == 1) {
			result = "昨天 "
					+ new SimpleDateFormat("HH:mm").format(inTime);
			return result;
		} else {
			result = new SimpleDateFormat("yyyy-MM-dd     HH:mm").format(inTime);
			return result;
		}
	}

	/** 聊天显示时间 */
	@SuppressLint("SimpleDateFormat")
	public static String getDiffTime2(long inTime) {
		String reString = "";
		long diff_time = System.currentTimeMillis() - inTime;
		// Under one full day, a different local calendar date means the time crossed midnight, so
		// it reads 昨天. A gap of 24 to under 48 hours is always 昨天. Older times show M月dd日, e.g.
		// 3月05日.
		long day = diff_time / (1000 * 60 * 60 * 24);
		// day is taken from the raw millisecond gap, so this branch covers anything under 24 hours
		// and the local-date check decides between 今天 and 昨天.
		if (day < 1) {
			Date dateNow = new Date(System.currentTimeMillis());
			Date dateIn = new Date(inTime);
			long d1 = localDay(dateNow.getTime());
			long d2 = localDay(dateIn.getTime());
			if (d1 - d2 < 1) {
				reString = "今天";
			} else {
				reString = "昨天";
			}
		} else if (day == 1) {
			reString = "昨天";
		} else {
			reString = new SimpleDateFormat("M月dd日").format(new Date(inTime));
		}
		return reString;
	}

	public static String getFormatTime(BigInteger birday) {
		// DateFormat.format(Object) accepts any Number and treats its long value as epoch
		// milliseconds.
		return new SimpleDateFormat("yyyy-MM-dd").format(birday);
	}

	/**
	 * 格式化时间
	 * 
	 * @param date
	 * @param format
	 * @return 格式化失败时返回 null
	 */
	public static String formatDate(Date date, String format) {
		SimpleDateFormat sdf = null;
		try {
			// Any exception from building the pattern or formatting the date is caught, and the
			// method then returns null.
			sdf = new SimpleDateFormat(format);
			return sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 毫秒转 yyyy-MM-dd
	 */
	public static String getFormatTime2(long millSec) {
		return new SimpleDateFormat("yyyy-MM-dd").format(millSec);
	}

	/**
	 * 毫秒字符串转 yyyy-MM-dd
	 */
	public static String getFormatTime2(String millSec) {
		// Long.parseLong throws NumberFormatException for non-numeric text; nothing here catches
		// it.
		return new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(millSec));
	}

	/**
	 * 传入 yyyy-MM-dd 格式的字符串，返回年份 yyyy
	 * 
	 * @param data
	 * @return
	 */
	public static String getFormatTime(String data) {
		// Only the year is kept: an input of the form yyyy-MM-dd returns its four-digit yyyy part,
		// and empty or unparsable input returns "".
		SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			if (!TextUtils.isEmpty(data)) {
				date = inFormat.parse(data);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy");
		if (date != null) {
			return dtFormat.format(date);
		}
		return "";
	}

	/**
	 * 二个时间字符串比较大小，按给定格式解析，第一个时间晚于第二个时间时返回 true
	 * 
	 * @param firstTime
	 * @param secondTime
	 * @param timeFormat
	 * @return
	 */
	public static boolean contrastTime(String firstTime, String secondTime,
			String timeFormat) {
		boolean flag = false;
		long firstlong = 0, secondlong = 0;

		SimpleDateFormat format = new SimpleDateFormat(timeFormat);

		try {
			// d1 holds secondTime and d2 holds firstTime. The GregorianCalendar step returns the
			// same instants as the parsed Dates.
			Date d1 = format.parse(secondTime);
			Date d2 = format.parse(firstTime);

			GregorianCalendar gc = new GregorianCalendar();
			GregorianCalendar gc2 = new GregorianCalendar();
			gc.setTime(d1);
			gc2.setTime(d2);

			firstlong = gc2.getTimeInMillis();
			secondlong = gc.getTimeInMillis();

			// The comparison is strict, so equal times return false; a parse failure also leaves
			// flag false.
			if (firstlong - secondlong > 0) {
				flag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 传入时间字符串，返回时钟 格式如下 HH:mm
	 * 
	 * @param data
	 * @return
	 */
	public static String getHHmm(String data) {

		String result = "";
		Date date = null;
		try {
			if (!TextUtils.isEmpty(data)) {
				// Input must be yyyy-MM-dd HH:mm:ss; for example, a string ending in 21:48:35
				// yields 21:48.
				date = dateFormater.parse(data);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat dtFormat = new SimpleDateFormat("HH:mm");
		if (date != null) {
			result = dtFormat.format(date);
		}

		return result;
	}

	/**
	 * 传入时间字符串，返回周几 周日，周一，周二、周三....周六
	 * 
	 * @param data
	 * @return
	 */
	public static String getWeek(String data) {
		if (TextUtils.isEmpty(data)) {
			return "";
		}
		String Week = "";
		Calendar cal = Calendar.getInstance();

		try {
			// If parsing fails, cal still holds the moment getInstance() captured, so the weekday
			// of the current date is returned.
			cal.setTime(dateFormater.parse(data));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so exactly one of these
		// checks matches.
		if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "周日";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "周一";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "周二";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "周三";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "周四";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "周五";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "周六";
		}

		return Week;
	}

	/**
	 * 返回年龄段，取字符串第三位 例如 1995-09-11 返回 90后
	 * 
	 * @param data
	 * @return
	 */
	public static String getAgeRange(String data) {
		String result = "";
		try {
			// The digit at index 2 is read as the decade, with no check that the text is a date.
			// Input that is null or shorter than three characters throws inside the try and yields
			// "".
			result = data.substring(2, 3) + "0后";
		} catch (Exception e) {
			result = "";
		}

		return result;
	}

	/**
	 * 传入时间字符串，返回月份，时钟 格式如下2014年04月27日 21:48
	 * 
	 * @param data
	 * @return
	 */
	public static String getYyyyMMDDHHmm(String data) {
		String result = "";
		Date date = null;
		try {
			if (!TextUtils.isEmpty(data)) {
				date = dateFormater.parse(data);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		if (date != null) {
			result = dtFormat.format(date);
		}

		return result;
	}

	/**毫秒转时间*/
	public static String getYyyyMMDDHHmm3(long millSec) {
		try {
			Date date = new Date();
			date.setTime(millSec);
			// Uses the shared dateFormater4, so the output has dots between date parts, as in
			// yyyy.MM.dd HH:mm.
			return  dateFormater4.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 传入时间字符串，返回月份，时钟 格式如下2014-04-27日 21:48
	 * 
	 * @param data
	 * @return
	 */
	public static String getYyyyMMDDHHmm2(String data) {
		String result = "";
		Date date = null;
		try {
			if (!TextUtils.isEmpty(data)) {
				date = dateFormater.parse(data.toString());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Keeps the dashes and appends 日 after the day, for example 04-27日 21:48 after the year.
		SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd日 HH:mm");
		if (date != null) {
			result = dtFormat.format(date);
		}

		return result;
	}

	/**
	 * 传入时间字符串，返回月份，时钟 格式如下2014年04月27日 21:48:35
	 * 
	 * @param data
	 * @return
	 */
	public static String getYyyyMMDDHHmmss(String data) {
		String result = "";
		Date date = null;
		try {
			if (!TextUtils.isEmpty(data)) {
				date = dateFormater.parse(data);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat dtFormat = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm:ss");
		if (date != null) {
			result = dtFormat.format(date);
		}

		return result;
	}

	/**
	 * 传入时间字符串，返回月份，时钟 格式如下04月27日 21:48
	 * 
	 * @param data
	 * @return
	 */
	public static String getMMDDHHmm(String data) {
		String result = "";
		Date date = null;
		try {
			if (!TextUtils.isEmpty(data)) {
				date = dateFormater.parse(data);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat dtFormat = new SimpleDateFormat("MM月dd日 HH:mm");
		if (date != null) {
			result = dtFormat.format(date);
		}

		return result;
	}

	/**
	 * 传入时间字符串，返回 格式如下：月月日日
	 * 
	 * @param data
	 * @return
	 */
	public static String getFormatTime3(String data) {
		String result = "";
		Date date = null;
		try {
			if (!TextUtils.isEmpty(data)) {
				date = dateFormater.parse(data);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat dtFormat = new SimpleDateFormat("MM月dd日");
		if (date != null) {
			result = dtFormat.format(date);
		}

		return result;
	}

	/**
	 * 传入时间字符串，返回 格式如下：年年年年月月日日
	 * 
	 * @param data
	 * @return
	 */
	public static String getFormatTime4(String data) {
		String result = "";
		Date date = null;
		try {
			if (!TextUtils.isEmpty(data)) {
				date = dateFormater.parse(data);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy年MM月dd日");
		if (date != null) {
			result = dtFormat.format(date);
		}

		return result;
	}

	/**
	 * 传入时间字符串，返回 格式如下：yyyy-MM-dd
	 * 
	 * @param data
	 * @return
	 */
	public static String getFormatTime5(String data) {
		String result = "";

		// Unlike the similar getters, empty input and a parse failure both return "" before any
		// formatting.
		if (TextUtils.isEmpty(data)) {
			return result;
		}

		Date date = null;
		try {
			date = dateFormater.parse(data);
		} catch (ParseException e) {
			e.printStackTrace();
			return result;
		}

		SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd");
		if (date != null) {
			result = dtFormat.format(date);
		}

		return result;
	}

	/**
	 * 传入时间字符串，返回时钟 格式如下 HH:mm:ss
	 * 
	 * @param data
	 * @return
	 */
	public static String getHourAndMinAndSecond(String data) {
		String result = "";
		Date date = null;
		try {
			if (!TextUtils.isEmpty(data)) {
				date = dateFormater.parse(data);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat dtFormat = new SimpleDateFormat("HH:mm:ss");
		if (date != null) {
			result = dtFormat.format(date);
		}

		return result;
	}

	/**
	 * 传入时间字符串，返回时钟 格式如下 HH:mm
	 * 
	 * @param data
	 * @return
	 */
	public static String getHourAndMin(String data) {
		String result = "";
		Date date = null;
		try {
			if (!TextUtils.isEmpty(data)) {
				date = dateFormater.parse(data);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat dtFormat = new SimpleDateFormat("HH:mm");
		if (date != null) {
			result = dtFormat.format(date);
		}

		return result;
	}

	/**
	 * 传入时间字符串 yyyy-MM-dd HH:mm:ss，返回long类型时间戳（秒），解析失败返回 0
	 */
	public static long getlongTime(String time) {
		long result = 0;

		// The parsed time is read in the default time zone. If parsing fails result stays 0, so
		// the method returns 0.
		SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {

			Date date = dtFormat.parse(time);

			result = date.getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Integer division drops the millisecond part, turning epoch milliseconds into whole epoch
		// seconds.
		return result / 1000;
	}

	/**
	 * 传入时间字符串 yyyy-MM-dd HH:mm:ss，返回long类型时间戳（毫秒），解析失败返回 0
	 */
	public static long getMilionSecondsTime(String time){
		long result = 0;

		SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {

			Date date = dtFormat.parse(time);

			result = date.getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Same parsing as getlongTime but without the division, so milliseconds come back
		// unchanged.
		return result;
	}
	
	/**
	 * 只区分今天和昨天，更早的时间返回空字符串
	 * 
	 * @param inTime
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDiffTimeMaxOneDay(long inTime) {
		// Same rules as getDiffTime2, except any gap of two full days or more returns "" instead
		// of a date.
		String reString = "";
		long diff_time = System.currentTimeMillis() - inTime;
		long day = diff_time / (1000 * 60 * 60 * 24);
		// For gaps under 24 hours, the local calendar date decides: same date gives 今天, and an
		// earlier date (crossing midnight) gives 昨天.
		if (day < 1) {
			Date dateNow = new Date(System.currentTimeMillis());
			Date dateIn = new Date(inTime);
			long d1 = localDay(dateNow.getTime());
			long d2 = localDay(dateIn.getTime());
			if (d1 - d2 < 1) {
				reString = "今天";
			} else {
				reString = "昨天";
			}
		} else if (day == 1) {
			reString = "昨天";
		}
		return reString;
	}

	/**
	 * 判断是否是夜晚： 19点-23点 0点-7点之前为夜晚
	 * */
	public static boolean isNightOrDay() {
		boolean isNight = true;
		Calendar mCalendar = Calendar.getInstance();
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		// HOUR_OF_DAY is 0 to 23, so this is true for 19:00 through 06:59. For example, hour 6 and
		// hour 19 give true, and hour 7 gives false.
		if ((hour >= 19 && hour <= 23) || (hour >= 0 && hour < 7)) {
			isNight = true;
		} else {
			isNight = false;
		}
		return isNight;
	}

	/**
	 * 判断当前时间距离以前时间是否超过规定时间
	 * 
	 * @param time
	 *            时间戳毫秒
	 * @param distanceTime
	 *            距离时间 毫秒
	 * */
	public static boolean isTimeDistanceNow(long time, long distanceTime) {
		// A time of 0 counts as never recorded and is always treated as past the distance.
		if (time == 0) {
			return true;
		}
		long diffTime = System.currentTimeMillis() - time;
		// The check is strict: a gap exactly equal to distanceTime returns false.
		if (diffTime > distanceTime) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 将日期格式化成字符串
	 */
	public static String parseDateString(String dateString) {
		return MessageFormat.format("{0,date,yyyy-MM-dd-HH-mm:ss:ms}",
				toDate(dateString));
	}

	/**
	 * 将字符串转位日期类型
	 * 
	 * @param dateString
	 * @return
	 */
	public static Date toDate(String dateString) {
		try {
			// Returns null instead of throwing when the text does not match yyyy-MM-dd HH:mm:ss.
			return dateFormater.parse(dateString);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getCurrentDataString() {
		return dateFormater.format(new Date());
	}

	public static String getCurrentDataNoSecondString() {
		return dateFormater3.format(new Date());
	}

	// 判断时间字符串是否有效和是否合法
	public static boolean isValibleDate(String str) {
		boolean isOk = true;
		try {
			// DateFormat.parse reads from the start of the string and may ignore trailing text, so
			// a yyyy-MM-dd HH:mm:ss string also passes.
			dateFormater3.parse(str);
		} catch (ParseException e) {
			isOk = false;
		}
		return isOk;
	}

	// 创建时间与当前时间的差
	public static String friendly_time(long sdate) {
		Date time = new Date(sdate);

		/**
		 * 以下是显示规则 1.【今天】内：1小时内显示N分钟前（最少1分钟），之后显示N小时前
		 * 2.【昨天】：显示昨天 3.【前天】：显示前天 4.【10天内】：显示N天前
		 * 5.【大于10天】：显示具体年月日 例如：2013-01-01
		 */
		String ftime = "";
		Calendar cal = Calendar.getInstance();
		// Same-day test by comparing yyyy-MM-dd strings of now and the given time.
		if (dateFormater2.format(cal.getTime())
				.equals(dateFormater2.format(time))) {
			// Whole hours elapsed, truncated. Within the first hour the minutes are shown with a
			// floor of 1, so 30 seconds reads 1分钟前 and 125 minutes reads 2小时前.
			int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
			if (hour == 0) {// 小时
				ftime = Math
						.max((cal.getTimeInMillis() - time.getTime()) / 60000,
								1) + "分钟前";
			} else {
				ftime = hour + "小时前";
			}
			return ftime;
		}

		/** 以下是相差的天数 **/
		long lt = localDay(time.getTime());
		long ct = localDay(cal.getTimeInMillis());
		// Difference in local day counts: 1 gives 昨天, 2 gives 前天, 3 to 10 give N天前, and more than
		// 10 gives the yyyy-MM-dd date. A negative count, meaning a future date, matches no branch
		// and returns "".
		int days = (int) (ct - lt);
		if (days == 0) {
			int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
			if (hour == 0)
				ftime = Math
						.max((cal.getTimeInMillis() - time.getTime()) / 60000,
								1) + "分钟前";
			else
				ftime = hour + "小时前";
		} else if (days == 1) {// 昨天
			ftime = "昨天";
		} else if (days == 2) {// 前天
			ftime = "前天";
		} else if (days > 2 && days <= 10) {// 超过2天
			ftime = days + "天前";
		} else if (days > 10) {// 超过10天
			ftime = dateFormater2.format(time);
		}
		return ftime;
	}

	// 创建时间与当前时间的差
	public static String friendly_time(String sdate) {
		Date time = toDate(sdate);

		// Text that does not parse as yyyy-MM-dd HH:mm:ss yields the literal Unknown.
		if (time == null) {
			return "Unknown";
		}
		return friendly_time(time.getTime());
	}

	// 当天
	public static boolean isToday(String sdate) {
		boolean b = false;
		Date time = toDate(sdate);
		Date today = new Date();
		// Unparsable input leaves b false; otherwise the two yyyy-MM-dd strings must be equal.
		if (time != null) {
			String nowDate = dateFormater2.format(today);
			String timeDate = dateFormater2.format(time);
			if (nowDate.equals(timeDate)) {
				b = true;
			}
		}
		return b;
	}

	// 格式化时间
	public static String formatPhotoDate(long time) {
		return dateFormater.format(new Date(time));
	}

	public static String formatPhotoDate(String path) {
		File file = new File(path);
		// Uses the file's last-modified time and formats only the date. A path with no file
		// returns the fixed epoch date string.
		if (file.exists()) {
			long time = file.lastModified();

			return dateFormater2.format(new Date(time));
		}
		return "1970-01-01";
	}

	/**
	 * 按给定格式化规则格式化日期时间
	 * 
	 * @param longTime
	 *            long 毫秒
	 * @param pattern
	 *            格式化规则
	 * @return 格式化后的字符串，失败返回空字符串
	 * */
	public static String timeFormat(long longTime, String pattern) {
		SimpleDateFormat dateFormat;
		String timeString;
		try {
			// Locale.CHINA fixes locale-dependent fields such as month and weekday names. A bad
			// pattern throws IllegalArgumentException, which is caught, and the method returns "".
			dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
			Date date = new Date(longTime);
			timeString = dateFormat.format(date);
		} catch (Exception e) {
			return "";
		}
		return timeString;
	}

	/**
	 * 毫秒转 yyyy-MM-dd HH:mm
	 */
	public static String formatDateTime(long millSec) {
		Date date = new Date(millSec);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm 格式的字符串
	 */
	public static Date parseDateTime(String data) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data);
	}

	/**
	 * 用第一个毫秒时间戳的日期和第二个毫秒时间戳的时钟拼成 yyyy-MM-dd HH:mm
	 */
	public static String formatOrderTime(String dateMillSec, String timeMillSec) {
		// Takes the yyyy-MM-dd date from the first timestamp and the HH:mm clock from the second,
		// joined by one space. Both must be numeric strings or parseLong throws.
		Date date = new Date(Long.parseLong(dateMillSec));
		Date time = new Date(Long.parseLong(timeMillSec));
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		return dateFormat.format(date) + " " + timeFormat.format(time);
	}

	/**
	 * 毫秒字符串转 HH:mm
	 */
	public static String formatTime(String millSec) {
		Date date = new Date(Long.parseLong(millSec));
		return new SimpleDateFormat("HH:mm").format(date);
	}

	public static String formatToFormat3(Date date) {
		return dateFormater3.format(date);
	}

	public static String getYearAndDay(String millSec, SimpleDateFormat format) {
		// The GMT+8 Calendar only carries the instant through getTime(); the output zone and
		// pattern come from the supplied format.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		cal.setTime(new Date(Long.parseLong(millSec)));
		return format.format(cal.getTime());
	}

	public static String getYearAndMonthAndDay(String millSec, SimpleDateFormat format) {
		// Unlike getYearAndDay and getYear, empty input returns "" instead of reaching parseLong.
		if (TextUtils.isEmpty(millSec)) {
			return "";
		}
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		cal.setTime(new Date(Long.parseLong(millSec)));
		return format.format(cal.getTime());
	}

	public static String getYear(String millSec, SimpleDateFormat format) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		cal.setTime(new Date(Long.parseLong(millSec)));
		return format.format(cal.getTime());
	}

	private static long localDay(long millis) {
		// Adds the default zone's offset at that instant, including daylight saving, and then
		// counts whole 86400000 ms days. In GMT+8, 20:00 UTC becomes 04:00 local on the next day,
		// so its count is one higher than the UTC day.
		return (millis + TimeZone.getDefault().getOffset(millis)) / 86400000L;
	}

	/**
	 * Same steps as getYear and getYearAndDay: parse the millisecond string, wrap it in a GMT+8
	 * Calendar, and format with the caller's format.
	 */
	public static String getDay(String millSec, SimpleDateFormat format) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		cal.setTime(new Date(Long.parseLong(millSec)));
		return format.format(cal.getTime());
	}
}
