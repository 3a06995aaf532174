/*
 * Result subclass carrying one order id, a primitive long that reads 0 until setOrderId is called.
 */
package com.selnelor.entity.order;

import com.selnelor.entity.base.Result;

public class OrderResponse extends Result {

    private long orderId;

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getOrderId() {
        return orderId;
    }
    
}
