package com.selnelor.entity.bill;

/**
 * 账单积分
 */

public class StoreBillGiftScorePo {
}
