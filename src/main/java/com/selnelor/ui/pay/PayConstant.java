/*
 * Integer codes for payment discount types: red packet 1, credit 2, sticky rice 3.
 */
package com.selnelor.ui.pay;

public class PayConstant {
    /**
     * 优惠类型:红包
     */
    public static final  int DISCOUNT_TYPE_RED_PACKET=1;
    /**
     * 优惠类型:信用
     */
    public static final  int DISCOUNT_TYPE_CRERDIT=2;
    /**
     * 优惠类型:粘米
     */
    public static final int DISCOUNT_TYPE_STICKY_RICE=3;

}
