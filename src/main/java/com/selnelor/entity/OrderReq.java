/*
 * A Request subclass carrying the paging values start and fetch plus an order status and an order
 * uuid; the Context is passed only to the base constructor.
 */
package com.selnelor.entity;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class OrderReq extends Request {

    /**
     * 开始位置
     */
    private int start;

    /**
     * 获取数量
     */
    private int fetch;
    /**
     * start and fetch are primitive ints that default to 0, while orderStatus and orderUuid stay
     * null until set.
     */
    private String orderStatus;

    private String orderUuid;

    public OrderReq(Context context) {
        super(context);
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getFetch() {
        return fetch;
    }

    public void setFetch(int fetch) {
        this.fetch = fetch;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderUuid() {
        return orderUuid;
    }

    public void setOrderUuid(String orderUuid) {
        this.orderUuid = orderUuid;
    }
}
