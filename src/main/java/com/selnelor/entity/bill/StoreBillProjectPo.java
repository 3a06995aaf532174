/*
 * Holds one project line on a bill, with a getter and setter for every field: bill, project and
 * customer-card ids, card type, discount, counts used and given, gift points, per-time price,
 * amounts due and paid, activity, old and new arrearage, and the istest, sptype, spbefore, spafter
 * and remark fields. Ids and counts are boxed Long and Integer, and money is BigDecimal, so any of
 * them may be null. Each getter returns its field as stored, except getReceivable, which returns
 * two-decimal text.
 */
package com.selnelor.entity.bill;

import java.math.BigDecimal;

/**
 * *账单项目关联表61
 */

public class StoreBillProjectPo {
    /**
     * The field name is capitalized; getId and setId are its accessors.
     */
    private Long Id;

    /**
     * 账单id
     */
    private Long storeBillId;

    /**
     * 项目id
     */
    private Long storeProjectId;
    // 类型: 0;月卡 ;1：次卡，2固定卡，3挂账卡，4积分卡，5充值卡
    private Integer cardType;

    /**
     * 卡Id
     */
    private Long storeCustomerProjectId;

    /**
     * 次数打折
     */
    private Integer dicount;

    /**
     * 消费次数
     */
    private Integer amount;
    /**
     * 满赠项目
     */
    private Integer presentAmount;
    /**
     * 满赠积分
     */
    private Integer presentScores;

    /**
     * 单次金额
     */
    private BigDecimal moneyPertime;

    /**
     * 应收金额
     */
    private BigDecimal receivable;
    /**
     * 实付金额
     */
    private BigDecimal paidup;

    /**
     * 活动类型（特惠活动）
     */
    private Long storeActivityId;
    /**
     * 欠款
     */
    private BigDecimal arrearage;
    private Integer istest;
    /**
     * 1线下次卡，2固定卡，3挂账卡，4积分卡，5充值卡
     */
    private Integer sptype;
    private Integer spbefore;
    private Integer spafter;
    private String remark;
    private BigDecimal newArrearage;

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        // No "this." is needed because the parameter id differs in case from the field Id.
        // Renaming the parameter to Id would shadow the field, and this assignment would then set
        // only the parameter.
        Id = id;
    }

    public Long getStoreBillId() {
        return storeBillId;
    }

    public void setStoreBillId(Long storeBillId) {
        this.storeBillId = storeBillId;
    }

    public Long getStoreProjectId() {
        return storeProjectId;
    }

    public void setStoreProjectId(Long storeProjectId) {
        this.storeProjectId = storeProjectId;
    }

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public Long getStoreCustomerProjectId() {
        return storeCustomerProjectId;
    }

    public void setStoreCustomerProjectId(Long storeCustomerProjectId) {
        this.storeCustomerProjectId = storeCustomerProjectId;
    }

    /**
     * This is an Integer here, while StoreBillProductPo keeps its dicount as a String.
     */
    public Integer getDicount() {
        return dicount;
    }

    public void setDicount(Integer dicount) {
        this.dicount = dicount;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getPresentAmount() {
        return presentAmount;
    }

    public void setPresentAmount(Integer presentAmount) {
        this.presentAmount = presentAmount;
    }

    public Integer getPresentScores() {
        return presentScores;
    }

    public void setPresentScores(Integer presentScores) {
        this.presentScores = presentScores;
    }

    public BigDecimal getMoneyPertime() {
        return moneyPertime;
    }

    public void setMoneyPertime(BigDecimal moneyPertime) {
        this.moneyPertime = moneyPertime;
    }

    /**
     * A null amount prints as "0.00"; otherwise the value is rounded half up to two places, so
     * 12.345 becomes "12.35" and 7 becomes "7.00". BigDecimal.toString does not depend on locale
     * and, at scale 2, does not switch to exponent notation.
     */
    public String getReceivable() {
        return (receivable == null) ? "0.00" : receivable.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public void setReceivable(BigDecimal receivable) {
        this.receivable = receivable;
    }

    /**
     * Unlike getReceivable, this returns the raw BigDecimal, possibly null and at whatever scale
     * it was set.
     */
    public BigDecimal getPaidup() {
        return paidup;
    }

    public void setPaidup(BigDecimal paidup) {
        this.paidup = paidup;
    }

    public Long getStoreActivityId() {
        return storeActivityId;
    }

    public void setStoreActivityId(Long storeActivityId) {
        this.storeActivityId = storeActivityId;
    }

    /**
     * arrearage and newArrearage are set separately, and nothing here derives one from the other.
     */
    public BigDecimal getArrearage() {
        return arrearage;
    }

    public void setArrearage(BigDecimal arrearage) {
        this.arrearage = arrearage;
    }

    public Integer getIstest() {
        return istest;
    }

    public void setIstest(Integer istest) {
        this.istest = istest;
    }

    public Integer getSptype() {
        return sptype;
    }

    public void setSptype(Integer sptype) {
        this.sptype = sptype;
    }

    public Integer getSpbefore() {
        return spbefore;
    }

    public void setSpbefore(Integer spbefore) {
        this.spbefore = spbefore;
    }

    public Integer getSpafter() {
        return spafter;
    }

    public void setSpafter(Integer spafter) {
        this.spafter = spafter;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getNewArrearage() {
        return newArrearage;
    }

    public void setNewArrearage(BigDecimal newArrearage) {
        this.newArrearage = newArrearage;
    }
}
