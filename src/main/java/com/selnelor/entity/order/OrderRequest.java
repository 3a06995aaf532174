/*
 * Holds the fields of an order submission as a Request subclass: a store, a date, an employee,
 * project ids, the yuyue and oldYuYue strings, a start time, a note and a notice flag. Each value
 * sits in a plain field read and written through getters and setters. toString lists them all,
 * followed by the base Request text.
 */
package com.selnelor.entity.order;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class OrderRequest extends Request {
    /**
     * Primitive long, so an unset store id reads as 0. Its accessors drop the t prefix and are
     * named getStoreId and setStoreId.
     */
    private long tStoreId;
    private String orderDate;
    private String yuyue;
    /**
     * Boxed Long, unlike tStoreId, so it stays null until setEmployeeId is called; its accessors
     * also drop the t prefix.
     */
    private Long tEmployeeId;
    private String projectIds;
    private String oldYuYue;
    private String startTime;
    /**
     * Starts as true, so isNotice returns true unless setNotice(false) is called.
     */
    private boolean isNotice=true;
    private String note;

    public OrderRequest() {
    }

    public OrderRequest(Context context) {
        super(context);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNotice(boolean isNotice) {
        this.isNotice = isNotice;
    }

    public boolean isNotice() {
        return isNotice;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setOldYuYue(String oldYuYue) {
        this.oldYuYue = oldYuYue;
    }

    public String getOldYuYue() {
        return oldYuYue;
    }

    public long getStoreId() {
        return tStoreId;
    }

    public void setStoreId(long tStoreId) {
        this.tStoreId = tStoreId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getYuyue() {
        return yuyue;
    }

    public void setYuyue(String yuyue) {
        this.yuyue = yuyue;
    }

    public Long getEmployeeId() {
        return tEmployeeId;
    }

    public void setEmployeeId(Long tEmployeeId) {
        this.tEmployeeId = tEmployeeId;
    }

    public String getProjectIds() {
        return projectIds;
    }

    public void setProjectIds(String projectIds) {
        this.projectIds = projectIds;
    }

    @Override
    public String toString() {
        return "OrderRequest [tStoreId=" + tStoreId + ", orderDate=" + orderDate + ", yuyue=" + yuyue
                + ", tEmployeeId=" + tEmployeeId + ", projectIds=" + projectIds + ", oldYuYue=" + oldYuYue
                + ", startTime=" + startTime + ", isNotice=" + isNotice + ", note=" + note + ", toString()="
                + super.toString() + "]";
    }
    
}
