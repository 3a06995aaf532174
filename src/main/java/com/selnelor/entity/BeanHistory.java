/*
 * Holds point history as a total kept as a string and a list of PointEntity records; PointResponse
 * wraps it as its data, and toString prints both fields.
 */
package com.selnelor.entity;

import java.util.ArrayList;

public class BeanHistory {

    private String total;
    private ArrayList<PointEntity> history;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<PointEntity> getHistory() {
        return history;
    }

    public void setHistory(ArrayList<PointEntity> history) {
        this.history = history;
    }

    @Override
    public String toString() {
        return "BeanHistory [total=" + total + ", history=" + history + "]";
    }

}
