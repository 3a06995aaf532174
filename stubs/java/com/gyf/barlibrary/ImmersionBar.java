// Stand-in for ImmersionBar 2.3 (com.gyf.barlibrary): collects status/navigation bar settings in a fluent chain and
// applies them to the Activity's window on init(). By default the status bar is transparent and the content is laid out
// under it.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class ImmersionBar {
    private Activity mActivity;
    private BarParams mBarParams = new BarParams();
    private Map<String, BarParams> mTagMap = new HashMap<>();

    private static class BarParams implements Cloneable {
        int statusBarColor = Color.TRANSPARENT;
        int navigationBarColor = Color.BLACK;
        boolean darkFont;
        /** 不支持深色字体时，状态栏加深的程度（0 到 1） */
        float darkFontAlpha;
        /** null: leave the content view as it is */
        Boolean fits;
        boolean navigationBarEnable = true;
        boolean keyboardEnable;
        /** -1: leave the soft input mode as it is */
        int keyboardMode = -1;

        @Override
        protected BarParams clone() {
            try {
                return (BarParams) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    /**
     * A new instance is made on each call and none is kept, so tags saved with addTag last only
     * for this chain, whereas the library keeps one instance per Activity until destroy() is
     * called.
     */
    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar transparentStatusBar() {
        mBarParams.statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar transparentNavigationBar() {
        mBarParams.navigationBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar transparentBar() {
        mBarParams.statusBarColor = Color.TRANSPARENT;
        mBarParams.navigationBarColor = Color.TRANSPARENT;
        return this;
    }

    /**
     * @param statusBarColor colour resource id
     */
    public ImmersionBar statusBarColor(int statusBarColor) {
        mBarParams.statusBarColor = ContextCompat.getColor(mActivity, statusBarColor);
        return this;
    }

    public ImmersionBar statusBarColorInt(int statusBarColor) {
        mBarParams.statusBarColor = statusBarColor;
        return this;
    }

    /**
     * 状态栏字体深色（Android 6.0 及以上有效）
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        mBarParams.darkFont = isDarkFont;
        return this;
    }

    /**
     * @param statusAlpha where dark icons are not available (before Android 6.0), the status bar colour is darkened by
     *                    this much instead so that its white icons stay readable
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        mBarParams.darkFont = isDarkFont;
        mBarParams.darkFontAlpha = statusAlpha;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mBarParams.fits = fits;
        return this;
    }

    public ImmersionBar navigationBarEnable(boolean navigationBarEnable) {
        mBarParams.navigationBarEnable = navigationBarEnable;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        mBarParams.keyboardEnable = enable;
        if (enable && mBarParams.keyboardMode == -1) {
            mBarParams.keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable, int keyboardMode) {
        mBarParams.keyboardEnable = enable;
        mBarParams.keyboardMode = keyboardMode;
        return this;
    }

    public ImmersionBar keyboardMode(int keyboardMode) {
        mBarParams.keyboardMode = keyboardMode;
        return this;
    }

    /**
     * Remembers the current settings under tag; getTag(tag) brings them back.
     */
    public ImmersionBar addTag(String tag) {
        mTagMap.put(tag, mBarParams.clone());
        return this;
    }

    public ImmersionBar getTag(String tag) {
        BarParams params = mTagMap.get(tag);
        if (params != null) {
            mBarParams = params.clone();
        }
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        // Below Android 5.0 this stub leaves the bars alone, whereas the library also handles
        // Android 4.4 with a translucent status bar and a coloured view in its place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (!Boolean.TRUE.equals(mBarParams.fits)) {
                // 内容延伸到状态栏下面
                uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            if (mBarParams.darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(uiFlags);
            int statusBarColor = mBarParams.statusBarColor;
            if (mBarParams.darkFont && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                statusBarColor = ColorUtils.compositeColors(
                        Color.argb((int) (255 * mBarParams.darkFontAlpha), 0, 0, 0), statusBarColor);
            }
            window.setStatusBarColor(statusBarColor);
            if (mBarParams.navigationBarEnable) {
                window.setNavigationBarColor(mBarParams.navigationBarColor);
            }
            if (mBarParams.fits != null) {
                ViewGroup content = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
                if (content != null && content.getChildCount() > 0) {
                    content.getChildAt(0).setFitsSystemWindows(mBarParams.fits);
                    content.getChildAt(0).requestApplyInsets();
                }
            }
        }
        // Only the soft input mode is set here, while with keyboardEnable the library also watches
        // layout changes and pads the content so the keyboard does not cover it under a
        // full-screen layout.
        if (mBarParams.keyboardMode != -1) {
            window.setSoftInputMode(mBarParams.keyboardMode);
        }
    }
}
