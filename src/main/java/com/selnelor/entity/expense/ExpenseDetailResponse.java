/*
 * Response wrapper whose data is a NurseEntity, which holds the project list and status. data is
 * null until setData is called, and toString appends the inherited Result text.
 */
package com.selnelor.entity.expense;

import com.selnelor.entity.base.Result;

/*比单详情*/
public class ExpenseDetailResponse extends Result {

    private NurseEntity data;

    public void setData(NurseEntity data) {
        this.data = data;
    }

    public NurseEntity getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ExpenseDetailResponse [data=" + data + ", toString()="
                + super.toString() + "]";
    }
}
