/*
 * Shows and hides the soft keyboard through the system InputMethodManager. Showing is deferred
 * through a Handler, while hiding works only when the Context is an Activity that has a focused
 * view.
 */
package com.selnelor.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

public class WindowUtil {

    /**
     * The Handler binds to the calling thread's Looper, so call this from a thread that has one.
     * toggleSoftInput flips the keyboard's current state rather than forcing it open.
     */
    public static void showSoftInput(final Context context, int delayMillis) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, delayMillis);
    }

    /**
     * 功能描述：关闭输入法
     */
    public static void closeSoftInput(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The cast throws ClassCastException for any Context that is not an Activity.
            Activity mActivity = (Activity) context;
            if (mActivity.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
