/*
 * Result subclass whose payload is a list of ProjectEntity objects; getData returns the same list
 * reference that setData stored, or null before any call.
 */
package com.selnelor.entity.order;

import com.selnelor.entity.base.Result;
import com.selnelor.entity.store.ProjectEntity;

import java.util.ArrayList;

public class OrderProjectResponse extends Result {
    private ArrayList<ProjectEntity> data;

    public void setData(ArrayList<ProjectEntity> data) {
        this.data = data;
    }

    public ArrayList<ProjectEntity> getData() {
        return data;
    }

    @Override
    public String toString() {
        // The list's own toString output comes first, followed by the base Result string.
        return "MyProjectResponse [data=" + data + ", toString()=" + super.toString() + "]";
    }
    
}
