/*
 * Builds file paths under an app folder on external storage. Every path is derived from one root
 * string, so the subfolders all move together if that root changes.
 */
package com.selnelor.utils;

import android.os.Environment;

public class PathUtils {
    /**
     * Computed once, when the class loads, from the external storage directory at that moment.
     */
    private static String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/selnelor/csapp/";

    public static String getAppRoot() {
        return ROOT_PATH;
    }

    public static String getApkRoot() {
        return ROOT_PATH + "apk/";
    }

    /**
     * For example, version 12 gives ".../apk/selnelor_12.apk".
     */
    public static String getApkPath(int version) {
        return getApkRoot() + "selnelor_" + version + ".apk";
    }

    public static String getCrashPath() {
        return ROOT_PATH + "crash/";
    }

    public static String getLogPath() {
        return ROOT_PATH + "log/";
    }

    public static String getCachePath() {
        return ROOT_PATH + "cache/";
    }

    public static String getWebCachePath() {
        return ROOT_PATH + "cache/web/";
    }


    public static String getAdvCache() {
        return getCachePath()+"adv/";
    }
    public static String getPhotoCache() {
        return getCachePath()+"/photo/";
    }

    /**
     * The name is joined directly to "photo.jpg" with no separator, so getPhotoPath("user") ends
     * in "userphoto.jpg".
     */
    public static String getPhotoPath(String name) {
        return getPhotoCache()+name+"photo.jpg";
    }

    public static String getTempPhotoPath() {
        return getPhotoCache()+"photo.jpg";
    }
}
