/*
 * Result subclass carrying a list of SchemeEntity items, set and read by reference through setData
 * and getData.
 */
package com.selnelor.entity.scheme;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class SchemeResponse extends Result {
    private ArrayList<SchemeEntity> data;

    public void setData(ArrayList<SchemeEntity> data) {
        this.data = data;
    }

    public ArrayList<SchemeEntity> getData() {
        return data;
    }
}
