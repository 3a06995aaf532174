/*
 * Converts dp to pixels and reports screen, status bar and bottom bar sizes. The display methods
 * without arguments use the global application context.
 */
package com.selnelor.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.selnelor.commonlib.base.SelneLorApp;

/**
 * 尺寸换算和屏幕尺寸
 */
public class DimenUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private static DisplayMetrics getDisplayMetrics() {
        return SelneLorApp.getContext().getResources().getDisplayMetrics();
    }

    public static int getDisplayWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name, and returns 0 if the system does not define it.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 底部虚拟按键栏的高度：屏幕高度减去窗口可见区域的底部
     */
    public static int getBottomBarHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bar areas, so the gap below the visible frame is the
        // bottom bar, e.g. a real height of 2340 minus a bottom of 2214 gives 126.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int height = metrics.heightPixels - rect.bottom;
        // A negative difference is clamped to 0.
        return height > 0 ? height : 0;
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
