/*
 * Holds one product line on a bill: bill and product ids, name, discount, quantity, deposit,
 * warehouse, amount due, delivery date and time, employee, activity, picture and unit, plus the
 * istest, sptype, spbefore, spafter and remark fields declared at the end. Most ids and codes are
 * Strings here, unlike the boxed numbers in StoreBillProjectPo, so callers parse them. Each field
 * has a plain getter and setter, except receivable, whose getter hands back formatted text instead
 * of the stored float.
 */
package com.selnelor.entity.bill;

/**
 * 项目账单关联表108
 */

public class StoreBillProductPo {



    /**
     * Primitive longs default to 0, not null, so an unset bill or product id reads as 0.
     */
    private long storeBillId;
    private long storeProductId;
    private String productName;
    /**
     * Both discount fields are text, and no parsing or range check happens here.
     */
    private String dicount;
    private String discountValue;
    /**
     * The quantity is a float, so fractional amounts such as 0.5 are allowed.
     */
    private float amount;
    private String depositAmount;
    private String storeWarehouseId;
    /**
     * Stored as a float, but readable only through getReceivable as a two-decimal string.
     */
    private float  receivable;
    private String  deliveryDate;
    private String deliveryTime;
    private String storeEmployeeId;
    private String storeActivityId;
    private String mobilePic;
    private String unitName;
    private String unit;

    public String getMobilePic() {
        return mobilePic;
    }

    public void setMobilePic(String mobilePic) {
        this.mobilePic = mobilePic;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getStoreBillId() {
        return storeBillId;
    }

    public void setStoreBillId(long storeBillId) {
        this.storeBillId = storeBillId;
    }

    public long getStoreProductId() {
        return storeProductId;
    }

    public void setStoreProductId(long storeProductId) {
        this.storeProductId = storeProductId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDicount() {
        return dicount;
    }

    public void setDicount(String dicount) {
        this.dicount = dicount;
    }

    public String getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(String discountValue) {
        this.discountValue = discountValue;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getStoreWarehouseId() {
        return storeWarehouseId;
    }

    public void setStoreWarehouseId(String storeWarehouseId) {
        this.storeWarehouseId = storeWarehouseId;
    }

    /**
     * Formats with the default locale, so 12.5f gives "12.50" in most locales but "12,50" where a
     * comma is the decimal mark. The getter and setter differ in type, so the raw float cannot be
     * read back from outside.
     */
    public String getReceivable() {
        return String.format("%.2f",receivable);

    }

    public void setReceivable(float receivable) {
        this.receivable = receivable;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getStoreEmployeeId() {
        return storeEmployeeId;
    }

    public void setStoreEmployeeId(String storeEmployeeId) {
        this.storeEmployeeId = storeEmployeeId;
    }

    public String getStoreActivityId() {
        return storeActivityId;
    }

    public void setStoreActivityId(String storeActivityId) {
        this.storeActivityId = storeActivityId;
    }

    /**
     * Reads a field declared near the end of the class; Java lets fields follow the methods that
     * use them.
     */
    public String getIstest() {
        return istest;
    }

    public void setIstest(String istest) {
        this.istest = istest;
    }

    public String getSptype() {
        return sptype;
    }

    public void setSptype(String sptype) {
        this.sptype = sptype;
    }

    public String getSpbefore() {
        return spbefore;
    }

    public void setSpbefore(String spbefore) {
        this.spbefore = spbefore;
    }

    public String getSpafter() {
        return spafter;
    }

    public void setSpafter(String spafter) {
        this.spafter = spafter;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * These five are Strings here, whereas StoreBillProjectPo holds istest, sptype, spbefore and
     * spafter as Integer.
     */
    private String istest;
    private String sptype;
    private String spbefore;
    private String spafter;
    private String remark;


}
