/*
 * Holds a product record with plain getters and setters and no logic. Every setter stores its
 * argument as given, with no range or null check. Unlike the post and user counters in this
 * package, the count getters here return negative values unchanged.
 */
package com.selnelor.entity;

public class ProductBean {
    private static final String TAG = "ProductBean";

    private long id;
    /**
     * Its accessors are getTStoreId and setTStoreId, with a capital T, while the field starts with
     * a lower-case t.
     */
    private String tStoreId;
    private String productCode;
    private String productName;
    private String productPic;
    private long tStoreProductTypeId;
    private String position;
    /**
     * Held as a long, while the discount dates and lastUpdateTime below are strings stored without
     * any parsing.
     */
    private long serviceDate;
    private String category;
    private int status;
    private String specification;
    private int unit;
    private String fitPeople;
    /**
     * A float, so decimal prices are binary approximations; 0.1, for example, has no exact float
     * value, and sums of prices can drift.
     */
    private float price;
    /**
     * Stored as an int, while the discount start and end dates are free-form strings; nothing here
     * links the discount to those dates.
     */
    private int discount;
    private String discountStartdate;
    private String discountEnddate;
    /**
     * Stored as a String, not a number, so any numeric use must parse it first.
     */
    private String exchangeScore;
    /**
     * Its accessors are isIsFeatured and setIsFeatured, so the getter name carries a doubled Is.
     */
    private boolean isFeatured;
    private String productIntro;
    /**
     * goodCommentTimes, badCommentTimes and praiseTimes are returned raw, with no clamp of
     * negative values.
     */
    private int goodCommentTimes;
    private int badCommentTimes;
    private int praiseTimes;
    private String headquartersId;
    private int isHq;
    private int isInherit;
    private String agentId;
    private String agentProductId;
    private int isHot;
    private int productViews;
    private String mobilePic;
    private String lastUpdateTime;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTStoreId() {
        return tStoreId;
    }

    public void setTStoreId(String tStoreId) {
        this.tStoreId = tStoreId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public long getTStoreProductTypeId() {
        return tStoreProductTypeId;
    }

    public void setTStoreProductTypeId(long tStoreProductTypeId) {
        this.tStoreProductTypeId = tStoreProductTypeId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public long getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(long serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public String getFitPeople() {
        return fitPeople;
    }

    public void setFitPeople(String fitPeople) {
        this.fitPeople = fitPeople;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getDiscountStartdate() {
        return discountStartdate;
    }

    public void setDiscountStartdate(String discountStartdate) {
        this.discountStartdate = discountStartdate;
    }

    public String getDiscountEnddate() {
        return discountEnddate;
    }

    public void setDiscountEnddate(String discountEnddate) {
        this.discountEnddate = discountEnddate;
    }

    public String getExchangeScore() {
        return exchangeScore;
    }

    public void setExchangeScore(String exchangeScore) {
        this.exchangeScore = exchangeScore;
    }

    /**
     * Returns the boolean field directly; the getter name repeats the field's own is prefix.
     */
    public boolean isIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(boolean isFeatured) {
        this.isFeatured = isFeatured;
    }

    public String getProductIntro() {
        return productIntro;
    }

    public void setProductIntro(String productIntro) {
        this.productIntro = productIntro;
    }

    public int getGoodCommentTimes() {
        return goodCommentTimes;
    }

    public void setGoodCommentTimes(int goodCommentTimes) {
        this.goodCommentTimes = goodCommentTimes;
    }

    public int getBadCommentTimes() {
        return badCommentTimes;
    }

    public void setBadCommentTimes(int badCommentTimes) {
        this.badCommentTimes = badCommentTimes;
    }

    public int getPraiseTimes() {
        return praiseTimes;
    }

    public void setPraiseTimes(int praiseTimes) {
        this.praiseTimes = praiseTimes;
    }

    public String getHeadquartersId() {
        return headquartersId;
    }

    public void setHeadquartersId(String headquartersId) {
        this.headquartersId = headquartersId;
    }

    public int getIsHq() {
        return isHq;
    }

    public void setIsHq(int isHq) {
        this.isHq = isHq;
    }

    public int getIsInherit() {
        return isInherit;
    }

    public void setIsInherit(int isInherit) {
        this.isInherit = isInherit;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getAgentProductId() {
        return agentProductId;
    }

    public void setAgentProductId(String agentProductId) {
        this.agentProductId = agentProductId;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getProductViews() {
        return productViews;
    }

    public void setProductViews(int productViews) {
        this.productViews = productViews;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getMobilePic() {
        return mobilePic;
    }

    public void setMobilePic(String mobilePic) {
        this.mobilePic = mobilePic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
