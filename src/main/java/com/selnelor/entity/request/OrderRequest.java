package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class OrderRequest extends Request {

    /**
     * The store and employee fields carry a t prefix that the accessors drop. Anything reading
     * fields by name sees tStoreId and tEmployeeId.
     */
    private long tStoreId;
    private String orderDate;
    private String yuyue;
    /**
     * Boxed so the employee can be left null, unlike tStoreId, which defaults to 0.
     */
    private Long tEmployeeId;
    /**
     * projectIds is held as a single string, not a list.
     */
    private String projectIds;
    private String oldYuYue;
    private String startTime;
    /**
     * isNotice starts true, so it is sent as true unless setNotice(false) is called.
     */
    private boolean isNotice = true;
    private String note;

    /**
     * Builds without a Context. The other constructor passes one to Request.
     */
    public OrderRequest() {
    }

    public OrderRequest(Context context) {
        super(context);
    }

    /**
     * @return the note
     */
    public String getNote() {
        return note;
    }

    /**
     * @param note the note to set
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * @param isNotice the isNotice to set
     */
    public void setNotice(boolean isNotice) {
        this.isNotice = isNotice;
    }

    /**
     * @return the isNotice
     */
    public boolean isNotice() {
        return isNotice;
    }

    /**
     * @return the startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * @param oldYuYue the oldYuYue to set
     */
    public void setOldYuYue(String oldYuYue) {
        this.oldYuYue = oldYuYue;
    }

    /**
     * @return the oldYuYue
     */
    public String getOldYuYue() {
        return oldYuYue;
    }

    /**
     * @return the storeId
     */
    public long getStoreId() {
        return tStoreId;
    }

    /**
     * @param storeId the storeId to set
     */
    public void setStoreId(long storeId) {
        this.tStoreId = storeId;
    }

    /**
     * @return the orderDate
     */
    public String getOrderDate() {
        return orderDate;
    }

    /**
     * @param orderDate the orderDate to set
     */
    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * @return the yuyue
     */
    public String getYuyue() {
        return yuyue;
    }

    /**
     * @param yuyue the yuyue to set
     */
    public void setYuyue(String yuyue) {
        this.yuyue = yuyue;
    }

    /**
     * @return the employeeId
     */
    public Long getEmployeeId() {
        return tEmployeeId;
    }

    /**
     * @param employeeId the employeeId to set
     */
    public void setEmployeeId(Long employeeId) {
        this.tEmployeeId = employeeId;
    }

    /**
     * @return the projectIds
     */
    public String getProjectIds() {
        return projectIds;
    }

    /**
     * @param projectIds the projectIds to set
     */
    public void setProjectIds(String projectIds) {
        this.projectIds = projectIds;
    }

    @Override
    public String toString() {
        return "OrderRequest [tStoreId=" + tStoreId + ", orderDate=" + orderDate + ", yuyue=" + yuyue + ", tEmployeeId=" + tEmployeeId + ", projectIds=" + projectIds + ", oldYuYue=" + oldYuYue +
                ", startTime=" + startTime + ", isNotice=" + isNotice + ", note=" + note + ", toString()=" + super.toString() + "]";
    }

}
