/*
 * Response wrapper whose data is a list of MyCardEntity. The list is null until setData is called,
 * and toString prints it before Result's text.
 */
package com.selnelor.entity.card;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class MyCardResponse extends Result {
    private ArrayList<MyCardEntity> data;

    public void setData(ArrayList<MyCardEntity> data) {
        this.data = data;
    }

    public ArrayList<MyCardEntity> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MyCardResponse [data=" + data + ", toString()="
                + super.toString() + "]";
    }
}
