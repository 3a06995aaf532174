package com.alipay.sdk.app;

/** Test code only: sets what the Alipay stand-in answers ("9000" paid; "6001" the unpaid default). */
public final class AlipayAnswer {
    private AlipayAnswer() {
    }

    public static void set(String resultStatus) {
        PayTask.resultStatus = resultStatus;
    }
}
