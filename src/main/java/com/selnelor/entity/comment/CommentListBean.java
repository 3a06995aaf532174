/*
 * Holds one row of a comment list: an id and status, a review flag, a show flag held as text, and
 * store and work details as strings. Values arrive only through the nine-argument constructor or
 * the setters, since there is no empty constructor. The int getters for id and status turn a
 * missing value into 0. The other getters return whatever was stored, including null.
 */
package com.selnelor.entity.comment;

public class CommentListBean {

    /**
     * Boxed so a row can lack an id. getId maps null to 0, but toString prints the raw field, so a
     * row built with a null id shows id=null there.
     */
    Integer id;
    Integer status;
    /**
     * Kept as a Boolean, so getReviewed can return null as well as true or false, and callers that
     * unbox it into a boolean must handle that case.
     */
    Boolean isReviewed;
    String isShow;
    String storeId;
    String storeLogoUrl;
    String storeName;
    String sureTime;
    String workNo;

    public int getId() {
        if (id == null)
            return 0;
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getReviewed() {
        return isReviewed;
    }

    public void setReviewed(Boolean reviewed) {
        isReviewed = reviewed;
    }

    public int getStatus() {
        if (status == null)
            return 0;
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreLogoUrl() {
        return storeLogoUrl;
    }

    public void setStoreLogoUrl(String storeLogoUrl) {
        this.storeLogoUrl = storeLogoUrl;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getSureTime() {
        return sureTime;
    }

    public void setSureTime(String sureTime) {
        this.sureTime = sureTime;
    }

    public String getWorkNo() {
        return workNo;
    }

    public void setWorkNo(String workNo) {
        this.workNo = workNo;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }


    /**
     * Parameter order is not field order: isReviewed comes second, before status, and isShow comes
     * last. Positional calls must follow this list, not the field declarations.
     */
    public CommentListBean(Integer id, Boolean isReviewed, Integer status, String storeId, String storeLogoUrl, String storeName, String sureTime, String workNo, String isShow) {
        this.id = id;
        this.isReviewed = isReviewed;
        this.status = status;
        this.storeId = storeId;
        this.storeLogoUrl = storeLogoUrl;
        this.storeName = storeName;
        this.sureTime = sureTime;
        this.workNo = workNo;
        this.isShow = isShow;
    }

    @Override
    public String toString() {
        return "CommentListBean{" +
                "id=" + id +
                ", status=" + status +
                ", isReviewed=" + isReviewed +
                ", storeId='" + storeId + '\'' +
                ", storeLogoUrl='" + storeLogoUrl + '\'' +
                ", storeName='" + storeName + '\'' +
                ", sureTime='" + sureTime + '\'' +
                ", workNo='" + workNo + '\'' +
                ", isShow='" + isShow + '\'' +
                '}';
    }
}
