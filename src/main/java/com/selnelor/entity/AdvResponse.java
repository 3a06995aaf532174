/*
 * Response type that adds a list of AdvEntity items to Result as its data payload.
 */
package com.selnelor.entity;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class AdvResponse extends Result {
    private ArrayList<AdvEntity> data;

    public ArrayList<AdvEntity> getData() {
        return data;
    }

    public void setData(ArrayList<AdvEntity> data) {
        this.data = data;
    }
}
