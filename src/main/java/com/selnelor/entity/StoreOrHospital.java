/*
 * Plain mutable holder with a long id, int level and type, three name Strings, full_address, and
 * the two logo Strings mendian_logo and logo_url. Each field has its own getter and setter, and
 * none is validated.
 */
package com.selnelor.entity;

public class StoreOrHospital {
    /**
     * id, level and type all start at 0, so an unset value cannot be told from a stored 0.
     */
    private long id;
    private int level;//店铺的等级
    private String beauty_name;
    private String store_name;
    private String full_address;
    private String mendian_logo;
    private String agent_name;
    private String logo_url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * type is declared below its accessors but is an ordinary field; no value of it is checked or
     * interpreted here.
     */
    private int type;
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getBeauty_name() {
        return beauty_name;
    }

    public void setBeauty_name(String beauty_name) {
        this.beauty_name = beauty_name;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getFull_address() {
        return full_address;
    }

    public void setFull_address(String full_address) {
        this.full_address = full_address;
    }

    public String getMendian_logo() {
        return mendian_logo;
    }

    public void setMendian_logo(String mendian_logo) {
        this.mendian_logo = mendian_logo;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }
}
