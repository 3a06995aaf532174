/*
 * Holds one activity entry: an integer type tag, an array of image strings and a nested list of
 * ItemOneData rows, all stored and returned by reference.
 */
package com.selnelor.entity;

import java.util.List;

public class ActivityItem {
    /**
     * These are the type tags for setType. The type field defaults to 0, which equals
     * TYPE_DEFAULT, and setType accepts any int, not only these five.
     */
    public final static int TYPE_DEFAULT = 0;
    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;
    public final static int TYPE_THREE = 3;
    public final static int TYPE_FOUR = 4;

    private String[] oneImages;
    private List<List<ItemOneData>> oneData;

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getOneImages() {
        return oneImages;
    }

    public void setOneImages(String[] oneImages) {
        this.oneImages = oneImages;
    }

    public List<List<ItemOneData>> getOneData() {
        return oneData;
    }

    public void setOneData(List<List<ItemOneData>> oneData) {
        this.oneData = oneData;
    }
}
