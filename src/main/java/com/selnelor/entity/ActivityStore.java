/*
 * Holds one store record as plain fields with a getter and setter for each, and no logic beyond
 * storing and returning values.
 */
package com.selnelor.entity;

public class ActivityStore {
    private String name;
    private String defaultHX;
    private String account;
    /**
     * Both ids are primitive longs, so an unset value reads as 0 rather than null.
     */
    private long id;
    private long t_employee_id;
    private String beauty_name;
    private String pic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefaultHX() {
        return defaultHX;
    }

    public void setDefaultHX(String defaultHX) {
        this.defaultHX = defaultHX;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    /**
     * The accessors keep the underscore spelling of their fields, and this getter/setter pair is
     * split by the beauty_name pair, so search by name when editing.
     */
    public long getT_employee_id() {
        return t_employee_id;
    }

    public void setBeauty_name(String beauty_name) {
        this.beauty_name = beauty_name;
    }

    public String getBeauty_name() {
        return beauty_name;
    }

    public void setT_employee_id(long t_employee_id) {
        this.t_employee_id = t_employee_id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
