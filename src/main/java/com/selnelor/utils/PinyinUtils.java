/*
 * Converts text with the ICU transliterator from Android Q on, removing every space from the
 * result, and only lowercases the text on earlier versions.
 */
package com.selnelor.utils;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

/**
 * 汉字转拼音（小写、无声调、无空格），如 "张三" 得 "zhangsan"
 */
public class PinyinUtils {

	private static Transliterator sTransliterator;

	public static String getPinYin(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return text.toLowerCase();
		}
		// The transliterator is built once and then used under the class lock.
		synchronized (PinyinUtils.class) {
			if (sTransliterator == null) {
				sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
			}
			return sTransliterator.transliterate(text).replace(" ", "");
		}
	}
}
