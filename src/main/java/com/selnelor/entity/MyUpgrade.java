/*
 * Holds a user's upgrade data: a grand total, several counts, a channel code and an ifUpgrade flag
 * that canUpgrade turns into a boolean.
 */
package com.selnelor.entity;

public class MyUpgrade {
    /**
     * grandTotal is a double, so sums kept here are binary floating point rather than exact
     * decimals.
     */
    private double grandTotal;
    private String channelCode;
    private int smallMasterNum;
    private int silverMedalNum;
    private int teamSmallMasterNum;
    private int ifUpgrade;

    /**
     * True only when ifUpgrade is exactly 1; 0, 2 or -1 all give false. A new object also gives
     * false, since int fields start at 0.
     */
    public boolean canUpgrade() {
        return ifUpgrade == 1;
    }

    public double getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(double grandTotal) {
        this.grandTotal = grandTotal;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public int getSmallMasterNum() {
        return smallMasterNum;
    }

    public void setSmallMasterNum(int smallMasterNum) {
        this.smallMasterNum = smallMasterNum;
    }

    public int getSilverMedalNum() {
        return silverMedalNum;
    }

    public void setSilverMedalNum(int silverMedalNum) {
        this.silverMedalNum = silverMedalNum;
    }

    public int getTeamSmallMasterNum() {
        return teamSmallMasterNum;
    }

    public void setTeamSmallMasterNum(int teamSmallMasterNum) {
        this.teamSmallMasterNum = teamSmallMasterNum;
    }

    public int getIfUpgrade() {
        return ifUpgrade;
    }

    public void setIfUpgrade(int ifUpgrade) {
        this.ifUpgrade = ifUpgrade;
    }
}
