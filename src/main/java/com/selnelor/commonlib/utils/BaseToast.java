/*
 * Shows short toast messages through one ToastUtil that is created on first use and then kept,
 * with the toast color set to white. Both showCenterToast overloads forward to showToast, so every
 * message takes the same path.
 */
package com.selnelor.commonlib.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.widget.toast.ToastHelper;
import com.selnelor.commonlib.widget.toast.ToastUtil;

public class BaseToast {
	private BaseToast() {
	};

	private static ToastUtil toastUtil;
	private static Toast toast;
	private static ToastHelper toastHelper;
	private static final int Y_OFFSET =   150;

	/**
	 * Read once from SelneLorApp when the class is initialized, and then reused for every toast.
	 */
	private static Context mContext = SelneLorApp.getContext();

	private static Toast mToast;

	public static void showCenterToast(String msg, ShowType showtype) {
		showToast(msg);
	}

	public enum ShowType {
		error, right, worn
	}

	public static void showCenterToast(int resId, ShowType showtype) {
		showToast(mContext.getString(resId));
	}

	public static void showToast(int resId) {
		// Created lazily on the first call; later calls reuse the same instance.
		if (toastUtil == null) {
			toastUtil = new ToastUtil();
		}
		toastUtil.Short(mContext, UIUtils.getString(resId))
				.setToastColor(Color.WHITE).show();
	}

	public static void showToast(String msg) {
		if (toastUtil == null) {
			toastUtil = new ToastUtil();
		}
		toastUtil.Short(mContext, msg).setToastColor(Color.WHITE).show();
	}

}
