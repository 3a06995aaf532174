/*
 * Static shortcuts that read strings, colors and color state lists, and convert dp, through the
 * global application context. Each of them needs SelneLorApp.onCreate to have run.
 */
package com.selnelor.commonlib.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;

import com.selnelor.commonlib.base.SelneLorApp;

/**
 * 取全局 Context 和资源
 */
public class UIUtils {

    public static Context getContext() {
        return SelneLorApp.getContext();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    /**
     * 取颜色选择器（按状态变色的文字颜色）
     */
    public static ColorStateList setTextColorSelect(int resId) {
        return ContextCompat.getColorStateList(getContext(), resId);
    }

    public static int dip2Px(int dip) {
        // The int dip is widened to float and rounded to the nearest pixel as in
        // DimenUtils.dip2px.
        return DimenUtils.dip2px(getContext(), dip);
    }
}
