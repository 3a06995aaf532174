/*
 * Maps 34 bracketed emoticon codes to drawables named ee_1 to ee_34 and lays image spans over
 * those codes in text, leaving the characters themselves in place. getSmiledText copies the input
 * into a new Spannable and hands it to addSmiles, which looks up each drawable by name and tags
 * every match. containsKey checks a code against the same map.
 */
package com.selnelor.wmchat.chat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：每个表情对应一个文字代码（字段 ee_N 的值）和一张图片 drawable/ee_N，
 * getSmiledText 把文字里的代码换成图片。输入框用反射按文件名取字段值，字段名不能改。
 */
public class SmileUtils {

    public static final String ee_1 = "[ee_1]";
    public static final String ee_2 = "[ee_2]";
    public static final String ee_3 = "[ee_3]";
    public static final String ee_4 = "[ee_4]";
    public static final String ee_5 = "[ee_5]";
    public static final String ee_6 = "[ee_6]";
    public static final String ee_7 = "[ee_7]";
    public static final String ee_8 = "[ee_8]";
    public static final String ee_9 = "[ee_9]";
    public static final String ee_10 = "[ee_10]";
    public static final String ee_11 = "[ee_11]";
    public static final String ee_12 = "[ee_12]";
    public static final String ee_13 = "[ee_13]";
    public static final String ee_14 = "[ee_14]";
    public static final String ee_15 = "[ee_15]";
    public static final String ee_16 = "[ee_16]";
    public static final String ee_17 = "[ee_17]";
    public static final String ee_18 = "[ee_18]";
    public static final String ee_19 = "[ee_19]";
    public static final String ee_20 = "[ee_20]";
    public static final String ee_21 = "[ee_21]";
    public static final String ee_22 = "[ee_22]";
    public static final String ee_23 = "[ee_23]";
    public static final String ee_24 = "[ee_24]";
    public static final String ee_25 = "[ee_25]";
    public static final String ee_26 = "[ee_26]";
    public static final String ee_27 = "[ee_27]";
    public static final String ee_28 = "[ee_28]";
    public static final String ee_29 = "[ee_29]";
    public static final String ee_30 = "[ee_30]";
    public static final String ee_31 = "[ee_31]";
    public static final String ee_32 = "[ee_32]";
    public static final String ee_33 = "[ee_33]";
    public static final String ee_34 = "[ee_34]";

    /**
     * Must equal the number of ee_N fields, because the static block builds keys 1 to COUNT with
     * the same text as those field values.
     */
    private static final int COUNT = 34;

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /** 表情代码 -> drawable 名 */
    private static final Map<String, String> emoticons = new LinkedHashMap<String, String>();

    static {
        // Keys run from [ee_1] to [ee_34]; the closing bracket stops [ee_1] from matching inside
        // [ee_10].
        for (int i = 1; i <= COUNT; i++) {
            emoticons.put("[ee_" + i + "]", "ee_" + i);
        }
    }

    /**
     * 把 spannable 里的表情代码换成图片，有替换时返回 true
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        for (Map.Entry<String, String> entry : emoticons.entrySet()) {
            // Looked up by name in this app's package; 0 means there is no such drawable, and that
            // code is left as plain text.
            int resId = context.getResources().getIdentifier(entry.getValue(), "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            // Pattern.quote is needed because the brackets would otherwise form a regex character
            // class.
            Matcher matcher = Pattern.compile(Pattern.quote(entry.getKey())).matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // An image span lying wholly inside the match is removed, so running again on the
                // same text replaces images rather than stacking them. A span reaching past the
                // match leaves this match unchanged.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                    if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end()) {
                        spannable.removeSpan(span);
                    } else {
                        set = false;
                        break;
                    }
                }
                if (set) {
                    hasChanges = true;
                    Drawable drawable = ContextCompat.getDrawable(context, resId);
                    // 20 dp in pixels, for example 40 px on an xhdpi screen with density 2.0.
                    int size = (int) (20 * context.getResources().getDisplayMetrics().density);
                    drawable.setBounds(0, 0, size, size);
                    spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return hasChanges;
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        // A null text gives an empty Spannable; the factory builds a new one, so the caller's text
        // gets no spans.
        Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * Exact match only: [ee_5] is found, but ee_5 and [ee_35] are not.
     */
    public static boolean containsKey(String key) {
        return emoticons.containsKey(key);
    }
}
