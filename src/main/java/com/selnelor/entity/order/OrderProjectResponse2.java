/*
 * Result subclass whose payload is a single MyOrderProject rather than a list; getData returns
 * whatever setData last stored, or null before any call.
 */
package com.selnelor.entity.order;

import com.selnelor.entity.base.Result;

public class OrderProjectResponse2 extends Result {
    private MyOrderProject data;

    public void setData(MyOrderProject data) {
        this.data = data;
    }

    public MyOrderProject getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MyProjectResponse [data=" + data + ", toString()=" + super.toString() + "]";
    }
    
}
