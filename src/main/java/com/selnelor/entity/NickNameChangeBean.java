/*
 * Pairs a long customer id with a nickname; both are set by the only constructor and can be
 * replaced through setters. toString prints them as NickNameChangeBean{wmhcustomerid=7,
 * nickName='abc'}.
 */
package com.selnelor.entity;

public class NickNameChangeBean {
    private long wmhcustomerid;
    private String nickName;

    public long getWmhcustomerid() {
        return wmhcustomerid;
    }

    public void setWmhcustomerid(long wmhcustomerid) {
        this.wmhcustomerid = wmhcustomerid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * There is no no-arg constructor, so both values must be supplied on creation.
     */
    public NickNameChangeBean(long wmhcustomerid,String nickName){
        this.wmhcustomerid = wmhcustomerid;
        this.nickName = nickName;

    }

    @Override
    public String toString() {
        return "NickNameChangeBean{" +
                "wmhcustomerid=" + wmhcustomerid +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
