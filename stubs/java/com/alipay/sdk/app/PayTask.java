// Stand-in for the Alipay SDK 15.x (com.alipay.sdk): Alipay is a payment service outside this project, so no payment is
// ever made. Every order ends unpaid, as when the user leaves the Alipay cashier (resultStatus 6001); an order string
// without any parameters fails (4000). Only test code may change resultStatus (it is package-private).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** 用户中途取消 */
    private static final String STATUS_USER_CANCEL = "6001";
    /** 订单支付失败 */
    private static final String STATUS_FAILED = "4000";

    /** 支付结果状态码，默认用户中途取消（未支付） */
    static String resultStatus = STATUS_USER_CANCEL;

    public PayTask(Activity activity) {
    }

    /**
     * 支付，返回 resultStatus={..};memo={..};result={..} 格式的结果
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = statusOf(orderInfo);
        String memo = STATUS_USER_CANCEL.equals(status) ? "用户中途取消" : STATUS_FAILED.equals(status) ? "订单支付失败" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }

    private static String statusOf(String orderInfo) {
        return orderInfo == null || !orderInfo.contains("=") ? STATUS_FAILED : resultStatus;
    }
}
