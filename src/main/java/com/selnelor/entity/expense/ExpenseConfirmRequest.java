/*
 * Request that names one expense record by nurseId, its store by storeId, and the outcome to apply
 * as an EStatus. Both constructors pass straight to Request, and toString appends Request's own
 * text.
 */
package com.selnelor.entity.expense;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class ExpenseConfirmRequest extends Request {
    private long nurseId;  //  比单id
    private long storeId;  //  门店id
    /**
     * Null until setStatus is called, in which case toString prints status=null.
     */
    private EStatus status;  //  比单确认状态

    public ExpenseConfirmRequest() {
        super();
    }

    public ExpenseConfirmRequest(Context context) {
        super(context);
    }

    public long getNurseId() {
        return nurseId;
    }

    public void setNurseId(long nurseId) {
        this.nurseId = nurseId;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public EStatus getStatus() {
        return status;
    }

    public void setStatus(EStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ExpenseConfirmRequest [nurseId=" + nurseId + ", storeId="
                + storeId + ", status=" + status + ", toString()="
                + super.toString() + "]";
    }
}
