package com.selnelor.commonlib.widget.toast;

/**
 * 自定义 Toast 的占位，BaseToast 只声明了它的字段。
 */
public class ToastHelper {
}
