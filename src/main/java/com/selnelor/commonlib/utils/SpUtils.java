/*
 * Stores and reads string values by key in PrefManager's shared preferences.
 */
package com.selnelor.commonlib.utils;

import com.selnelor.commonlib.base.SelneLorApp;

/**
 * 按键存取字符串，与 PrefManager 共用同一个配置文件
 */
public class SpUtils {

    public static void putValueAndKey(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the file is saved.
        PrefManager.getInstance(SelneLorApp.getContext()).getShared().edit().putString(key, value).commit();
    }

    public static String getStringValue(String key, String defValue) {
        return PrefManager.getInstance(SelneLorApp.getContext()).getShared().getString(key, defValue);
    }
}
