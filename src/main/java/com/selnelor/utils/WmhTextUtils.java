/*
 * Builds SpannableStrings that color the value part of a label, formats prices, counts and mm:ss
 * countdowns, and checks numbers and emails against fixed patterns. Every validator goes through
 * matches, which returns false for null or empty text before running a pattern.
 */
package com.selnelor.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.selnelor.commonlib.utils.FileUtils;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 文字格式：着色的“标题：值”、价格、次数、号码校验
 */
public class WmhTextUtils {

	private static final Pattern CN_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern HK_PHONE = Pattern.compile("^[5689]\\d{7}$");
	private static final Pattern MC_PHONE = Pattern.compile("^6\\d{7}$");
	private static final Pattern TW_PHONE = Pattern.compile("^09\\d{8}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
	/**
	 * Optional leading 0 plus 2 or 3 digits and optional hyphen, then 7 or 8 digits, then an
	 * optional hyphen and 1 to 6 digits; "010-12345678-123" matches.
	 */
	private static final Pattern TEL = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");

	/**
	 * title 后接 value，value 着色
	 */
	public static SpannableString getSpanText(String title, String value, ForegroundColorSpan span) {
		// Null parts become empty so the span covers exactly the value: title "Name" and value
		// "Tom" color indices 4 to 7.
		title = title == null ? "" : title;
		value = value == null ? "" : value;
		SpannableString text = new SpannableString(title + value);
		text.setSpan(span, title.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	/**
	 * “标题：值”形式的文字，中文冒号后的值着色；没有冒号时整段着色
	 */
	public static SpannableString getSpanText(String text, ForegroundColorSpan span) {
		text = text == null ? "" : text;
		int index = text.indexOf("：");
		// The span starts just after the first full-width colon, or at 0 without one: in "价格：12"
		// the colon sits at 2, so indices 3 to 5 are colored.
		int start = index < 0 ? 0 : index + 1;
		SpannableString result = new SpannableString(text);
		result.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return result;
	}

	/**
	 * 价格，保留两位小数，如 ¥12.50
	 */
	public static String getPriceString(double price) {
		return "¥" + String.format(Locale.CHINA, "%.2f", price);
	}

	public static String getPriceString(String price) {
		try {
			// Unparseable text, null included, falls back to ¥0.00.
			return getPriceString(Double.parseDouble(price));
		} catch (Exception e) {
			return getPriceString(0d);
		}
	}

	/**
	 * 价格，去掉末尾的 0，如 ¥12.5
	 */
	public static String getSimplePriceString(double price) {
		return "¥" + getSimpleDoubleString(price);
	}

	/**
	 * 去掉末尾 0 的数字，如 12.50 得 12.5，3.0 得 3
	 */
	public static String getSimpleDoubleString(double value) {
		// Going through String.valueOf gives the short decimal form instead of the exact binary
		// expansion, and toPlainString avoids exponents: 100.0 strips to 1E+2 but prints "100".
		return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
	}

	public static String getNumberString(double value) {
		return getSimpleDoubleString(value);
	}

	/**
	 * 次数，如 3次
	 */
	public static String getTimesString(double times) {
		return getSimpleDoubleString(times) + "次";
	}

	/**
	 * 倒计时，毫秒转成 mm:ss
	 */
	public static String formatTime(long millis) {
		// Partial seconds are dropped and minutes are not capped at 59: 125500 ms gives 125 s,
		// shown as 02:05.
		long seconds = millis / 1000;
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	public static String getFileNameFromUrl(String url) {
		return FileUtils.getFileNameFromUrl(url);
	}

	public static boolean isCNPhoneNum(String phone) {
		return matches(CN_PHONE, phone);
	}

	public static boolean isHKPhoneNum(String phone) {
		return matches(HK_PHONE, phone);
	}

	public static boolean isMCPhoneNum(String phone) {
		return matches(MC_PHONE, phone);
	}

	public static boolean isTWPhoneNum(String phone) {
		return matches(TW_PHONE, phone);
	}

	public static boolean isEmail(String email) {
		return matches(EMAIL, email);
	}

	public static boolean isQQNum(String qq) {
		return matches(QQ, qq);
	}

	public static boolean isTelNum(String tel) {
		return matches(TEL, tel);
	}

	private static boolean matches(Pattern pattern, String text) {
		return !TextUtils.isEmpty(text) && pattern.matcher(text).matches();
	}
}
