/*
 * Groups four lists of Option, for brand, price, suite and sort, each Option being a name with a
 * long id, behind plain getters and setters. Only the nested Option implements Serializable; the
 * outer class implements neither Serializable nor Parcelable.
 */
package com.selnelor.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendOption {

    /**
     * Each list starts null, and the setters store the caller's list reference itself, so later
     * changes the caller makes to that list show up here.
     */
    private ArrayList<Option> brandOptionList;
    private ArrayList<Option> priceOptionList;
    private ArrayList<Option> suiteOptionList;
    private ArrayList<Option> sortOptionList;


    public ArrayList<Option> getBrandOptionList() {
        return brandOptionList;
    }

    public void setBrandOptionList(ArrayList<Option> brandOptionList) {
        this.brandOptionList = brandOptionList;
    }

    public ArrayList<Option> getPriceOptionList() {
        return priceOptionList;
    }

    public void setPriceOptionList(ArrayList<Option> priceOptionList) {
        this.priceOptionList = priceOptionList;
    }

    public ArrayList<Option> getSuiteOptionList() {
        return suiteOptionList;
    }

    public void setSuiteOptionList(ArrayList<Option> suiteOptionList) {
        this.suiteOptionList = suiteOptionList;
    }

    public ArrayList<Option> getSortOptionList() {
        return sortOptionList;
    }

    public void setSortOptionList(ArrayList<Option> sortOptionList) {
        this.sortOptionList = sortOptionList;
    }

    public static final class Option implements Serializable {

        private String name;
        private long id;


        public String getName() {
            return name;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
