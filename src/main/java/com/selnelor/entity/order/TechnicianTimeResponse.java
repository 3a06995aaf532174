/*
 * Result subclass carrying a list of TechnicianTimeEntity items alongside a currDate number.
 */
package com.selnelor.entity.order;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class TechnicianTimeResponse extends Result {
    /**
     * Boxed Long, so it is null until set, and auto-unboxing it to a long while null throws a
     * NullPointerException.
     */
    private Long currDate;
    private ArrayList<TechnicianTimeEntity> employeeOrders;

    public Long getCurrDate() {
        return currDate;
    }

    public void setCurrDate(Long currDate) {
        this.currDate = currDate;
    }

    public ArrayList<TechnicianTimeEntity> getEmployeeOrders() {
        return employeeOrders;
    }

    public void setEmployeeOrders(ArrayList<TechnicianTimeEntity> employeeOrders) {
        this.employeeOrders = employeeOrders;
    }

}
