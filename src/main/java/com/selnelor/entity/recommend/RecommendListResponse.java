/*
 * Result subclass whose only payload is a list of RecommendEntity, stored and returned by
 * reference through setData and getData.
 */
package com.selnelor.entity.recommend;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class RecommendListResponse extends Result {

    private ArrayList<RecommendEntity> data;

    public void setData(ArrayList<RecommendEntity> data) {
        this.data = data;
    }

    public ArrayList<RecommendEntity> getData() {
        return data;
    }
    
}
