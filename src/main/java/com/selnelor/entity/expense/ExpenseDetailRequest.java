/*
 * Request that adds one nurseId naming the expense record to fetch. The Context constructor and
 * the no-argument constructor both defer to Request, and toString appends Request's own text.
 */
package com.selnelor.entity.expense;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class ExpenseDetailRequest extends Request {

    private long nurseId;//比单id

    public ExpenseDetailRequest() {
        super();
    }

    public ExpenseDetailRequest(Context context) {
        super(context);
    }

    public long getNurseId() {
        return nurseId;
    }

    public void setNurseId(long nurseId) {
        this.nurseId = nurseId;
    }

    @Override
    public String toString() {
        return "ExpenseDetailRequest [nurseId=" + nurseId + ", toString()="
                + super.toString() + "]";
    }
}
