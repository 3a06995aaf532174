/*
 * Holds a user's invite center summary: channel status, withdrawal and income totals, team counts
 * and an upgrade flag. Two static helpers turn a channelCode into a display label or a drawable,
 * and each falls back to a default for codes it does not list. canUpgrade reads the upgrade flag.
 */
package com.selnelor.entity;

import android.support.annotation.DrawableRes;

import com.selnelor.R;
import com.selnelor.utils.S;

public class InviteCenterInfo {
    private int ifChannel; // 1 是渠道
    private long cashAmount; //已提钱数
    private long afterAmount; //可以提钱数，单位为分
    private long totalIncome; //总计收入
    private String channelCode;
    private int teamNum;
    private int smallMasterNum;
    private int steelWireNum;
    private int ifupgrade ; //是否可以升级为小主 1是

    public int getIfupgrade() {
        return ifupgrade;
    }

    public void setIfupgrade(int ifupgrade) {
        this.ifupgrade = ifupgrade;
    }

    public int getSteelWireNum() {
        return steelWireNum;
    }

    public void setSteelWireNum(int steelWireNum) {
        this.steelWireNum = steelWireNum;
    }

    public int getSmallMasterNum() {
        return smallMasterNum;
    }

    public void setSmallMasterNum(int smallMasterNum) {
        this.smallMasterNum = smallMasterNum;
    }

    public int getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(int teamNum) {
        this.teamNum = teamNum;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public long getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(long totalIncome) {
        this.totalIncome = totalIncome;
    }

    public long getAfterAmount() {
        return afterAmount;
    }

    public void setAfterAmount(long afterAmount) {
        this.afterAmount = afterAmount;
    }

    public long getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(long cashAmount) {
        this.cashAmount = cashAmount;
    }

    public int getIfChannel() {
        return ifChannel;
    }

    public void setIfChannel(int ifChannel) {
        this.ifChannel = ifChannel;
    }

    /**
     * Maps C01 to C03 to their labels. Any other code, including C04 to C06, which getChannelRes
     * does handle, returns the "成为小主" label, as does a code for which S.isNotEmpty is false.
     * Example: "C02" gives "银牌伙伴", while "C05" gives "成为小主".
     */
    public static String getChannelName(String channelCode) {
        // A switch on a null String throws NullPointerException, so the switch is reached only
        // after S.isNotEmpty passes.
        if(S.isNotEmpty(channelCode)) {
            switch (channelCode) {
                case "C01":
                    return "小主";
                case "C02":
                    return "银牌伙伴";
                case "C03":
                    return "金牌伙伴";
            default:
                    break;
            }
        }

        return "成为小主";
    }

    /**
     * Covers six codes, C01 to C06, each mapped to its own mipmap; any other code, or one failing
     * S.isNotEmpty, gets R.mipmap.ic_tuijian.
     */
    @DrawableRes
    public static int getChannelRes(String channelCode) {
        if(S.isNotEmpty(channelCode)) {
            switch (channelCode) {
                case "C01":
                    return R.mipmap.ch_xiaozhu;
                case "C02":
                    return R.mipmap.ch_yinpai;
                case "C03":
                    return R.mipmap.ch_jinpai;
                case "C04":
                    return R.mipmap.ch_hexin;
                case "C05":
                    return R.mipmap.ch_zhanlve;
                case "C06":
                    return R.mipmap.ch_shengtai;
            default:
                    break;
            }
        }

        return R.mipmap.ic_tuijian;
    }

    /**
     * True only when ifupgrade is exactly 1; 0, which is the unset default, or any other value
     * gives false.
     */
    public boolean canUpgrade(){
        return ifupgrade == 1 ;

    }

}
