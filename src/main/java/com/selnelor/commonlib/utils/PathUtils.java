/*
 * Builds string paths under one app root on external storage. Each directory getter ends in '/',
 * so a file name can be appended directly. The root is read once, when the class loads, and
 * nothing here creates the directories.
 */
package com.selnelor.commonlib.utils;

import android.os.Environment;

public class PathUtils {

	private static String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/selnelor/csapp/";
	
	public static String getAppRoot(){
		return ROOT_PATH;
	}
	public static String getApkRoot(){
		return ROOT_PATH + "apk/";
	}
	public static String getApkPath(int versionCode){
		return getApkRoot()+ "wmhoperobot.apk";
	}
	/**
	 * 崩溃路径
	 */
	public static String getCrashPath(){
		return ROOT_PATH + "crash/";
	}
	public static String getLogPath() {
		return ROOT_PATH + "log/";
	}
	
	public static String getCachePath(){
		return ROOT_PATH + "cache/";
	}
	public static String getWebCachePath(){
		return ROOT_PATH + "cache/web/";
	}
	public static String getAdvCache(){
		// getCachePath() already ends in '/', so this gives "<root>/selnelor/csapp/cache//adv/".
		// getPhotoCache() does the same.
		return getCachePath() + "/adv/";
	}
	public static String getPhotoCache(){
		return getCachePath() + "/photo/";
	}
	/**
	 * 
	 * @param lastPath 图片前缀
	 * @return 返回当前图片路径
	 */
	public static String getPhotoPath(String lastPath){
		// For lastPath "u1" the file name is "u1photo.jpg": the prefix is joined to "photo.jpg"
		// with no separator.
		return getPhotoCache() + lastPath + "photo.jpg";
	}
	/**
	 * 
	 * @return 返回拍照时保存的路径
	 */
	public static String getTempPhotoPath(){
		// Same result as getPhotoPath("").
		return getPhotoCache() + "photo.jpg";
	}
	
}
