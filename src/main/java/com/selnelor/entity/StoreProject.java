/*
 * Plain mutable holder for one project row: two long ids, an int advice_times, two float prices
 * and several Strings, each reached through its own getter and setter, with no derived values or
 * validation.
 */
package com.selnelor.entity;

public class StoreProject {

    /**
     * t_store_id and id are separate longs; setting one never updates the other, and both start at
     * 0.
     */
    private long t_store_id;
    private String project_code;
    private String project_name;
    /**
     * danci_shijian is kept as a String, so no unit or format is enforced.
     */
    private String danci_shijian;
    /**
     * danci_price and project_price are floats, so a value like 0.1 is not stored exactly; sums or
     * comparisons made from them can be off by a small amount.
     */
    private float danci_price;
    private int advice_times;
    private String mobile_pic;
    private String project_intro;
    private long id;
    private String store_name;
    private float project_price;

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public float getProject_price() {
        return project_price;
    }

    public void setProject_price(float project_price) {
        this.project_price = project_price;
    }

    public long getT_store_id() {
        return t_store_id;
    }

    public void setT_store_id(long t_store_id) {
        this.t_store_id = t_store_id;
    }

    public String getProject_code() {
        return project_code;
    }

    public void setProject_code(String project_code) {
        this.project_code = project_code;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getDanci_shijian() {
        return danci_shijian;
    }

    public void setDanci_shijian(String danci_shijian) {
        this.danci_shijian = danci_shijian;
    }

    public float getDanci_price() {
        return danci_price;
    }

    public void setDanci_price(float danci_price) {
        this.danci_price = danci_price;
    }

    public int getAdvice_times() {
        return advice_times;
    }

    public void setAdvice_times(int advice_times) {
        this.advice_times = advice_times;
    }

    public String getMobile_pic() {
        return mobile_pic;
    }

    public void setMobile_pic(String mobile_pic) {
        this.mobile_pic = mobile_pic;
    }

    public String getProject_intro() {
        return project_intro;
    }

    public void setProject_intro(String project_intro) {
        this.project_intro = project_intro;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
