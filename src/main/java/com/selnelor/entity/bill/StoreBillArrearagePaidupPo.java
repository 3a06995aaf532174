/*
 * Holds one card repayment record on a bill: bill, card and customer-project ids, card type,
 * BigDecimal amounts before, after, due and paid, and sptype, spbefore and spafter codes. Its
 * fields have no accessors, so values come only from outside its own code.
 */
package com.selnelor.entity.bill;

import java.math.BigDecimal;

public class StoreBillArrearagePaidupPo {
    /**
     * 账单id
     */
    private Long storeBillId;
    private  String remark;
    /**
     * 是否测试数据：0测试数据，1真实数据
     */
    private Integer istest;
    private Long cardId;
    /**
     * 会员卡表id
     */
    private Long storeCustomerProjectId;
    private Integer cardType;
    /**
     * 变动前余额
     */
    private BigDecimal beforeArrearage;
    /**
     * 变动后余额
     */
    private BigDecimal cardArrearage;
    /**
     * @1：添加欠款  2：欠款还款
     */
    private Integer sptype;
    /**
     * 应还金额
     */
    private BigDecimal receivable;
    /**
     * 实际还款
     */
    private BigDecimal paidup;
    private String cardName;
    private Integer spbefore;
    private Integer spafter;

}
