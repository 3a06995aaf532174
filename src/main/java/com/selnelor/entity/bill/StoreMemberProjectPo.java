/*
 * Holds one member's project card: card and store ids, code, creation and update details, an
 * enabled flag, name, picture, intro, price, three Float discounts, a preferential type, a balance
 * and points. It has no accessors, and its numbers are boxed, so unset values are null rather than
 * 0.
 */
package com.selnelor.entity.bill;

/**
 *  项目信息表
 */
public class StoreMemberProjectPo {
    /**
     * 会员固定卡表id
     */
    private Long storeCustomerProjectId;
    /**
     * 所属服务中心
     */
    private Long storeId;
    /**
     * 项目编码
     */
    private String projectCode;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 创建人
     */
    private Long creatorEmployeeId;
    /**
     * 状态：0：禁用 1：启用
     */
    private Integer status;
    /**
     * 项目名称
     */
    private String projectName;
    /**
     * 项目图片
     */
    private String projectPic;
    /**
     * 项目简介
     */
    private String projectIntro;
    /**
     * 项目原价
     */
    private Float projectPrice;
    /**
     * 会员折扣
     */
    private Float projectDiscount;
    /**
     * 特惠折扣
     */
    private Float classicProjectDiscount;
    /**
     * 产品折扣
     */
    private Float productDiscount;
    /**
     * 优惠方式：1。会员折扣，2。特惠折扣
     */
    private Integer preferentialType;
    /**
     * 余额
     */
    private Float rechargeMoney;
    /**
     * 积分
     */
    private Float remainScore;
    /**
     * Times are plain Strings here; no date parsing or formatting happens in this class.
     */
    private String updateTime;
    private Long updaterEmployeeId;

}
