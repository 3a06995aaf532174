package com.selnelor.entity.bill;

/**
 * 领导业绩：记录领导的业绩158
 */

public class StoreBillLeaderAchievementPo {
}
