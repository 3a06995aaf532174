/*
 * Holds one payment line on a bill: bill and card ids, pay mode, bank and card names, project and
 * product discounts, money type, a BigDecimal amount and a remark, with no accessors. payFrom is a
 * String, so its code is held as text such as "1", not as a number.
 */
package com.selnelor.entity.bill;

import java.math.BigDecimal;

public class StoreBillPaidupPo {
    /**
     * 账单id
     */
    private Long storeBillId;
    /**
     * 会员卡id/美颜卡id
     */
    private Long customerProjectId;
    /**
     * 支付方式（1现金 2微信 3支付宝 4银行卡）
     */
    private Integer payMode;
    private String cardName;
    /**
     * 卡号
     */
    private Long cardId;
    /**
     * 银行名称
     */
    private String bankName;
    /**
     * @款项来源(0:本次，1:预付款，2:欠款)
     */
    private String payFrom;
    /**
     * 特殊折扣
     */
    private Integer projectDiscount;
    private Integer productDiscount;
    /**
     * 1:充值卡金额，2:固定卡金额，3:专业费，4:会议费，5:其他
     */
    private Integer moneyType;
    /**
     * 实用金额
     */
    private BigDecimal paidup;

    private  String remark;
}
