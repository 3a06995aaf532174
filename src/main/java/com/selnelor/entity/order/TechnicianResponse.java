/*
 * Result subclass wrapping a List of TechnicianEntity; getData returns the same list reference
 * passed to setData, or null before that call.
 */
package com.selnelor.entity.order;

import com.selnelor.entity.base.Result;

import java.util.List;

public class TechnicianResponse extends Result {
    private List<TechnicianEntity> data;

    public List<TechnicianEntity> getData() {
        return data;
    }

    public void setData(List<TechnicianEntity> data) {
        this.data = data;
    }
    
}
