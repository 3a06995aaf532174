/*
 * Request subclass carrying an employee id and a store id, both primitive longs that read 0 until
 * set.
 */
package com.selnelor.entity.order;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class TechnicianTimeRequest extends Request {
    private long employeeId;
    private long storeId;

    /**
     * The only constructor needs a Context, which goes to the Request constructor; unlike
     * OrderRequest and RedPacketRequest, this class has no no-argument constructor.
     */
    public TechnicianTimeRequest(Context context) {
        super(context);
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setEmployeeId(long employeeId) {
        this.employeeId = employeeId;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    @Override
    public String toString() {
        return "TechnicianTimeRequest [employeeId=" + employeeId + ", storeId=" + storeId + ", toString()="
                + super.toString() + "]";
    }

}
