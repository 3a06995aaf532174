/*
 * The product counterpart of the card repayment record: bill and customer-product ids, product
 * name and id, BigDecimal due, paid and before and after balances, and the same sptype, spbefore
 * and spafter codes, with no accessors.
 */
package com.selnelor.entity.bill;

import java.math.BigDecimal;

public class StoreBillArrearageProductPo {
    /**
     * 账单id
     */
    private Long storeBillId;
    /**
     * 产品欠款表id
     */
    private Long storeCustomerProductId;
    private String remark;
    /**
     * 是否测试数据：0测试数据，1真实数据
     */
    private Integer istest;
    private String productName;
    private Long productId;
    /**
     * 应还金额
     */
    private BigDecimal receivable;
    /**
     * 实际还款
     */
    private BigDecimal paidup;
    private BigDecimal beforeArrearage;
    private BigDecimal productArrearage;
    /**
     * @1：添加欠款  2：欠款还款
     */
    private Integer sptype;
    private Integer spbefore;
    private Integer spafter;
}
