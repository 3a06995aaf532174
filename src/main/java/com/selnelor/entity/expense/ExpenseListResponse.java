package com.selnelor.entity.expense;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class ExpenseListResponse extends Result {
    /**
     * Expense records of the list reply. This is null unless set, so check it before iterating.
     */
    private ArrayList<ExpenseEntity> data;

    public void setData(ArrayList<ExpenseEntity> data) {
        this.data = data;
    }

    public ArrayList<ExpenseEntity> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ExpenseListResponse [data=" + data + ", toString()="
                + super.toString() + "]";
    }
}
