/*
 * Adds an existence check for a path string, where null or empty paths count as missing without
 * touching the file system.
 */
package com.selnelor.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件工具，在 commonlib 的 FileUtils 之外加上文件是否存在的判断
 */
public class FileUtils extends com.selnelor.commonlib.utils.FileUtils {

	public static boolean exist(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}
}
