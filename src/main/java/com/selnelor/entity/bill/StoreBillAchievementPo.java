/*
 * Groups, for one bill entry, links to a job, an employee, a bill, a work sheet and a superior,
 * together with BigDecimal amounts and a remark. It declares no accessors or constructor, so its
 * fields keep their defaults unless set from outside its own code.
 */
package com.selnelor.entity.bill;

import java.math.BigDecimal;

/**
 * 
 *业绩提成信息表157
 */

public class StoreBillAchievementPo {
     private Long jobId;
    /**
     * 员工id
     */
     private Long employeeId;
    /**
     * 员工号
     */
     private String employeeCode;
    /**
     * 员工名字
     */
    private String employeeName;
     private String jobName;
    /**
     * 账单id
     */
     private Long storeBillId;
    /**
     * 护理单
     */
    private Long storeNurseWorkSheetId;
    /**
     * 创建时间
     */
     private String createTime;
    /**
     * 收银
     */
     private Long superiorId;
     private BigDecimal cardAchieve;
     private BigDecimal productAchieve;
     private Long storeEmployeeId;
     private BigDecimal achievement;
     private BigDecimal handworkPrice;
     private String remark;
}
