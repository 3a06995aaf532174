/*
 * Adds Context-based lookups to the inherited device helpers: this package's version code, network
 * state from Connection, and the device's own phone number.
 */
package com.selnelor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.selnelor.commonlib.base.network.Connection;

/**
 * 设备信息，在 commonlib 的 DeviceUtils 之外按 Context 取版本号等
 */
public class DeviceUtils extends com.selnelor.commonlib.utils.DeviceUtils {

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package manager cannot find this package.
			return 0;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		return Connection.isNetworkConnected(context);
	}

	/**
	 * 本机号码，没有权限或取不到时为 null
	 */
	@SuppressLint("MissingPermission")
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing telephony service gives null; a missing permission throws
			// SecurityException, caught below, which is why the lint check is suppressed.
			return manager == null ? null : manager.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}
}
