/*
 * Decodes a local image file at full size into a Bitmap with BitmapFactory.
 */
package com.selnelor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * 读取本地图片，文件不存在或无法解码时为 null
	 */
	public static Bitmap getDiskBitmap(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
