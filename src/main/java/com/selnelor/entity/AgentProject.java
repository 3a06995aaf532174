/*
 * Holds one agent project as eleven plain fields with matching getters and setters that store and
 * return values unchanged, with no logic of its own.
 */
package com.selnelor.entity;

public class AgentProject {
    /**
     * The name and agent_id are stored independently; nothing here keeps the name in step with the
     * id.
     */
    private String agent_name;
    /**
     * Both prices are floats with no rounding or range check, and neither is derived from the
     * other or from advice_times.
     */
    private float project_price;
    private long agent_id;
    private String project_code;
    private String project_name;
    private float danci_price;
    /**
     * An int here, unlike the float advice_times in AgentCardDetailBean; it reads 0 when unset.
     */
    private int advice_times;
    /**
     * mobile_pic and project_pic are kept as separate strings; setting one does not change the
     * other.
     */
    private String mobile_pic;
    private String project_intro;
    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long id;
    private String project_pic;

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public float getProject_price() {
        return project_price;
    }

    public void setProject_price(float project_price) {
        this.project_price = project_price;
    }

    public long getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(long agent_id) {
        this.agent_id = agent_id;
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

    public String getProject_pic() {
        return project_pic;
    }

    public void setProject_pic(String project_pic) {
        this.project_pic = project_pic;
    }
}
