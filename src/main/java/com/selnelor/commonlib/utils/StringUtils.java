/*
 * Validates mainland mobile numbers and builds colored text spans.
 */
package com.selnelor.commonlib.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * 字符串校验和着色
 */
public class StringUtils {

    /**
     * Eleven digits: 1, then a digit from 3 to 9, then nine more. For example, 13812345678 matches
     * and 12812345678 does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为大陆手机号
     */
    public static boolean isPhoneNO(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    /**
     * 把 [start, end) 的文字设为 color
     */
    public static SpannableString getColorSpan(int color, String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        // Exclusive-exclusive means text inserted later at either edge is not colored. start and
        // end must lie within text, or setSpan throws.
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 显示 text，并把其中每处 key 标成红色
     */
    public static void StringInterceptionChangeRed(TextView textView, String text, String key) {
        if (text == null) {
            text = "";
        }
        SpannableString span = new SpannableString(text);
        if (!TextUtils.isEmpty(key)) {
            // Each search resumes after the previous match, so overlapping matches are not
            // colored. For example, key aa in aaaa colors 0 to 2 and 2 to 4, not 1 to 3.
            int index = text.indexOf(key);
            while (index >= 0) {
                span.setSpan(new ForegroundColorSpan(Color.RED), index, index + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(key, index + key.length());
            }
        }
        textView.setText(span);
    }
}
